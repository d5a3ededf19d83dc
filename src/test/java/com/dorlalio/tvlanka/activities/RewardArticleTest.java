package com.dorlalio.tvlanka.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dorlalio.tvlanka.AppTest;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.adapters.AdapterArticles;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * In a class of its own, which surefire runs in a fresh JVM: interstitial loads that earlier tests
 * left pending keep the ads SDK from ever reporting this test's failed load.
 */
public class RewardArticleTest extends AppTest {

    /** Offline, the ads SDK reports a failed load once its 60 s timeout has passed on the clock. */
    private static void letTheVideoFail(ActivityArticleListByCategory list) throws InterruptedException {
        for (int i = 0; i < 40 && shadowOf(list).peekNextStartedActivity() == null; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    @Test
    public void aRewardArticleOpensOnceWhenTheVideoFailsToLoad() throws Exception {
        ActivityArticleListByCategory list = ArticleTest.list("Saved", "&fav=5,6,");
        ArticleTest.row(list, 0).performClick();
        assertEquals("Watch Video Ad To Open", ShadowToast.getTextOfLatestToast());
        // Another row is bound while the video loads: the tapped article still opens.
        ArticleTest.row(list, 1);
        letTheVideoFail(list);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityArticleDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Train strike ends", detail.getStringExtra("str_title"));

        // A closed video loads the next one; that load failing opens nothing again.
        ((AdapterArticles) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).onRewardedVideoAdClosed();
        letTheVideoFail(list);
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}

package com.dorlalio.tvlanka.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorlalio.tvlanka.AppTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * In a class of its own, which surefire runs in a fresh JVM: interstitial loads that earlier tests
 * left pending keep the ads SDK from ever reporting this test's failed load.
 */
public class RewardArticleTest extends AppTest {

    @Test
    public void aRewardArticleOpensWhenTheVideoFailsToLoad() throws Exception {
        ActivityArticleListByCategory list = ArticleTest.list("Saved", "&fav=5,");
        ArticleTest.row(list, 0).performClick();
        assertEquals("Watch Video Ad To Open", ShadowToast.getTextOfLatestToast());
        // Offline, the ads SDK reports a failed load once its 60 s timeout has passed on the clock.
        for (int i = 0; i < 40 && shadowOf(list).peekNextStartedActivity() == null; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityArticleDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Train strike ends", detail.getStringExtra("str_title"));
    }
}

/*
 * Tests ActivitySplash against the stub backend or a fixed-body server. Each test builds the
 * splash, pumps the looper with waitFor, then checks what landed in Config, which screens were
 * started and in what order, and when the retry button and toast appear.
 */
package com.dorlalio.tvlanka.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import backend.StubBackend;

import com.dorlalio.tvlanka.AppTest;
import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;

import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivitySplashTest extends AppTest {

    @Test
    public void fetchesConfigThenOpensHomeAndTheCommandsPage() throws Exception {
        // Entries put into the backend's config are returned in the config answer the splash
        // fetches.
        backend.config().put("command", "Webview Open");
        backend.config().put("ENABLE_ADMOB_ADS_HOME", "true");
        backend.config().put("THEME", "theme3");
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor(splash::isFinishing);

        assertEquals("theme3", Config.THEME);
        // ENABLE_SIDE_MENU was reset to false before the test and is not put here, so its true
        // value comes from the backend's data file.
        assertTrue(Config.ENABLE_ADMOB_ADS_HOME && Config.ENABLE_SIDE_MENU);
        assertEquals("ca-app-pub-0000000000000000/1000000004", Config.REWARDID);
        // The splash builds ONE_ID with a btnpro parameter at its end; its "not_touch" value is
        // checked here.
        assertTrue(Config.ONE_ID.endsWith("&btnpro=not_touch"));
        // Newest first: the command's page opens above MainActivity.
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        // The command's page URL is built on SERVER_URL.
        assertEquals(Config.SERVER_URL + "welcome.html", web.getStringExtra("str_url"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutBackendOrNetworkShowsRetryWhichFetchesAgain() throws Exception {
        // With the backend stopped, the fetch fails and retry should appear.
        backend.stop();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        View retry = splash.findViewById(R.id.refresh_bth);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.no_internet).getVisibility());
        assertEquals(splash.getString(R.string.failed_connect_network), ShadowToast.getTextOfLatestToast());

        // With networks marked disconnected, a click toasts at once and retry stays visible.
        setNetwork(false);
        ShadowToast.reset();
        retry.performClick();
        assertEquals(splash.getString(R.string.failed_connect_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, retry.getVisibility());

        setNetwork(true);
        // The new backend starts on the old port so that SERVER_URL, still holding that port,
        // reaches it again.
        backend = new StubBackend(Paths.get("stubs/backend/data.txt"));
        backend.start(port);
        retry.performClick();
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aConfigMissingAKeyShowsRetry() throws Exception {
        // Only BANNERID is present, so reading the config fails and retry is shown as on a failed
        // fetch.
        serve("{\"CONFIG\":[{\"BANNERID\":\"x\"}]}");
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        View retry = splash.findViewById(R.id.refresh_bth);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(splash.getString(R.string.failed_connect_network), ShadowToast.getTextOfLatestToast());
    }
}

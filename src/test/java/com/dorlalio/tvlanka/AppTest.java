package com.dorlalio.tvlanka;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;

import backend.StubBackend;

import com.dorlalio.tvlanka.json.JsonConfig;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubBackend backend;
    protected int port;

    @Before
    public void startBackend() throws Exception {
        backend = new StubBackend(Paths.get("stubs/backend/data.txt"));
        port = backend.start(0);
        Config.SERVER_URL = "http://127.0.0.1:" + port + "/";
        Config.THEME = "";
        Config.ENABLE_ADMOB_ADS = Config.ENABLE_ADMOB_ADS_HOME = Config.ENABLE_SIDE_MENU = false;
        JsonConfig.SEARCH_QUARY = "";
        JsonConfig.SEARCH_FAV = "";
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /** Runs the main looper, its clock moving on, until done holds (10 s of real time at most). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Marks every network connected or disconnected. */
    protected static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : cm.getAllNetworks()) {
            shadowOf(cm.getNetworkInfo(network)).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }
}

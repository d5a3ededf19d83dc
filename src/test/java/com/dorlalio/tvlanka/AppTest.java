package com.dorlalio.tvlanka;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.StubBackend;

import com.sun.net.httpserver.HttpServer;

import com.dorlalio.tvlanka.activities.ActivityArticleListByCategory;
import com.dorlalio.tvlanka.json.JsonConfig;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubBackend backend;
    protected int port;
    private HttpServer fixedServer;

    @Before
    public void startBackend() throws Exception {
        backend = new StubBackend(Paths.get("stubs/backend/data.txt"));
        port = backend.start(0);
        Config.SERVER_URL = "http://127.0.0.1:" + port + "/";
        Config.THEME = "";
        Config.ENABLE_ADMOB_ADS = Config.ENABLE_ADMOB_ADS_HOME = Config.ENABLE_SIDE_MENU = false;
        JsonConfig.SEARCH_QUERY = "";
        JsonConfig.SEARCH_FAV = "";
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
    }

    /** Points the app at a server that answers every request with this body. */
    protected void serve(String body) throws Exception {
        fixedServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixedServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixedServer.start();
        Config.SERVER_URL = "http://127.0.0.1:" + fixedServer.getAddress().getPort() + "/";
    }

    /** The row at position, as the list's adapter makes and binds it. */
    protected static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of view textId in every row of the list; empty while it has no adapter. */
    protected static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) item(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Runs the main looper, its clock moving on, until done holds (10 s of real time at most). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Follows the article list that from started last: checks its title, and returns the headings
     * it shows once loaded.
     */
    protected static List<String> openArticleList(Activity from, String title) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityArticleListByCategory.class.getName(), intent.getComponent().getClassName());
        ActivityArticleListByCategory list = Robolectric.buildActivity(ActivityArticleListByCategory.class, intent).setup().get();
        assertEquals(title, list.getSupportActionBar().getTitle());
        RecyclerView recyclerView = list.findViewById(R.id.recycler_view);
        waitFor(() -> recyclerView.getAdapter() != null);
        return texts(recyclerView, R.id.news_title);
    }

    /** Marks every network connected or disconnected. */
    protected static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : cm.getAllNetworks()) {
            shadowOf(cm.getNetworkInfo(network)).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }
}

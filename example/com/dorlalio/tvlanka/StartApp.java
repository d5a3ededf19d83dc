/*
 * Runs the whole app once against a local StubBackend and prints the home screen it ends up with.
 * The backend serves stubs/backend/data.txt, and Config.SERVER_URL is pointed at the port it
 * reports. ActivitySplash is then built and the main looper is pumped until the splash finishes.
 * The MainActivity intent it started is picked out and launched in turn. Once the home screen's
 * progress bar hides, each visible row's heading and tile titles are printed.
 */
package com.dorlalio.tvlanka;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.StubBackend;

import com.dorlalio.tvlanka.activities.ActivitySplash;
import com.dorlalio.tvlanka.activities.MainActivity;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the backend stand-in from stubs/ comes up, then Robolectric, the host, launches
 * ActivitySplash, which fetches the configuration and opens MainActivity; this prints what the home
 * screen then shows. It does the host's part only and checks nothing; the tests do not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubBackend backend = new StubBackend(Paths.get("stubs/backend/data.txt"));
        // start returns the port it listens on, and that port becomes the base of every query the
        // screens build, so it must be set before any activity is created.
        Config.SERVER_URL = "http://127.0.0.1:" + backend.start(0) + "/";
        System.out.println("Backend stand-in at " + Config.SERVER_URL);

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // This loop has no time limit, unlike AppTest.waitFor, so a splash that never finishes
        // keeps it running.
        while (!splash.isFinishing()) {
            runMainLooper();
        }
        Intent started = shadowOf(splash).getNextStartedActivity();
        // Started activities come back newest first, so any page opened after MainActivity, such
        // as a command's web page, is printed and skipped until MainActivity's intent turns up.
        while (!started.getComponent().getClassName().equals(MainActivity.class.getName())) {
            System.out.println("The splash also opened " + started);
            started = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        View progress = home.findViewById(R.id.progressBar);
        // The looper is pumped at least once before the progress bar is checked.
        do {
            runMainLooper();
        } while (progress.getVisibility() == View.VISIBLE);

        System.out.println("Home screen, theme " + Config.THEME + ", side menu " + (Config.ENABLE_SIDE_MENU ? "on" : "off") + ":");
        if (home.findViewById(R.id.no_internet).getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) home.findViewById(R.id.no_internet)).getText());
        }
        // Rows are found by resource name, from recycler_view0 and text_line0 up to
        // recycler_view10 and text_line10. A row that is hidden or has no adapter yet is skipped.
        for (int row = 0; row <= 10; row++) {
            RecyclerView list = home.findViewById(home.getResources().getIdentifier("recycler_view" + row, "id", home.getPackageName()));
            TextView heading = home.findViewById(home.getResources().getIdentifier("text_line" + row, "id", home.getPackageName()));
            if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
                continue;
            }
            StringBuilder tiles = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Each tile is made and bound through the adapter directly, so every item is read,
                // not only those on screen.
                RecyclerView.ViewHolder tile = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
                list.getAdapter().bindViewHolder(tile, i);
                tiles.append(i == 0 ? "" : " | ").append(((TextView) tile.itemView.findViewById(R.id.category_title)).getText());
            }
            String title = heading.getVisibility() == View.VISIBLE ? "\"" + heading.getText() + "\"" : "(no heading)";
            System.out.println("  row " + row + " " + title + ": " + tiles);
        }
        backend.stop();
    }

    /**
     * Sleeps 10 ms of real time so background fetches can finish, then moves the main looper's
     * clock on 50 ms and runs what has come due, such as AsyncTask results.
     */
    private static void runMainLooper() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}

/*
 * Tests that tapping a tile on a home row starts the screen that the tile's status names: an
 * article list, a web page, a browser or pinned-player VIEW intent, or a sub-category grid. Each
 * test first loads the home screen from the backend that AppTest starts, then taps tiles through
 * tap(). tap() binds a row's tile and clicks it, then takes the intent that the click started.
 */
package com.dorlalio.tvlanka.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlalio.tvlanka.AppTest;
import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.json.JsonConfig;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CategoryTapTest extends AppTest {

    /** Taps tile position of home row row and returns what it started. */
    private static Intent tap(MainActivity main, int row, int position) {
        // The row's RecyclerView is found by resource name, so row 3 resolves to the view with id
        // recycler_view3.
        RecyclerView list = main.findViewById(main.getResources().getIdentifier("recycler_view" + row, "id", main.getPackageName()));
        // item() binds a fresh holder instead of using a laid-out child, so the click runs the
        // adapter's own listener without needing layout.
        item(list, position).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only what that
        // tap started.
        return shadowOf(main).getNextStartedActivity();
    }

    private MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop ends once the progress bar stops showing, whether the rows loaded or not.
        // waitFor gives up quietly after its time limit, so a hang shows up as failing assertions
        // further on.
        waitFor(() -> main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return main;
    }

    @Test
    public void eachStatusOpensItsScreen() throws Exception {
        MainActivity main = home();
        // Tile 0 of row 1 is News. The tap is expected to set JsonConfig.CATEGORY_TITLE before
        // starting the list that openArticleList then builds.
        item(main.findViewById(R.id.recycler_view1), 0).performClick();
        assertEquals("News", JsonConfig.CATEGORY_TITLE);
        assertEquals(Arrays.asList("Election results announced", "Floods in the south", "New highway opens", "Budget passed"),
                openArticleList(main, "News"));

        Intent web = tap(main, 0, 1);
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(Config.SERVER_URL + "live.html", web.getStringExtra("str_url"));

        Intent browser = tap(main, 3, 2);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Config.SERVER_URL + "site.html", browser.getDataString());

        Intent radio = tap(main, 3, 0);
        assertEquals(Intent.ACTION_VIEW, radio.getAction());
        assertEquals("com.example.radio", radio.getPackage());
        assertEquals("audio/mpeg", radio.getType());
        assertEquals(Config.SERVER_URL + "radio.mp3", radio.getDataString());
        // "[none]" is four characters, too short to be a package: any player may open it.
        assertNull(tap(main, 3, 1).getPackage());
    }

    @Test
    public void aPinnedPackageThatIsNotInstalledIsRetriedWithoutIt() throws Exception {
        MainActivity main = home();
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        filter.addDataType("audio/mpeg");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName player = new ComponentName("org.other.player", "org.other.player.Play");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(player, filter);
        // With checkActivities on, a start that no installed activity resolves fails. The tile's
        // pinned com.example.radio therefore fails, and the intent started next is expected to
        // carry no package, so the registered org.other.player filter can take it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent retried = tap(main, 3, 0);
        assertNull(retried.getPackage());
        assertEquals("audio/mpeg", retried.getType());
    }

    @Test
    public void anotherCategoryListsItsSubCategories() throws Exception {
        MainActivity main = home();
        // Tile 0 of row 2 is Movies & Series. Its status is expected to lead to
        // ActivityCategoryList rather than an article list.
        Intent intent = tap(main, 2, 0);
        assertEquals(ActivityCategoryList.class.getName(), intent.getComponent().getClassName());
        ActivityCategoryList subCategories = Robolectric.buildActivity(ActivityCategoryList.class, intent).setup().get();
        assertEquals("Movies & Series", subCategories.getSupportActionBar().getTitle());
        RecyclerView grid = subCategories.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("Drama & Romance", "Comedy"), texts(grid, R.id.category_title));
        // Tapping a sub-category tile is expected to open its article list, titled with the
        // sub-category's name.
        item(grid, 0).performClick();
        assertEquals(Arrays.asList("The village doctor"), openArticleList(subCategories, "Drama & Romance"));
    }
}

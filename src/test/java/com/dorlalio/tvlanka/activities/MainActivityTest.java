/*
 * Drives MainActivity against the backend on a loopback port and checks what the home screen
 * shows. home() launches the activity and waits for the progress bar to stop showing. row() and
 * heading() look up the numbered row views by resource name. The tests cover how rows fill and
 * hide, refresh with and without an answer, partial parsing, the remote theme, side menu and
 * banner, the saved and search lists, the tabs, and opening a notification. They run in the order
 * the code needs: settings and preferences are set before home() is called, because onCreate reads
 * them.
 */
package com.dorlalio.tvlanka.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalio.tvlanka.AppTest;
import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.fragments.FragmentArticleCategory;
import com.dorlalio.tvlanka.fragments.FragmentArticleRecent;
import com.dorlalio.tvlanka.fragments.TabFragment;
import com.dorlalio.tvlanka.json.JsonConfig;
import com.google.android.gms.ads.AdView;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    /**
     * A null intent lets Robolectric supply its own launch intent. A notification intent is passed
     * through so that onCreate's openNotifiedArticle sees it.
     */
    private MainActivity home(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return main;
    }

    private static List<String> row(MainActivity main, int row) {
        // "recycler_view" plus the row number, so row 10 reads recycler_view10. The result is
        // empty while the row has no adapter.
        RecyclerView list = main.findViewById(main.getResources().getIdentifier("recycler_view" + row, "id", main.getPackageName()));
        return texts(list, R.id.category_title);
    }

    private static TextView heading(MainActivity main, int row) {
        // The heading view for a row is text_line plus the row number.
        return main.findViewById(main.getResources().getIdentifier("text_line" + row, "id", main.getPackageName()));
    }

    @Test
    public void homeFillsRowsByCidWithHeadingsAndHidesEmptyRows() throws Exception {
        MainActivity main = home(null);
        // Each row collects the categories whose cid equals its number. For example, News and
        // Sports both go to row 1, and the two-digit cid 10 fills row 10.
        assertEquals(Arrays.asList("Top Stories", "Live TV"), row(main, 0));
        assertEquals(Arrays.asList("News", "Sports"), row(main, 1));
        assertEquals(Arrays.asList("Movies & Series"), row(main, 2));
        assertEquals(Arrays.asList("Radio", "Podcasts", "Website"), row(main, 3));
        assertEquals(Arrays.asList("Music", "Teledramas"), row(main, 10));
        assertEquals("Latest News", heading(main, 1).getText().toString());
        // Row 2's heading "-" is too short to show; rows 4 to 9 are empty; cid 12 (Archive) fits no row.
        assertEquals(View.GONE, heading(main, 2).getVisibility());
        for (int row = 4; row <= 9; row++) {
            assertEquals(View.GONE, heading(main, row).getVisibility());
            assertEquals(View.GONE, main.findViewById(main.getResources().getIdentifier("recycler_view" + row, "id", main.getPackageName())).getVisibility());
        }
        // AppTest turns the side menu off, so the drawer stays locked closed and no banner is
        // added.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adviewLayout)).getChildCount());
    }

    @Test
    public void refreshReplacesTheRowsAndNoAnswerKeepsThem() throws Exception {
        MainActivity main = home(null);
        RecyclerView row1 = main.findViewById(R.id.recycler_view1);
        RecyclerView.Adapter<?> first = row1.getAdapter();
        // Refresh installs a new adapter, so the wait compares adapter identity rather than the
        // titles, which stay the same.
        shadowOf(main).clickMenuItem(R.id.refresh);
        waitFor(() -> row1.getAdapter() != first);
        assertNotEquals(first, row1.getAdapter());
        assertEquals(Arrays.asList("News", "Sports"), row(main, 1));

        // With the backend stopped, the next refresh gets no answer. The refresh button and the
        // no-internet view are expected to appear while row 1 keeps its earlier tiles.
        backend.stop();
        shadowOf(main).clickMenuItem(R.id.refresh);
        waitFor(() -> main.findViewById(R.id.refresh_bth).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_internet).getVisibility());
        assertEquals(Arrays.asList("News", "Sports"), row(main, 1));
    }

    @Test
    public void withoutNetworkTheRefreshButtonLoadsTheRows() throws Exception {
        // The network is reported down before launch, so no request is made and the refresh button
        // shows at once.
        setNetwork(false);
        MainActivity main = home(null);
        View refresh = main.findViewById(R.id.refresh_bth);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_internet).getVisibility());
        setNetwork(true);
        // After reconnecting, clicking the refresh button is expected to fetch and fill the rows.
        refresh.performClick();
        waitFor(() -> !row(main, 1).isEmpty());
        assertEquals(Arrays.asList("News", "Sports"), row(main, 1));
    }

    @Test
    public void aCategoryWithAMissingKeyEndsTheRowsButKeepsThoseBefore() throws Exception {
        // The fixed body's second entry, B, lacks category_image and the later keys. Parsing stops
        // there, so row 1 holds A alone and C is dropped even though it is complete.
        serve("{\"CategoryList\":[{\"cid\":1,\"category_name\":\"A\",\"category_image\":\"none\",\"category_line\":\"Row\",\"news_status\":\"normal\",\"url\":\"\",\"icon\":\"A\"},"
                + "{\"cid\":1,\"category_name\":\"B\"},"
                + "{\"cid\":1,\"category_name\":\"C\",\"category_image\":\"none\",\"category_line\":\"Row\",\"news_status\":\"normal\",\"url\":\"\",\"icon\":\"C\"}]}");
        MainActivity main = home(null);
        assertEquals(Arrays.asList("A"), row(main, 1));
    }

    @Test
    public void remoteSettingsThemeTheScreensOpenTheSideMenuAndAddTheBanner() throws Exception {
        // These settings are set before launch because applyTheme and the side-menu and banner
        // checks run in onCreate.
        Config.THEME = "theme2";
        Config.ENABLE_SIDE_MENU = true;
        Config.ENABLE_ADMOB_ADS_HOME = true;
        MainActivity main = home(null);
        TypedValue colour = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.colorPrimary, colour, true);
        // theme2's colorPrimary is expected on the home screen and, by the same Config.THEME, on
        // the article list built after it.
        assertEquals(0xFFC62828, colour.data);
        ActivityArticleListByCategory articles = Robolectric.buildActivity(ActivityArticleListByCategory.class).setup().get();
        articles.getTheme().resolveAttribute(R.attr.colorPrimary, colour, true);
        assertEquals(0xFFC62828, colour.data);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
        assertTrue(((ViewGroup) main.findViewById(R.id.adviewLayout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void savedListsExactlyTheSavedArticles() throws Exception {
        // commit() writes synchronously, so "&fav=3,9," is stored before nav_saved copies it into
        // JsonConfig.SEARCH_QUERY. Ids 3 and 9 are expected to give those two headings, in that
        // order.
        RuntimeEnvironment.getApplication().getSharedPreferences("fav_list", 0).edit().putString("fav_list", "&fav=3,9,").commit();
        MainActivity main = home(null);
        shadowOf(main).clickMenuItem(R.id.nav_saved);
        assertEquals(Arrays.asList("New highway opens", "Festival lights up the capital"), openArticleList(main, "Saved"));
    }

    @Test
    public void searchListsOnlyTheMatchingArticles() throws Exception {
        MainActivity main = home(null);
        shadowOf(main).clickMenuItem(R.id.nav_search);
        // Idling runs the pending fragment transaction, so the search fields exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.language)).setText("sinhala");
        ((EditText) main.findViewById(R.id.actors)).setText("kamal");
        main.findViewById(R.id.search_btn).performClick();
        assertEquals(Arrays.asList("Boarding house days"), openArticleList(main, "Search Results"));
        // An ampersand is part of the searched words, not the start of another field.
        ((EditText) main.findViewById(R.id.language)).setText("");
        ((EditText) main.findViewById(R.id.actors)).setText("");
        ((EditText) main.findViewById(R.id.title)).setText("Tea & Tunes");
        main.findViewById(R.id.search_btn).performClick();
        assertEquals(Arrays.asList("Tea & Tunes"), openArticleList(main, "Search Results"));
    }

    @Test
    public void tabsPageTheRecentArticlesAndTheCategories() throws Exception {
        MainActivity main = home(null);
        shadowOf(main).clickMenuItem(R.id.nav_tabs);
        // TabFragment.tabLayout is a static field. The wait lasts until it exists and holds both
        // tabs.
        waitFor(() -> TabFragment.tabLayout != null && TabFragment.tabLayout.getTabCount() == 2);
        assertEquals(main.getString(R.string.tab1), TabFragment.tabLayout.getTabAt(0).getText());
        assertEquals(main.getString(R.string.tab2), TabFragment.tabLayout.getTabAt(1).getText());
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView recent = null, categories = null;
        // The two pages are told apart by type among the tab fragment's child fragments.
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof FragmentArticleRecent) recent = page.getView().findViewById(R.id.recycler_view);
            if (page instanceof FragmentArticleCategory) categories = page.getView().findViewById(R.id.recycler_view);
        }
        // The values are copied into locals that are never reassigned, so the waitFor lambda can
        // capture them.
        RecyclerView recentList = recent, categoryGrid = categories;
        waitFor(() -> recentList.getAdapter() != null && categoryGrid.getAdapter() != null);
        assertEquals(Arrays.asList("Festival lights up the capital", "Cricket team wins series", "Election results announced", "Floods in the south"),
                texts(recentList, R.id.news_title));
        // The grid lists every category, not only those on a home row. The ten home tiles
        // (2+2+1+3+2) plus Archive, cid 12, make 11.
        assertEquals(11, texts(categoryGrid, R.id.category_title).size());
        assertTrue(texts(categoryGrid, R.id.category_title).contains("Movies & Series"));
    }

    @Test
    public void aTappedNotificationBringsHomeWhichOpensTheArticle() throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.additionalData = new JSONObject().put("str_title", "Train strike ends").put("str_status", "plain").put("nid", "5");
        // Opening the notification is expected to start MainActivity with the payload as string
        // extras, and to set JsonConfig.NEWS_ITEMID from nid.
        OneSignal.openNotification(result);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Train strike ends", intent.getStringExtra("str_title"));
        assertEquals("5", JsonConfig.NEWS_ITEMID);

        // The status "plain" contains neither "intent" nor "webview". openNotifiedArticle
        // therefore starts ActivityArticleDetail with the extras copied over.
        MainActivity main = home(intent);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityArticleDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Train strike ends", detail.getStringExtra("str_title"));

        // A payload without str_status is expected to start nothing.
        result.notification.payload.additionalData = new JSONObject().put("str_title", "No status").put("nid", "6");
        OneSignal.openNotification(result);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

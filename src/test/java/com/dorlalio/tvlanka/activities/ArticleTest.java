/*
 * Drives the article list, article detail and web view screens against the stub backend's data.
 * The list helper sets the JsonConfig values the list screen reads on creation, builds the screen,
 * and waits until its adapter is set. Rows are then made, bound and clicked through AppTest.item,
 * and the started intents show where each tap or menu item leads. The stub data fixes the article
 * counts, titles, ids and statuses the assertions expect.
 */
package com.dorlalio.tvlanka.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorlalio.tvlanka.AppTest;
import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.json.JsonConfig;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends AppTest {

    /**
     * JsonConfig is set before the activity is built because the screen reads it while being
     * created.
     */
    static ActivityArticleListByCategory list(String title, String query) throws Exception {
        JsonConfig.CATEGORY_TITLE = title;
        JsonConfig.SEARCH_QUERY = query;
        ActivityArticleListByCategory list = Robolectric.buildActivity(ActivityArticleListByCategory.class).setup().get();
        // waitFor gives up after about 10 s without failing, so a fetch that never answers shows
        // up as a failure in the next assertion.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter() != null);
        return list;
    }

    static View row(ActivityArticleListByCategory list, int position) {
        return item(list.findViewById(R.id.recycler_view), position);
    }

    @Test
    public void categoryListLoadsAllAndOpensItsPages() throws Exception {
        // An empty query lists the category's first page; for News the stub gives 4 articles.
        ActivityArticleListByCategory list = list("News", "");
        RecyclerView recyclerView = list.findViewById(R.id.recycler_view);
        assertEquals(4, texts(recyclerView, R.id.news_title).size());
        RecyclerView.Adapter<?> firstPage = recyclerView.getAdapter();
        shadowOf(list).clickMenuItem(R.id.load_all);
        // The list already has an adapter, so the wait is for a different adapter object, the one
        // load_all installs with all 6 articles.
        waitFor(() -> recyclerView.getAdapter() != firstPage);
        assertEquals(Arrays.asList("Election results announced", "Floods in the south", "New highway opens", "Budget passed",
                "Train strike ends", "Tea prices rise"), texts(recyclerView, R.id.news_title));

        shadowOf(list).clickMenuItem(R.id.notification_on);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
        // The category name and menu item's id go into the query, for example
        // "?category_name=News&notification_on&one_id=" followed by ONE_ID.
        assertEquals(Config.SERVER_URL + "?category_name=News&notification_on&one_id=" + Config.ONE_ID, page.getStringExtra("str_url"));
        shadowOf(list).clickMenuItem(R.id.report_problem);
        assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("str_url").contains("?category_name=News&report_problem&"));
        // Up finishes the list screen.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void anEmptyAnswerToastsAndLeavesTheListAlone() throws Exception {
        // serve sends an empty body with length -1, that is, no content.
        serve("");
        JsonConfig.CATEGORY_TITLE = "News";
        ActivityArticleListByCategory list = Robolectric.buildActivity(ActivityArticleListByCategory.class).setup().get();
        // Once the toast shows, the fetch is over and the adapter is expected to still be null.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(list.getString(R.string.failed_connect_network), ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void aTappedArticleOpensByItsStatus() throws Exception {
        // The stub data gives each of the first rows a different status, so each tap opens a
        // different kind of target.
        ActivityArticleListByCategory list = list("News", "");
        row(list, 0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityArticleDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Election results announced", detail.getStringExtra("str_title"));
        assertEquals("2026-12-10", detail.getStringExtra("str_date"));
        assertEquals(Config.SERVER_URL + "article1.html", detail.getStringExtra("str_url"));
        // A tap also stores the article's id in NEWS_ITEMID for the detail screen's fetch.
        assertEquals("1", JsonConfig.NEWS_ITEMID);

        row(list, 1).performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(Config.SERVER_URL + "article2.html", web.getStringExtra("str_url"));

        row(list, 2).performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Config.SERVER_URL + "article3.html", view.getDataString());

        // inter_cat: no interstitial is loaded, so the article opens at once.
        row(list, 3).performClick();
        assertEquals(ActivityArticleDetail.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articleMenuFindsSimilarAndSavesIds() throws Exception {
        ActivityArticleListByCategory list = list("Sports", "");
        row(list, 0).findViewById(R.id.ViewOptions).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the find item, as a tap on that entry
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.find));
        // The similar-articles list gets its title from the tapped article; for Sports row 0 it
        // holds one article.
        assertEquals(Arrays.asList("Marathon in the city"), openArticleList(list, "Similar To Cricket team wins series"));

        // Saving rows 0 and 1 appends their ids, 7 and 8, each followed by a comma, to the "&fav="
        // prefix.
        for (int position = 0; position < 2; position++) {
            row(list, position).findViewById(R.id.ViewOptions).performClick();
            menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.saved));
        }
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertEquals("&fav=7,8,", RuntimeEnvironment.getApplication().getSharedPreferences("fav_list", 0).getString("fav_list", null));
    }

    @Test
    public void articleScreenShowsTheArticleAndOpensItsLink() throws Exception {
        // NEWS_ITEMID is set before the screen is built, as the description fetch reads it in
        // onCreate.
        JsonConfig.NEWS_ITEMID = "6";
        Intent intent = new Intent().putExtra("str_title", "Tea prices rise").putExtra("str_date", "2026-12-05")
                .putExtra("str_cat_name", "News").putExtra("str_url", "http://127.0.0.1:" + port + "/article6.html");
        ActivityArticleDetail detail = Robolectric.buildActivity(ActivityArticleDetail.class, intent).setup().get();
        assertEquals("Tea prices rise", ((TextView) detail.findViewById(R.id.news_title)).getText().toString());
        assertEquals("2026-12-05", ((TextView) detail.findViewById(R.id.news_date)).getText().toString());
        assertEquals("News", ((TextView) detail.findViewById(R.id.news_category)).getText().toString());
        TextView description = detail.findViewById(R.id.news_description);
        // The description is the only text that arrives later, from the fetch.
        waitFor(() -> description.getText().length() > 0);
        assertEquals("Auction prices rose for the fourth week.", description.getText().toString());

        detail.findViewById(R.id.open_link).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(Config.SERVER_URL + "article6.html", web.getStringExtra("str_url"));
    }

    @Test
    public void webViewLoadsTheGivenPage() {
        Intent intent = new Intent().putExtra("str_url", Config.SERVER_URL + "article2.html");
        ActivityWebView page = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
        // The shadow records the URL given to loadUrl, so no looper pumping is needed.
        assertEquals(Config.SERVER_URL + "article2.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}

/*
 * Builds a category request from the current category title and any pending search text, fetches
 * it on a background task, and shows the parsed articles in a one-column RecyclerView. MyTask runs
 * the request off the main thread. Back on the main thread it hands the body to parseArticles,
 * appends the items to the shared articles list, copies each item's fields into the parallel lists
 * and arrays, and installs a fresh AdapterArticles. The load-all menu item rebuilds requestUrl,
 * empties the list through clearData and runs the task again. The notification and report items
 * send the same category URL with a different flag to ActivityWebView. An optional AdMob banner
 * follows the activity's pause, resume and destroy calls, all gated by Config.ENABLE_ADMOB_ADS.
 */
package com.dorlalio.tvlanka.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.adapters.AdapterArticles;
import com.dorlalio.tvlanka.json.JsonConfig;
import com.dorlalio.tvlanka.json.JsonUtils;
import com.dorlalio.tvlanka.models.ItemArticleList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the articles of the category named by JsonConfig.CATEGORY_TITLE, with any pending
 * JsonConfig.SEARCH_QUERY appended to it. The list is fetched as JSON by MyTask and shown in a
 * single-column RecyclerView.
 */
public class ActivityArticleListByCategory extends AppCompatActivity {
    /**
     * Per-field copies of the articles, filled in handleResult. Each list gains one entry per
     * article walked, and each array is refreshed from its list right after that. On the first
     * result, index i in every one of them matches articles.get(i).
     */
    String[] catIdArray, categoryNameArray, headingArray, dateArray, descriptionArray, idArray, nidArray, cIdArray, imageArray, reservedArray, urlArray, siteArray, statusArray;
    ArrayList<String> catIdList, categoryNameList, headingList, dateList, descriptionList, idList, nidList, cIdList, imageList, reservedList, urlList, siteList, statusList;
    String requestUrl;
    String categoryQuery;
    JsonUtils jsonUtils;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    AdapterArticles adapter;
    /**
     * Scratch reference to the article being copied in handleResult's loop.
     */
    ItemArticleList currentItem;
    List<ItemArticleList> articles;
    int offset = 0;
    private AdView adView;

    /**
     * Guarded by the same flag as loadAdMobBannerAd, which is the only place in this class that
     * assigns adView.
     */
    private void adViewOnDestroy() {
        if (Config.ENABLE_ADMOB_ADS) {
            adView.destroy();
        } else {
            Log.d("ActivityNewsList", "adView onDestroy is Disabled");
        }
    }

    private void adViewOnPause() {
        if (Config.ENABLE_ADMOB_ADS) {
            adView.pause();
        } else {
            Log.d("ActivityNewsList", "adView onPause is Disabled");
        }
    }

    private void adViewOnResume() {
        if (Config.ENABLE_ADMOB_ADS) {
            adView.resume();
        } else {
            Log.d("ActivityNewsList", "adView onResume is Disabled");
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for this display, rounding to the
     * nearest; for example 3 dp on a screen of density 2.0 gives 6 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * The banner is built in code and added to adviewLayout before the request is sent. The
     * listener then shows the view once an ad loads and sets it to GONE on failure, so a failed ad
     * takes no space.
     */
    private void loadAdMobBannerAd() {
        if (Config.ENABLE_ADMOB_ADS) {
            adView = new AdView(getApplicationContext());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Config.BANNERID);
            RelativeLayout layout = findViewById(R.id.adviewLayout);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
                }
            });
            Log.d("ActivityNewsList", "AdMob Banner is Enabled");
        } else {
            Log.d("ActivityNewsList", "AdMob Banner is Disabled");
        }
    }

    /**
     * Used by the load-all menu item. It empties the current list so the new result replaces what
     * is shown instead of extending it, then runs the task with whatever requestUrl holds at that
     * moment.
     */
    private void refreshAgain() {
        clearData();
        new MyTask().execute(new String[]{requestUrl});
    }

    /**
     * Removes from the front once per original item, then reports the whole range in one notify
     * call, so the adapter sees a single removal of positions 0 to size-1. An empty list is left
     * untouched; in this class articles only gain items in handleResult, which then creates the
     * adapter.
     */
    public void clearData() {
        int size = this.articles.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.articles.remove(0);
            }
            this.adapter.notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The theme must be applied before setContentView so the views inflate with it.
        MainActivity.applyTheme(this);


        setContentView(R.layout.activity_article_list_by_category);
        progressBar = findViewById(R.id.progressBar);
        this.recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        // One column with 3 dp spacing: for spanCount 1 every row gets the full spacing on left,
        // right and bottom, and only the first row also gets it on top.
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(3), true));
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        loadAdMobBannerAd();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable the Up button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(JsonConfig.CATEGORY_TITLE);
        }
        toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_white_24dp));
        articles = new ArrayList<>();
        idList = new ArrayList<>();
        nidList = new ArrayList<>();
        cIdList = new ArrayList<>();
        catIdList = new ArrayList<>();
        reservedList = new ArrayList<>();
        categoryNameList = new ArrayList<>();
        headingList = new ArrayList<>();
        imageList = new ArrayList<>();
        descriptionList = new ArrayList<>();
        dateList = new ArrayList<>();
        urlList = new ArrayList<>();
        statusList = new ArrayList<>();
        siteList = new ArrayList<>();
        // Every array starts with length 0 because each list was just created empty; toArray later
        // replaces them with arrays sized to their lists.
        idArray = new String[idList.size()];
        nidArray = new String[nidList.size()];
        cIdArray = new String[cIdList.size()];
        catIdArray = new String[catIdList.size()];
        reservedArray = new String[reservedList.size()];
        categoryNameArray = new String[categoryNameList.size()];
        headingArray = new String[headingList.size()];
        imageArray = new String[imageList.size()];
        descriptionArray = new String[descriptionList.size()];
        dateArray = new String[dateList.size()];
        urlArray = new String[urlList.size()];
        statusArray = new String[urlList.size()];
        siteArray = new String[urlList.size()];
        jsonUtils = new JsonUtils(getApplicationContext());

        // The search text is consumed once and reset, so a later opening of this screen starts
        // from the bare category title. The title is encoded; the search text is already a query.
        categoryQuery = Uri.encode(JsonConfig.CATEGORY_TITLE) + JsonConfig.SEARCH_QUERY;
        JsonConfig.SEARCH_QUERY = "";
        // For example, a title of "Top News" with no search text gives
        // SERVER_URL?category_name=Top%20News&one_id= followed by Config.ONE_ID.
        requestUrl = Config.SERVER_URL + "?category_name=" + categoryQuery + "&one_id=" + Config.ONE_ID;
        Log.d("catee", "onCreate: " + requestUrl);

        // Without a network only a toast is shown. No task runs and no adapter is set, so the list
        // stays empty unless load-all is chosen or the screen is opened again.
        if (JsonUtils.isNetworkAvailable(this)) {
            new MyTask().execute(new String[]{requestUrl});
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.short_by, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        adViewOnDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Marks whichever item was chosen as checked before dispatching, the Up button included.
        item.setChecked(true);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.load_all:
                // The menu URLs differ from the onCreate one only by a bare flag parameter placed
                // before one_id. requestUrl keeps the last one built, and refreshAgain reads it.
                requestUrl = Config.SERVER_URL + "?category_name=" + categoryQuery + "&load_all&one_id=" + Config.ONE_ID;
                Toast.makeText(getApplicationContext(), "Loading", Toast.LENGTH_SHORT).show();
                refreshAgain();

                return true;

            case R.id.notification_on:
                // requestUrl is overwritten here too, but this case hands the URL to
                // ActivityWebView under str_url instead of fetching it.
                requestUrl = Config.SERVER_URL + "?category_name=" + categoryQuery + "&notification_on&one_id=" + Config.ONE_ID;
                Intent notificationIntent = new Intent(getApplicationContext(), ActivityWebView.class);
                notificationIntent.putExtra("str_url", requestUrl);
                startActivity(notificationIntent);

                return true;
            case R.id.report_problem:
                requestUrl = Config.SERVER_URL + "?category_name=" + categoryQuery + "&report_problem&one_id=" + Config.ONE_ID;

                Intent reportIntent = new Intent(getApplicationContext(), ActivityWebView.class);
                reportIntent.putExtra("str_url", requestUrl);
                startActivity(reportIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity pauses, and in onResume it is resumed only
        // after the activity resumes.
        adViewOnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adViewOnResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reads an "ArticleList" body. A JSONException, such as a missing key in any item, stops
     * parsing at that item, and the items read before it are returned.
     */
    public static List<ItemArticleList> parseArticles(String s) {
        List<ItemArticleList> articles = new ArrayList<>();
        try {
            JSONArray subArray = new JSONObject(s).getJSONArray("ArticleList");
            for (int i = 0; i < subArray.length(); i++) {
                JSONObject json = subArray.getJSONObject(i);
                ItemArticleList item = new ItemArticleList();
                // The item's nid is stored through setCatId. Keys are read in this order, so any
                // missing key throws before the item is added.
                item.setCatId(json.getString("nid"));
                item.setNewsImage(json.getString("news_image"));
                item.setNewsHeading(json.getString("news_heading"));
                item.setNewsDescription(json.getString("news_description"));
                item.setNewsUrl(json.getString("link_url"));
                item.setNewsDate(json.getString("news_date"));
                item.setNewsStatus(json.getString("news_status"));
                item.setNewsSite(json.getString("news_site"));

                articles.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return articles;
    }

    /**
     * A new adapter is built over the shared articles list on each result and replaces any earlier
     * one on the RecyclerView.
     */
    public void setAdapterToRecyclerView() {
        this.adapter = new AdapterArticles(this, this.articles);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Spreads spacing across the columns of a grid. With includeEdge the outer edges get the full
     * spacing and each inner gap is split between its neighbours. Without it, only the gaps
     * between items get spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private boolean includeEdge;
        private int spacing;
        private int spanCount;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % this.spanCount;
            if (this.includeEdge) {
                // With spanCount 3 and spacing 9, column 1 gets left 9 - 9/3 = 6 and right 2*9/3 =
                // 6, while column 0 gets left 9 and right 3. Each inner gap then totals 9, and
                // both outer edges are 9.
                outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
                outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                // Only the first row has a top offset while every row has a bottom one, so rows
                // are separated by the spacing exactly once.
                if (position < this.spanCount) {
                    outRect.top = this.spacing;
                }
                outRect.bottom = this.spacing;
                return;
            }
            // Without edges, column 0 gets left 0 and the last column gets right 0, and the top
            // gap goes on every row after the first.
            outRect.left = (this.spacing * column) / this.spanCount;
            outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }
    }

    // Raw task: callers pass a String[] so doInBackground can cast it back.
    private class MyTask extends AsyncTask {
        private MyTask() {
        }

        /**
         * Runs on the worker thread through doInBackground; the first element is the URL to fetch.
         */
        protected String requestJson(String... strings) {
            return JsonUtils.getJSONString(strings[0]);
        }

        /**
         * Runs on the main thread through onPostExecute. The progress bar is hidden first, so it
         * also disappears when the body is null or empty and only the toast follows.
         */
        protected void handleResult(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            if (s == null || s.length() == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
                return;
            }
            // parseArticles returns only the items read before any malformed one, and whatever it
            // returns is appended after the items already in articles.
            articles.addAll(parseArticles(s));
            // The loop walks the whole articles list, not only the new items, and appends to the
            // parallel lists without clearing them; clearData empties only articles. For example,
            // two articles on the first load and then three after load-all leave each list with
            // five entries.
            for (int a = 0; a < articles.size(); a++) {
                currentItem = articles.get(a);
                catIdList.add(currentItem.getCatId());
                // toArray fills the passed array when it is large enough and otherwise allocates
                // one of the list's size, so each array grows to match its list.
                catIdArray = catIdList.toArray(catIdArray);

                categoryNameList.add(currentItem.getCategoryName());
                categoryNameArray = categoryNameList.toArray(categoryNameArray);

                // For the fields wrapped in String.valueOf, a null object is stored as the text
                // "null", while catId and categoryName above are stored exactly as returned.
                cIdList.add(String.valueOf(currentItem.getCId()));
                cIdArray = cIdList.toArray(cIdArray);

                imageList.add(String.valueOf(currentItem.getNewsImage()));
                imageArray = imageList.toArray(imageArray);

                headingList.add(String.valueOf(currentItem.getNewsHeading()));
                headingArray = headingList.toArray(headingArray);

                descriptionList.add(String.valueOf(currentItem.getNewsDescription()));
                descriptionArray = descriptionList.toArray(descriptionArray);

                dateList.add(String.valueOf(currentItem.getNewsDate()));
                dateArray = dateList.toArray(dateArray);

                urlList.add(String.valueOf(currentItem.getNewsUrl()));
                urlArray = urlList.toArray(urlArray);

                statusList.add(String.valueOf(currentItem.getNewsStatus()));
                statusArray = statusList.toArray(statusArray);

                siteList.add(String.valueOf(currentItem.getNewsSite()));
                siteArray = siteList.toArray(siteArray);
            }
            setAdapterToRecyclerView();
        }

        /**
         * Called on the worker thread with the String[] given to execute, which is cast back here.
         */
        protected Object doInBackground(Object[] objects) {
            return requestJson((String[]) objects);
        }

        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        /**
         * Runs on the calling thread before the request starts, so the bar is visible for the
         * whole fetch.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }


}

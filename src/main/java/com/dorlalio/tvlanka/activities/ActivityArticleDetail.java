/*
 * Shows one article: the title, date, category and image come from the starting intent's extras,
 * while the description is fetched separately. The fetch is keyed by JsonConfig.NEWS_ITEMID, not
 * by an extra, so whoever opens this screen must set that id first. MyTask downloads off the main
 * thread and hands the body to ActivityArticleListByCategory.parseArticles, taking the first
 * article's description. The open-link button forwards the str_url extra to ActivityWebView.
 */
package com.dorlalio.tvlanka.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.json.JsonConfig;
import com.dorlalio.tvlanka.json.JsonUtils;
import com.dorlalio.tvlanka.models.ItemArticleList;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

/**
 * One article: the title, image, date and category handed in as extras, and its text fetched by
 * JsonConfig.NEWS_ITEMID. The button opens the article's link in the app.
 */
public class ActivityArticleDetail extends AppCompatActivity {
    TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, as applyTheme requires.
        MainActivity.applyTheme(this);
        setContentView(R.layout.activity_article_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        Intent intent = getIntent();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(intent.getStringExtra("str_cat_name"));
        }
        ((TextView) findViewById(R.id.news_title)).setText(intent.getStringExtra("str_title"));
        ((TextView) findViewById(R.id.news_date)).setText(intent.getStringExtra("str_date"));
        ((TextView) findViewById(R.id.news_category)).setText(intent.getStringExtra("str_cat_name"));
        // The placeholder shows until Picasso has loaded str_image, and stays if the load fails.
        Picasso.with(this).load(intent.getStringExtra("str_image")).placeholder(R.drawable.ic_thumbnail).into((ImageView) findViewById(R.id.news_image));
        // Kept as a field because MyTask fills it in later, on the main thread.
        descriptionText = findViewById(R.id.news_description);
        findViewById(R.id.open_link).setOnClickListener(v -> {
            Intent webIntent = new Intent(this, ActivityWebView.class);
            webIntent.putExtra("str_url", intent.getStringExtra("str_url"));
            startActivity(webIntent);
        });

        if (JsonUtils.isNetworkAvailable(this)) {
            // For example, NEWS_ITEMID "6" gives SERVER_URL + "?news_id=6&one_id=" + ONE_ID.
            new MyTask().execute(Config.SERVER_URL + "?news_id=" + JsonConfig.NEWS_ITEMID + "&one_id=" + Config.ONE_ID);
        } else {
            Toast.makeText(getApplicationContext(), R.string.failed_connect_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * doInBackground runs on a worker thread; onPostExecute runs on the main thread, where the
     * view may be touched.
     */
    private class MyTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return JsonUtils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // An empty body parses to no articles, as a body without the article does.
            List<ItemArticleList> articles = s == null ? Collections.<ItemArticleList>emptyList() : ActivityArticleListByCategory.parseArticles(s);
            // No article, from a null body or one that parses to nothing, toasts and leaves the
            // description blank.
            if (articles.isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.failed_connect_network, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first parsed article is used.
            descriptionText.setText(articles.get(0).getNewsDescription());
        }
    }
}

/*
 * Lists the sub-categories of the category tapped last as a category grid, with
 * JsonConfig.CATEGORY_TITLE as the screen's title. It reuses
 * FragmentArticleCategory.showCategoryGrid, so fetching, parsing and tile taps work as they do for
 * the full category list.
 */
package com.dorlalio.tvlanka.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.fragments.FragmentArticleCategory;
import com.dorlalio.tvlanka.json.JsonConfig;

/**
 * The sub-categories of the category tapped last (JsonConfig.CATEGORY_TITLE, queried through
 * JsonConfig.SEARCH_FAV), as category tiles.
 */
public class ActivityCategoryList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.applyTheme(this);
        setContentView(R.layout.activity_article_list_by_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(JsonConfig.CATEGORY_TITLE);
        }
        // SEARCH_FAV is appended right after "?category" with no separator. When it is empty, the
        // URL equals the full category list's "?category&one_id=" query.
        FragmentArticleCategory.showCategoryGrid(this, findViewById(R.id.recycler_view),
                Config.SERVER_URL + "?category" + JsonConfig.SEARCH_FAV + "&one_id=" + Config.ONE_ID);
    }
}

package com.dorlalio.tvlanka.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.fragments.FragmentHorizontal;
import com.dorlalio.tvlanka.fragments.FragmentSearch;
import com.dorlalio.tvlanka.fragments.TabFragment;
import com.dorlalio.tvlanka.json.JsonConfig;

/**
 * Home screen. Shows the category rows first; the main menu (also the side menu when
 * Config.ENABLE_SIDE_MENU is set) switches between rows, tabs and search, and opens the saved
 * articles. An intent carrying str_status (a tapped notification) opens that article.
 */
public class MainActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    private AdView adView;

    /**
     * Applies the remotely configured theme. Must run before setContentView; a THEME value other
     * than theme1 to theme4 keeps the activity's own theme.
     */
    public static void applyTheme(Activity activity) {
        switch (Config.THEME) {
            case "theme1": activity.setTheme(R.style.AppTheme1); break;
            case "theme2": activity.setTheme(R.style.AppTheme2); break;
            case "theme3": activity.setTheme(R.style.AppTheme3); break;
            case "theme4": activity.setTheme(R.style.AppTheme4); break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (Config.ENABLE_SIDE_MENU) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
            // The side menu goes the same way as the options menu, fragments included.
            navigationView.setNavigationItemSelectedListener(item -> {
                drawerLayout.closeDrawer(GravityCompat.START);
                return onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            });
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        if (Config.ENABLE_ADMOB_ADS_HOME) {
            adView = new AdView(getApplicationContext());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Config.BANNERID_HOME);
            RelativeLayout layout = findViewById(R.id.adviewLayout);
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }

        // A recreated screen (after rotation, say) keeps its fragment and has opened the article already.
        if (savedInstanceState == null) {
            showFragment(new FragmentHorizontal());
            openNotifiedArticle(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openNotifiedArticle(intent);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Opens the article a notification carries, as a tapped article row would: "intent" gives a
     * VIEW intent, "webview" the in-app page, anything else the article screen with the extras.
     */
    private void openNotifiedArticle(Intent intent) {
        String status = intent.getStringExtra("str_status");
        if (status == null) {
            return;
        }
        String url = intent.getStringExtra("str_url");
        if (status.contains("intent")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (status.contains("webview")) {
            Intent webIntent = new Intent(this, ActivityWebView.class);
            webIntent.putExtra("str_url", url);
            webIntent.putExtra("str_status", status);
            startActivity(webIntent);
        } else {
            Intent nextScreen = new Intent(this, ActivityArticleDetail.class);
            nextScreen.putExtras(intent);
            startActivity(nextScreen);
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(new FragmentHorizontal());
                return true;
            case R.id.nav_tabs:
                showFragment(new TabFragment());
                return true;
            case R.id.nav_search:
                showFragment(new FragmentSearch());
                return true;
            case R.id.nav_saved:
                // The ids saved from an article's menu, as "&fav=42,7,", become the list's query.
                JsonConfig.CATEGORY_TITLE = getString(R.string.saved);
                JsonConfig.SEARCH_QUERY = getSharedPreferences("fav_list", MODE_PRIVATE).getString("fav_list", "&fav=");
                startActivity(new Intent(this, ActivityArticleListByCategory.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

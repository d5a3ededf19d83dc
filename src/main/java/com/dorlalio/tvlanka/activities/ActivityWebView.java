/*
 * Loads the page named by the str_url extra into a WebView under the themed toolbar, with back and
 * up both leaving the screen.
 */
package com.dorlalio.tvlanka.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlalio.tvlanka.R;

/**
 * Shows the page in the str_url extra inside the app; links it follows stay in the app too.
 */
public class ActivityWebView extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView to take effect.
        MainActivity.applyTheme(this);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        webView = findViewById(R.id.webview);
        // With a WebViewClient set, links the page follows load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("str_url"));
    }
}

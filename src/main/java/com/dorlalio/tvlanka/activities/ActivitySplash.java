/*
 * Starts the app. It reads a saved button flag into Config.BTNPROTOUCH, registers a OneSignal
 * callback that sets Config.ONE_ID from the user id and that flag, and requests the server's
 * config JSON. MyTask fetches the config off the main thread and copies each CONFIG entry's ad
 * ids, theme, flags and user status into the static Config fields. It also keeps command, link_url
 * and status for the launch step, which about 400 ms later opens MainActivity, may stack a web
 * view, an ACTION_VIEW intent or a Play Store page according to command, and finishes. A missing
 * network, an empty body or bad JSON instead shows the no-internet text and a retry button that
 * repeats the request.
 */
package com.dorlalio.tvlanka.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.onesignal.OneSignal;
import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends AppCompatActivity {
    /**
     * Filled from the last CONFIG entry and read when the launch timer finishes.
     */
    String status, command, linkUrl;
    TextView noInternetText;
    Button refreshButton;
    ProgressBar progressBar;
    public ImageView imageView;
    public String configUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        imageView = findViewById(R.id.icon);
        progressBar = findViewById(R.id.progressBar);

        SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
        // Defaults to "&btnpro=not_touch" when nothing is saved under btn_click. The value is a
        // query fragment that the callback below appends to the user id.
        Config.BTNPROTOUCH = prefs.getString("btn_click", "&btnpro=not_touch");

        // configUrl below is built from Config.ONE_ID as it stands at that moment. A value this
        // callback sets afterwards is not picked up by configUrl.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Config.ONE_ID = userId + Config.BTNPROTOUCH;
            }
        });

        configUrl = Config.SERVER_URL + "?config&one_id=" + Config.ONE_ID;

        noInternetText = findViewById(R.id.no_internet);
        refreshButton = findViewById(R.id.refresh_bth);
        // Retrying reuses the same configUrl. It starts a new task only when a network is
        // available.
        refreshButton.setOnClickListener(v -> {
            if (JsonUtils.isNetworkAvailable(this)) {
                new MyTask().execute(new String[]{configUrl});
                gotInternet();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
                noInternet();
            }
        });

        if (JsonUtils.isNetworkAvailable(this)) {
            new MyTask().execute(new String[]{configUrl});
            gotInternet();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
            noInternet();
        }


    }

    /**
     * Hides the retry controls. Called when a request starts and again from onPreExecute and on a
     * usable body.
     */
    private void gotInternet() {
        noInternetText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

    /**
     * Asks the package manager for the package and treats NameNotFoundException as not installed.
     * Here it receives link_url as a package name.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getApplicationContext().getPackageManager();
        boolean appInstalled;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }


    private void noInternet() {
        noInternetText.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
    }

    // Raw task: callers pass a String[] so doInBackground can cast it back.
    private class MyTask extends AsyncTask {
        private MyTask() {
        }

        protected String requestJson(String... strings) {
            return JsonUtils.getJSONString(strings[0]);
        }

        protected void handleResult(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            // A null or empty body, or one missing a config key, falls through to the toast and
            // shows the retry button.
            if (s != null && s.length() != 0) {
                gotInternet();
                JSONArray subArray;
                try {
                    // getJSONArray throws when CONFIG is absent, so JSON_RESULT is set only once
                    // that array has been found.
                    subArray = new JSONObject(s).getJSONArray("CONFIG");
                    Config.JSON_RESULT = s;

                    Log.d("result_json_config", subArray.toString(4));
                    int i = 0;
                    // Every entry writes the same fields, so with several entries the last one
                    // wins. The three flags are only ever switched to true here; any value other
                    // than "true" leaves a flag as it already was.
                    while (i < subArray.length()) {
                        JSONObject json = subArray.getJSONObject(i);
                        Config.BANNERID = json.getString("BANNERID");
                        Config.BANNERID_HOME = json.getString("BANNERID_HOME");
                        Config.INTERSTITALID = json.getString("INTERSTITALID");
                        Config.REWARDID = json.getString("REWARDID");
                        Config.THEME = json.getString("THEME");
                        if (json.getString("ENABLE_ADMOB_ADS_HOME").equals("true")) {
                            Config.ENABLE_ADMOB_ADS_HOME = true;
                        }
                        if (json.getString("ENABLE_ADMOB_ADS").equals("true")) {
                            Config.ENABLE_ADMOB_ADS = true;
                        }
                        if (json.getString("ENABLE_SIDE_MENU").equals("true")) {
                            Config.ENABLE_SIDE_MENU = true;
                        }
                        Config.USER_STATUS = json.getString("user_status");
                        command = json.getString("command");
                        linkUrl = json.getString("link_url");
                        status = json.getString("status");
                        i++;
                    }
                    // onFinish runs about 400 ms after start. The 1000 ms tick interval is longer
                    // than the whole countdown, and onTick is empty anyway.
                    new CountDownTimer(400, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            // MainActivity is started first in every case, so any extra activity
                            // below opens on top of it and Back returns to MainActivity.
                            Intent intent = new Intent(getBaseContext(), MainActivity.class);
                            startActivity(intent);
                            // command is matched by substring in this order: Webview Open, then
                            // Intent Open, then Play Open. Play Open acts only when the package
                            // named by link_url is not installed; any other command opens
                            // MainActivity alone.
                            if (command.contains("Webview Open")) {
                                Intent webViewIntent = new Intent(getApplicationContext(), ActivityWebView.class);
                                webViewIntent.putExtra("str_url", linkUrl);
                                webViewIntent.putExtra("str_status", status);
                                startActivity(webViewIntent);
                            } else {
                                Intent viewIntent;
                                if (command.contains("Intent Open")) {
                                    viewIntent = new Intent(Intent.ACTION_VIEW);
                                    viewIntent.setData(Uri.parse(linkUrl));
                                    startActivity(viewIntent);
                                } else if (command.contains("Play Open") && !isAppInstalled(linkUrl)) {
                                    try {
                                        Intent marketIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id="
                                                        + linkUrl));
                                        startActivity(marketIntent);
                                    } catch (ActivityNotFoundException anfe) {
                                        // When no app handles the market scheme, the same package
                                        // is opened as a Play Store web page.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                                .parse("https://play.google.com/store/apps/details?id="
                                                        + linkUrl)));
                                    }
                                }
                            }
                            // The splash finishes after the launches, so Back does not return to
                            // it.
                            finish();
                        }
                    }.start();
                    // Returning here skips the failure toast and retry controls below.
                    return;
                } catch (JSONException e) {
                    // A JSONException part-way through the loop leaves the Config fields set so
                    // far in place and falls through to the retry path.
                    e.printStackTrace();
                }
            }

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
            noInternet();
        }

        protected Object doInBackground(Object[] objects) {
            return requestJson((String[]) objects);
        }

        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Hides the retry controls as soon as a request starts, including retries started from
            // the button.
            gotInternet();

        }
    }
}

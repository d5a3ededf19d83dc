/*
 * Binds a list of articles into cards and sends a tap on a card to a detail screen, an in-app web
 * view or an outside app, sometimes after an interstitial or rewarded video ad. onBindViewHolder
 * fills each card and sets two listeners. The card tap reads the item's status string, and the
 * options button offers a similar-articles search or saving the article to a favourites list. The
 * tap paths share the fields currentArticle and commandType, which doAction reads, so each path
 * sets both before calling it. For reward_cat items the adapter registers itself as the rewarded
 * video listener, and the ad callbacks, not the tap, open the article.
 */
package com.dorlalio.tvlanka.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.activities.ActivityArticleDetail;
import com.dorlalio.tvlanka.activities.ActivityArticleListByCategory;
import com.dorlalio.tvlanka.activities.ActivityWebView;
import com.dorlalio.tvlanka.json.JsonConfig;
import com.dorlalio.tvlanka.models.ItemArticleList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterArticles extends RecyclerView.Adapter<AdapterArticles.ViewHolder> implements RewardedVideoAdListener {
    private Context context;
    /**
     * Last bound or tapped article. Each bind overwrites it, so listeners and ad callbacks
     * reassign it from their own source before calling doAction.
     */
    ItemArticleList currentArticle;
    private List<ItemArticleList> arrayItemArticleList;
    // Ad Intialization
    private InterstitialAd interstitialAd;
    /**
     * Status string of the last tapped card. Keywords are matched in it with contains, so one
     * status can carry several of them.
     */
    private String commandType;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * prefs and favList are only set and read in the save menu action.
     */
    private SharedPreferences prefs;
    private String favList;
    /** The reward_cat article tapped last, waiting for its video; null once a video has closed. */
    private ItemArticleList rewardArticle;
    /**
     * Views of one lsv_item_article_list card: linearLayout takes the card tap and viewOption
     * opens the options menu.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,date,news_site;
        public ImageView image;
        public RelativeLayout linearLayout;
        public ImageButton viewOption;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            news_site = itemView.findViewById(R.id.news_site);
            date = itemView.findViewById(R.id.news_date);
            image = itemView.findViewById(R.id.news_image);
            linearLayout = itemView.findViewById(R.id.linearLayout);
            viewOption = itemView.findViewById(R.id.ViewOptions);
        }
    }

    public AdapterArticles(Context context, List<ItemArticleList> arrayItemArticleList) {
        super();
        this.context = context;
        this.arrayItemArticleList = arrayItemArticleList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_article_list, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        currentArticle = arrayItemArticleList.get(position);
        // Both typefaces are loaded from assets again on every bind.
        Typeface titleTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/un-ganganee.otf");
        Typeface lightTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Light.ttf");
        holder.title.setTypeface(titleTypeface);
        holder.date.setTypeface(lightTypeface);
        holder.news_site.setTypeface(lightTypeface);
        holder.title.setText(currentArticle.getNewsHeading());
        holder.date.setText(currentArticle.getNewsDate());
        holder.news_site.setText(currentArticle.getNewsSite());
        // Picasso shows ic_thumbnail until the image arrives, which also covers whatever image a
        // recycled holder showed before.
        Picasso.with(context).load(currentArticle.getNewsImage()).placeholder(R.drawable.ic_thumbnail).into(holder.image);

        // This initiates Ad load and View Click listener
        loadInterstitialAd();
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again from the list at tap time, because binds of other rows have replaced
                // currentArticle since this row was bound.
                currentArticle = arrayItemArticleList.get(position);
                commandType = currentArticle.getNewsStatus();
                // For inter_cat the ad shows only if it has already loaded, and doAction runs
                // right after either way, so the article opens together with the ad.
                if (commandType.contains("inter_cat")){
                    showInterstitialAd();
                    doAction();
                } else if (commandType.contains("reward_cat")){
                    // No doAction here. The article opens from onRewarded or
                    // onRewardedVideoAdFailedToLoad, kept apart since later binds replace
                    // currentArticle.
                    rewardArticle = currentArticle;
                    loadRewardedVideoAd();
                }else {
                    doAction();
                }
            }
        });


        holder.viewOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reassigned for the same reason as in the card tap, so the menu actions below act
                // on this row.
                currentArticle = arrayItemArticleList.get(position);
                PopupMenu popup = new PopupMenu(context,holder.viewOption);
                popup.inflate(R.menu.item_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.find:
                                // The search reaches ActivityArticleListByCategory through static
                                // JsonConfig fields, not intent extras. For example, catId 42
                                // gives the query "&find_similar&n_id=42".
                                JsonConfig.CATEGORY_TITLE = "Similar To " + currentArticle.getNewsHeading();
                                JsonConfig.SEARCH_QUERY = "&find_similar&n_id=" + currentArticle.getCatId();
                                Intent i = new Intent(context, ActivityArticleListByCategory.class);
                                context.startActivity(i);
                                return true;
                            case R.id.saved:
                                // Favourites live in one string that starts as "&fav=" and grows
                                // by id plus comma, so saving ids 12 then 15 gives "&fav=12,15,".
                                // Nothing checks for an id already in the list, so saving the same
                                // article twice adds it twice.
                                prefs = context.getSharedPreferences("fav_list", Context.MODE_PRIVATE);
                                favList = prefs.getString("fav_list", "&fav=");
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("fav_list", favList + currentArticle.getCatId() + ",");
                                editor.apply();
                                Toast.makeText(context, "Added", Toast.LENGTH_SHORT).show();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayItemArticleList.size();
    }

    /**
     * Reads commandType and currentArticle, so callers set both first. "intent" wins over
     * "webview" when a status contains both.
     */
    private void doAction() {
        if (commandType.contains("intent")) {
            String url = currentArticle.getNewsUrl();
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse(url));
            context.startActivity(webIntent);
        }

        else if (commandType.contains("webview")) {
            String url = currentArticle.getNewsUrl();
            Intent webIntent = new Intent(context, ActivityWebView.class);
            webIntent.putExtra("str_url", url);
            webIntent.putExtra("str_status", currentArticle.getNewsStatus());
            context.startActivity(webIntent);
        }else {
            String catId = currentArticle.getCatId();
            Integer.parseInt(catId);
            Intent nextScreen = new Intent(context, ActivityArticleDetail.class);
            nextScreen.putExtra("str_cat_name", currentArticle.getCategoryName());
            nextScreen.putExtra("str_title", currentArticle.getNewsHeading());
            nextScreen.putExtra("str_image", currentArticle.getNewsImage());
            nextScreen.putExtra("str_date", currentArticle.getNewsDate());
            nextScreen.putExtra("str_url", currentArticle.getNewsUrl());
            nextScreen.putExtra("str_status", currentArticle.getNewsStatus());
            Log.d("dsa", "doAction: "+currentArticle.getCatId());
            // The detail screen also gets the article id through the static
            // JsonConfig.NEWS_ITEMID, next to the extras.
            JsonConfig.NEWS_ITEMID = currentArticle.getCatId();
            context.startActivity(nextScreen);
        }
    }

    // Ad Loader
    private void loadInterstitialAd(){
        // Every call builds a fresh ad and request. It replaces the previous ad in the field even
        // if that ad had already loaded, and each bind makes such a call.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Config.INTERSTITALID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * loadAd returns before loading finishes. showRewardedVideoAd shows an ad only if isLoaded is
     * already true at that moment; else onRewardedVideoAdLoaded shows it.
     */
    private void loadRewardedVideoAd() {
        // getRewardedVideoAdInstance returns one shared instance, and setting the listener
        // replaces the previous one, so callbacks go to the adapter that called this last.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd(Config.REWARDID,
                new AdRequest.Builder().build());
        showRewardedVideoAd();
    }
    private void showInterstitialAd() {
        // The field is null before the first bind, and right after each bind it holds an ad still
        // loading; in both cases nothing is shown.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    private void showRewardedVideoAd(){
        // The toast appears on every call, whether or not an ad is shown right now.
        Toast.makeText(context, "Watch Video Ad To Open", Toast.LENGTH_SHORT).show();
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Only a tapped article waits for the video. A reload after a close just preloads.
        if (rewardArticle != null) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Reloading calls showRewardedVideoAd again and the toast repeats. No article waits any
        // more, so the reload shows nothing and its failure opens nothing.
        rewardArticle = null;
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Earning the reward opens the tapped article.
        currentArticle = rewardArticle;
        // doAction picks its route from commandType, which keeps the status set at the last card
        // tap.
        doAction();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed load still opens a waiting article, so the tap is not lost.
        if (rewardArticle != null) {
            currentArticle = rewardArticle;
            doAction();
        }
    }
    @Override
    public void onRewardedVideoCompleted() {

    }
}

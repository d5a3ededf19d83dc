/*
 * Shows category tiles and, on a tap, starts one or more screens chosen by keywords in the tile's
 * status string. The possible targets are an in-app web view, the browser, a subcategory list, an
 * article list, or a view intent aimed at a named app. layoutType, fixed at construction, picks
 * the row layout that every holder inflates. Category choices reach the next screens through
 * static JsonConfig fields set just before each startActivity. currentCategory is shared between
 * bind and tap, so the click listener reads its row again by position.
 */
package com.dorlalio.tvlanka.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.activities.ActivityArticleListByCategory;
import com.dorlalio.tvlanka.activities.ActivityCategoryList;
import com.dorlalio.tvlanka.activities.ActivityWebView;
import com.dorlalio.tvlanka.json.JsonConfig;
import com.dorlalio.tvlanka.models.ItemHorizontal;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Category tiles. layoutType picks the row layout, and the status string picks what a tap opens.
 */
public class AdapterHorizontal extends RecyclerView.Adapter<AdapterHorizontal.ViewHolder> {
    ItemHorizontal currentCategory;
    private Context context;
    private InterstitialAd interstitialAd;
    private List<ItemHorizontal> arrayItemCategory;
    private int layoutType;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public RelativeLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.category_title);
            image = itemView.findViewById(R.id.category_image);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    public AdapterHorizontal(Context context, List<ItemHorizontal> arrayItemCategory, int layoutType) {
        super();
        this.context = context;
        this.arrayItemCategory = arrayItemCategory;
        this.layoutType = layoutType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_horizontal, parent, false);
        // layoutType 0 picks the banner row and 2, checked next, the category row. Any other
        // value, for example 1, keeps lsv_item_horizontal.
        View m = layoutType==0? LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_horizontal_banner, parent, false):v;
        m = layoutType==2? LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_category, parent, false):m;
        return new ViewHolder(m);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        currentCategory = arrayItemCategory.get(position);
        holder.title.setText(currentCategory.getCategoryName());
        Picasso.with(context).load(currentCategory.getCategoryImageurl()).placeholder(R.drawable.ic_thumbnail).into(holder.image);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each later bind overwrites currentCategory, so the tapped row is fetched again
                // here.
                currentCategory = arrayItemCategory.get(position);
                String catStatus = currentCategory.getCategoryStatus();
                // These checks are separate ifs, not else-if, so a status holding several
                // keywords, such as "webview browser", starts each matching screen in turn.
                if (catStatus.contains("webview")) {
                    String catUrl= currentCategory.getCategoryUrl();
                    Intent webIntent1 = new Intent(context, ActivityWebView.class);
                    webIntent1.putExtra("str_url", catUrl);
                    webIntent1.putExtra("str_status", currentCategory.getCategoryStatus());
                    context.startActivity(webIntent1);
                }
                if (catStatus.contains("browser")){
                    String url = currentCategory.getCategoryUrl();
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(webIntent);
                }
                if (catStatus.contains("anothercategory")){
                    JsonConfig.CATEGORY_ID = currentCategory.getCategoryId();
                    JsonConfig.CATEGORY_TITLE = currentCategory.getCategoryName();
                    // The subcategory filter carries the URL-encoded name, so "News & Sports"
                    // becomes "&subcategory=News%20%26%20Sports".
                    JsonConfig.SEARCH_FAV = "&subcategory="+Uri.encode(currentCategory.getCategoryName());
                    Intent i = new Intent(context, ActivityCategoryList.class);
                    context.startActivity(i);
                }

                // Unlike the anothercategory path, this path leaves SEARCH_FAV as it was.
                if (catStatus.contains("normal")){
                    JsonConfig.CATEGORY_ID = currentCategory.getCategoryId();
                    JsonConfig.CATEGORY_TITLE = currentCategory.getCategoryName();
                    Intent i = new Intent(context, ActivityArticleListByCategory.class);
                    context.startActivity(i);
                }

                if(catStatus.contains("intent")) {

                    String packageName = catStatus.substring(catStatus.indexOf("[")+1, catStatus.indexOf("]"));

                    String dataType = catStatus.substring(catStatus.indexOf("(")+1, catStatus.indexOf(")"));

                    try {

                        Toast.makeText(context, "Loading " + currentCategory.getCategoryName(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A name of four characters or fewer, such as the empty one from "[]",
                        // leaves the intent open to any app.
                        if(packageName.length()>4){ intent.setPackage(packageName); } //if an app package is given, open only that app
                        intent.setDataAndType(Uri.parse(currentCategory.getCategoryUrl()), dataType);
                        intent.putExtra("title", currentCategory.getCategoryName());
                        context.startActivity(intent);

                    } catch (Exception e) {

                        // Any exception from the first attempt lands here, such as no activity
                        // found for the set package. The retry drops setPackage so any app
                        // handling dataType may open the URL, and an exception from the retry is
                        // not caught.
                        Toast.makeText(context, "Loading " + currentCategory.getCategoryName(), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(currentCategory.getCategoryUrl()), dataType);
                        intent.putExtra("title", currentCategory.getCategoryName());
                        context.startActivity(intent);
                    }}
            }
        });

    }
    @Override
    public int getItemCount() {
        return arrayItemCategory.size();
    }
}

package com.dorlalio.tvlanka.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.adapters.AdapterHorizontal;
import com.dorlalio.tvlanka.json.JsonUtils;
import com.dorlalio.tvlanka.models.ItemHorizontal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Every category as a tile in a two-column grid. ActivityCategoryList shows its sub-categories the
 * same way, through showCategoryGrid.
 */
public class FragmentArticleCategory extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        showCategoryGrid(getActivity(), view.findViewById(R.id.recycler_view), Config.SERVER_URL + "?category&one_id=" + Config.ONE_ID);
        return view;
    }

    /**
     * Fetches a "CategoryList" body from url and shows it in recyclerView as category tiles
     * (AdapterHorizontal type 2), two to a row. Taps open what each tile's status names.
     */
    public static void showCategoryGrid(Activity activity, RecyclerView recyclerView, String url) {
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        if (JsonUtils.isNetworkAvailable(activity)) {
            new MyTask(activity, recyclerView).execute(url);
        } else {
            Toast.makeText(activity, R.string.failed_connect_network, Toast.LENGTH_SHORT).show();
        }
    }

    private static class MyTask extends AsyncTask<String, Void, String> {
        private final Activity activity;
        private final RecyclerView recyclerView;

        MyTask(Activity activity, RecyclerView recyclerView) {
            this.activity = activity;
            this.recyclerView = recyclerView;
        }

        @Override
        protected String doInBackground(String... strings) {
            return JsonUtils.getJSONString(strings[0]);
        }

        /**
         * A null or empty body toasts. A missing key stops parsing at that item, keeping the
         * earlier ones.
         */
        @Override
        protected void onPostExecute(String s) {
            if (s == null || s.length() == 0) {
                Toast.makeText(activity, R.string.failed_connect_network, Toast.LENGTH_SHORT).show();
                return;
            }
            List<ItemHorizontal> categories = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONObject(s).getJSONArray("CategoryList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    categories.add(FragmentHorizontal.readCategory(jsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recyclerView.setAdapter(new AdapterHorizontal(activity, categories, 2));
        }
    }
}

package com.dorlalio.tvlanka.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.adapters.AdapterArticles;
import com.dorlalio.tvlanka.json.JsonUtils;
import com.dorlalio.tvlanka.models.ItemArticleList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The newest articles of every category, as an article list.
 */
public class FragmentArticleRecent extends Fragment {
    RecyclerView recyclerView;

    /**
     * Reads an "ArticleList" body as ActivityArticleListByCategory does: "nid" is kept as the
     * item's cat id, and a missing key stops parsing at that item, keeping the earlier ones.
     */
    public static List<ItemArticleList> parseArticles(String s) {
        List<ItemArticleList> articles = new ArrayList<>();
        try {
            JSONArray subArray = new JSONObject(s).getJSONArray("ArticleList");
            for (int i = 0; i < subArray.length(); i++) {
                JSONObject json = subArray.getJSONObject(i);
                ItemArticleList item = new ItemArticleList();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new MyTask().execute(Config.SERVER_URL + "?recent&one_id=" + Config.ONE_ID);
        } else {
            Toast.makeText(getContext(), R.string.failed_connect_network, Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private class MyTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return JsonUtils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null || s.length() == 0) {
                Toast.makeText(getContext(), R.string.failed_connect_network, Toast.LENGTH_SHORT).show();
                return;
            }
            recyclerView.setAdapter(new AdapterArticles(getActivity(), parseArticles(s)));
        }
    }
}

/*
 * Shows the newest articles across categories in a vertical list. onCreateView starts a fetch of
 * SERVER_URL + "?recent&one_id=" + ONE_ID, and MyTask later parses the body with the same parser
 * as the category article list, installing an AdapterArticles.
 */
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
import com.dorlalio.tvlanka.activities.ActivityArticleListByCategory;
import com.dorlalio.tvlanka.adapters.AdapterArticles;
import com.dorlalio.tvlanka.json.JsonUtils;

/**
 * The newest articles of every category, as an article list.
 */
public class FragmentArticleRecent extends Fragment {
    /**
     * This is set in onCreateView before the task starts, because onPostExecute sets the adapter
     * on it.
     */
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no network no fetch is made; the list stays empty after the toast.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new MyTask().execute(Config.SERVER_URL + "?recent&one_id=" + Config.ONE_ID);
        } else {
            Toast.makeText(getContext(), R.string.failed_connect_network, Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * The task is an inner class so it can use the fragment's context and recyclerView field.
     */
    private class MyTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return JsonUtils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or empty body toasts and leaves the list without an adapter.
            if (s == null || s.length() == 0) {
                Toast.makeText(getContext(), R.string.failed_connect_network, Toast.LENGTH_SHORT).show();
                return;
            }
            recyclerView.setAdapter(new AdapterArticles(getActivity(), ActivityArticleListByCategory.parseArticles(s)));
        }
    }
}

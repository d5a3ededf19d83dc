/*
 * Shows up to eleven rows of category items fetched as JSON from one server address. onCreateView
 * finds the views, gives each row its layout manager and spacing, creates the row lists, and
 * starts a MyTask when the network is available. MyTask downloads the text on a worker thread, and
 * on the main thread parseCategories clears every row, parses the "CategoryList" array, sorts each
 * entry into a row by its "cid" value, and binds the rows through setAdapterToRecyclerView. A
 * reload can start right away from the refresh button or three seconds after the refresh menu item
 * is chosen; rows 0 to 9 scroll sideways and row 10 is a two-column grid.
 */
package com.dorlalio.tvlanka.fragments;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalio.tvlanka.Config;
import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.adapters.AdapterHorizontal;
import com.dorlalio.tvlanka.json.JsonUtils;
import com.dorlalio.tvlanka.models.ItemHorizontal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHorizontal extends Fragment {

    RecyclerView recyclerView0;
    TextView textLine0;
    int loadCount = 0;

    RecyclerView recyclerView1;
    TextView textLine1;

    RecyclerView recyclerView2;
    TextView textLine2;

    RecyclerView recyclerView3;
    TextView textLine3;

    RecyclerView recyclerView4;
    TextView textLine4;

    RecyclerView recyclerView5;
    TextView textLine5;

    RecyclerView recyclerView6;
    TextView textLine6;

    RecyclerView recyclerView7;
    TextView textLine7;

    RecyclerView recyclerView8;
    TextView textLine8;

    RecyclerView recyclerView9;
    TextView textLine9;

    RecyclerView recyclerView10;
    TextView textLine10;

    /**
     * Built once in onCreateView and reused by every fetch, whether it is the first load, the
     * button or the menu item.
     */
    String serverUrl;
    /**
     * One list per row, and the number in each name equals the "cid" value whose entries it
     * collects. The lists are created once, and each load clears and refills them, so the adapters
     * set on the rows keep pointing at these same list objects.
     */
    List<ItemHorizontal> categoryItems0;
    List<ItemHorizontal> categoryItems1;
    List<ItemHorizontal> categoryItems2;
    List<ItemHorizontal> categoryItems3;
    List<ItemHorizontal> categoryItems4;
    List<ItemHorizontal> categoryItems5;
    List<ItemHorizontal>  categoryItems6;
    List<ItemHorizontal>  categoryItems7;
    List<ItemHorizontal>  categoryItems8;
    List<ItemHorizontal>  categoryItems9;
    List<ItemHorizontal> categoryItems10;

    ArrayList<String> nameList;
    ArrayList<String> idList;
    ArrayList<String> urlList;
    String[] nameArray;
    String[] urlArray;
    String[] idArray;

    /**
     * The progress bar shows while a fetch runs; the offline text and the refresh button are shown
     * or hidden together by gotInternet and noInternet.
     */
    ProgressBar progressBar;
    TextView noInternetText;
    Button refreshButton;

    /**
     * Converts density-independent pixels to real pixels using the screen density and rounds the
     * result; for example, 8 dp at a density of 2.0 gives 16 px. Every call in this class passes
     * 0, which gives 0 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Hides the offline message and the retry button; the progress bar is handled separately by
     * the task.
     */
    private void gotInternet(){
        noInternetText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);

    }
    private void noInternet(){
        noInternetText.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
    }

    /**
     * Waits 3000 ms on a Handler bound to the calling thread, which is the main thread when this
     * runs from the options menu, and then starts a new fetch. Nothing checks the network here; a
     * null or empty result makes parseCategories show the offline views instead.
     */
    private void refreshAgain() {
        //active delay for refresh
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new MyTask().execute(serverUrl);
            }
        }, 3000);
    }

    /**
     * Adds no menu items of its own; the refresh and home items handled below come from whatever
     * menu the host inflates.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_horizontal, container, false);
        // Without this call, onOptionsItemSelected would not receive the refresh and home menu
        // items.
        setHasOptionsMenu(true);
        recyclerView0 = view.findViewById(R.id.recycler_view0);

        recyclerView1 = view.findViewById(R.id.recycler_view1);
        recyclerView2 = view.findViewById(R.id.recycler_view2);
        recyclerView3 = view.findViewById(R.id.recycler_view3);
        recyclerView4 = view.findViewById(R.id.recycler_view4);
        recyclerView5 = view.findViewById(R.id.recycler_view5);
        recyclerView6 = view.findViewById(R.id.recycler_view6);
        recyclerView7 = view.findViewById(R.id.recycler_view7);
        recyclerView8 = view.findViewById(R.id.recycler_view8);
        recyclerView9 = view.findViewById(R.id.recycler_view9);
        recyclerView10 = view.findViewById(R.id.recycler_view10);

        textLine0= view.findViewById(R.id.text_line0);
        textLine1= view.findViewById(R.id.text_line1);
        textLine2= view.findViewById(R.id.text_line2);
        textLine3= view.findViewById(R.id.text_line3);
        textLine4= view.findViewById(R.id.text_line4);
        textLine5= view.findViewById(R.id.text_line5);
        textLine6= view.findViewById(R.id.text_line6);
        textLine7= view.findViewById(R.id.text_line7);
        textLine8= view.findViewById(R.id.text_line8);
        textLine9= view.findViewById(R.id.text_line9);
        textLine10= view.findViewById(R.id.text_line10);

        progressBar = view.findViewById(R.id.progressBar);
        noInternetText = view.findViewById(R.id.no_internet);
        refreshButton = view.findViewById(R.id.refresh_bth);

        // The server URL from Config, followed by a "category" query flag and a one_id parameter
        // that carries Config.ONE_ID.
        serverUrl = Config.SERVER_URL+"?category&one_id="+Config.ONE_ID;

        //refresh button function

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //active refresh
                Toast.makeText(getActivity(), "Please Wait..", Toast.LENGTH_SHORT).show();
                // Starts a fetch at once, with no network check; onPreExecute hides the offline
                // views while it runs.
                new MyTask().execute(serverUrl);
            }
        });

//0
        LinearLayoutManager mLayoutManager0 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // With a span count of 1 and a spacing of 0 px, every offset the decoration computes is 0,
        // so the items sit edge to edge.
        recyclerView0.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView0.setLayoutManager(mLayoutManager0);
        recyclerView0.setItemAnimator(new DefaultItemAnimator());

        //1
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView1.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());

//2
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView2.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView2.setLayoutManager(mLayoutManager2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());

        //3
        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView3.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView3.setLayoutManager(mLayoutManager3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());

        //4
        LinearLayoutManager mLayoutManager4 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView4.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView4.setLayoutManager(mLayoutManager4);
        recyclerView4.setItemAnimator(new DefaultItemAnimator());

        //5
        LinearLayoutManager mLayoutManager5 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView5.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView5.setLayoutManager(mLayoutManager5);
        recyclerView5.setItemAnimator(new DefaultItemAnimator());

        //6
        LinearLayoutManager mLayoutManager6 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView6.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView6.setLayoutManager(mLayoutManager6);
        recyclerView7.setItemAnimator(new DefaultItemAnimator());

        //7
        LinearLayoutManager mLayoutManager7 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView7.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView7.setLayoutManager(mLayoutManager7);
        recyclerView7.setItemAnimator(new DefaultItemAnimator());

        //8
        LinearLayoutManager mLayoutManager8 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView8.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView8.setLayoutManager(mLayoutManager8);
        recyclerView8.setItemAnimator(new DefaultItemAnimator());

        //9
        LinearLayoutManager mLayoutManager9 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView9.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView9.setLayoutManager(mLayoutManager9);
        recyclerView9.setItemAnimator(new DefaultItemAnimator());

        //10
        GridLayoutManager mLayoutManager10 = new GridLayoutManager(getContext(),2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The span count of 2 matches the grid's two columns, so the decoration's position % 2
        // gives the real column.
        recyclerView10.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(0), true));
        recyclerView10.setLayoutManager(mLayoutManager10);
        recyclerView10.setItemAnimator(new DefaultItemAnimator());


        //defining list
        categoryItems0 = new ArrayList<>();
        categoryItems1 = new ArrayList<>();
        categoryItems2 = new ArrayList<>();
        categoryItems3 = new ArrayList<>();
        categoryItems4 = new ArrayList<>();
        categoryItems5 = new ArrayList<>();
        categoryItems6 = new ArrayList<>();
        categoryItems7 = new ArrayList<>();
        categoryItems8 = new ArrayList<>();
        categoryItems9 = new ArrayList<>();
        categoryItems10 = new ArrayList<>();

        //registering list
        nameList = new ArrayList<>();
        idList = new ArrayList<>();
        urlList = new ArrayList<>();
        // Sized from lists that were just created, so each array has length zero.
        nameArray = new String[nameList.size()];
        urlArray = new String[urlList.size()];
        idArray = new String[idList.size()];

        //internet connection starting point
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new MyTask().execute(serverUrl);
            gotInternet();
        } else {
            noInternet();
        }

        return view;
    }

    /* Here, the build-in menu will be received.*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item schedules a delayed reload. The home item is consumed without doing
        // anything, and any other item goes to the default handling.
        switch (item.getItemId()) {
            case R.id.refresh:
                refreshAgain();
                return true;
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    /**
     * Binds one row. Type 0 and type 2 are passed to the adapter as given, and any other value
     * becomes type 1. An empty list hides both the row and its heading; a filled one shows them.
     */
    public void setAdapterToRecyclerView(TextView textField, RecyclerView recyclerView, List<ItemHorizontal> categoryItem, int type) {
        // An empty list hides both the row and its heading, so a category with no entries takes up
        // no space. A row that was filled before and is empty after a reload is hidden again.
        if(categoryItem.size()!=0) {
            recyclerView.setVisibility(View.VISIBLE);
            // Types 0 and 2 pass through unchanged and any other value becomes 1; for example, a
            // type of 5 builds an adapter with type 1.
            if(type==0) {
                AdapterHorizontal adapter = new AdapterHorizontal(getActivity(), categoryItem,0);
                recyclerView.setAdapter(adapter);
            }else if(type==2) {
                AdapterHorizontal adapter = new AdapterHorizontal(getActivity(), categoryItem,2);
                recyclerView.setAdapter(adapter);
            }else{
                AdapterHorizontal adapter = new AdapterHorizontal(getActivity(), categoryItem,1);
                recyclerView.setAdapter(adapter);
            }
            // The heading for the whole row comes from the first item's category_line alone. It
            // shows only when that text is longer than 2 characters: "ab" hides the heading and
            // "Drama" shows it.
            if (categoryItem.get(0).getCategoryLine().length() > 2) {
                textField.setText(categoryItem.get(0).getCategoryLine());
                textField.setVisibility(View.VISIBLE);
            } else {
                textField.setVisibility(View.GONE);
            }
        }
        else {
            recyclerView.setVisibility(View.GONE);
            textField.setVisibility(View.GONE);
        }
    }


    /**
     * Reads one "CategoryList" entry. A missing key throws JSONException.
     */
    public static ItemHorizontal readCategory(JSONObject jsonObject) throws JSONException {
        // Each of the seven keys must be present, or getString or getInt throws JSONException.
        // getInt also accepts a numeric string such as "3", but it throws if the value cannot be
        // turned into a number.
        ItemHorizontal categoryItem = new ItemHorizontal();
        categoryItem.setCategoryName(jsonObject.getString("category_name"));
        categoryItem.setCategoryId(jsonObject.getInt("cid"));
        categoryItem.setCategoryImageurl(jsonObject.getString("category_image"));
        categoryItem.setCategoryLine(jsonObject.getString("category_line"));
        categoryItem.setCategoryStatus(jsonObject.getString("news_status"));
        categoryItem.setCategoryUrl(jsonObject.getString("url"));
        categoryItem.setCategoryIcon(jsonObject.getString("icon"));
        return categoryItem;
    }

    /**
     * AsyncTask runs doInBackground on a worker thread and onPreExecute and onPostExecute on the
     * main thread. An instance can be executed only once, which is why every reload creates a new
     * MyTask.
     */
    private class MyTask extends AsyncTask<String, Void, String> {

        /**
         * Reads only the first argument, the URL that execute was given, and returns whatever
         * JsonUtils.getJSONString returns for it.
         */
        protected String fetchJson(String... params) {
            String url = params[0];
            return JsonUtils.getJSONString(url);
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchJson(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            parseCategories(s);
        }

        /**
         * Runs on the main thread before the download starts: it hides the offline views and shows
         * the spinner.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            gotInternet();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected void parseCategories(String s) {

            super.onPostExecute(s);

            progressBar.setVisibility(View.GONE);
            // A null or empty result counts as a failed fetch. In that case the lists are not
            // cleared and the rows are not rebound, so rows from an earlier load stay on screen
            // under the offline message.
            if(s == null||s.length()==0){
                noInternet();
            }
            else {
                gotInternet();
                // A reload replaces the rows instead of adding to them.
                for (List<ItemHorizontal> row : Arrays.asList(categoryItems0, categoryItems1, categoryItems2, categoryItems3, categoryItems4,
                        categoryItems5, categoryItems6, categoryItems7, categoryItems8, categoryItems9, categoryItems10)) {
                    row.clear();
                }
                try {
                    // The response must be an object with a "CategoryList" array; otherwise
                    // JSONException skips all the parsing and every row is bound empty.
                    JSONObject jObj = new JSONObject(s);
                    JSONArray jsonArray = jObj.getJSONArray("CategoryList");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // "cid" picks the row: values 0 to 10 each go to their own list, in the
                        // order they appear in the array, and any other value, such as 11 or -1,
                        // is read but not added anywhere. Several entries with the same cid all
                        // land in the same row.
                        int itemId = jsonObject.getInt("cid");
                        ItemHorizontal categoryItem = readCategory(jsonObject);

                        //adding category
                        if (itemId == 0) {
                            categoryItems0.add(categoryItem);
                        } else if (itemId == 1) {
                            categoryItems1.add(categoryItem);
                        } else if (itemId == 2) {
                            categoryItems2.add(categoryItem);
                        } else if (itemId == 3) {
                            categoryItems3.add(categoryItem);
                        } else if (itemId == 4) {
                            categoryItems4.add(categoryItem);
                        } else if (itemId == 5) {
                            categoryItems5.add(categoryItem);
                        } else if (itemId == 6) {
                            categoryItems6.add(categoryItem);
                        } else if (itemId == 7) {
                            categoryItems7.add(categoryItem);
                        } else if (itemId == 8) {
                            categoryItems8.add(categoryItem);
                        } else if (itemId == 9) {
                            categoryItems9.add(categoryItem);
                        } else if (itemId == 10) {
                            categoryItems10.add(categoryItem);
                        }
                        //ending of adding categories

                        //end of getting category
                    }
                    //json for loop
                } catch (JSONException e) {
                    // A bad entry stops the loop at that point, but the entries added before it
                    // stay in their lists, and the rows below are still bound with them.
                    e.printStackTrace();
                }

                // Row 0 uses adapter type 0, rows 1 to 9 use type 1, and the grid row 10 uses type
                // 2.
                setAdapterToRecyclerView(textLine0,recyclerView0,categoryItems0,0);
                setAdapterToRecyclerView(textLine1, recyclerView1, categoryItems1, 1);
                setAdapterToRecyclerView(textLine2, recyclerView2, categoryItems2, 1);
                setAdapterToRecyclerView(textLine3, recyclerView3, categoryItems3, 1);
                setAdapterToRecyclerView(textLine4, recyclerView4, categoryItems4, 1);
                setAdapterToRecyclerView(textLine5, recyclerView5, categoryItems5, 1);
                setAdapterToRecyclerView(textLine6, recyclerView6, categoryItems6, 1);
                setAdapterToRecyclerView(textLine7, recyclerView7, categoryItems7, 1);
                setAdapterToRecyclerView(textLine8, recyclerView8, categoryItems8, 1);
                setAdapterToRecyclerView(textLine9, recyclerView9, categoryItems9, 1);
                setAdapterToRecyclerView(textLine10, recyclerView10, categoryItems10, 2);


            }
        }

    }

    //setting spacing for grid list

    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * spanCount must be at least 1, because the column and both side offsets are divided by
         * it. spacing is in pixels.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets depend only on the item's position in the adapter: position % spanCount
            // gives its column, and position < spanCount means it is in the first row.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With edges, the outer sides get the full spacing and the gap between two columns
            // also adds up to the full spacing. For example, with spanCount 2 and spacing 16:
            // column 0 gets left 16 and right 8, column 1 gets left 8 and right 16, the first row
            // gets a top of 16, and every item gets a bottom of 16.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get nothing and only the inner gaps are split.
                // With spanCount 2 and spacing 16, column 0 gets left 0 and right 8, column 1 gets
                // left 8 and right 0, and only rows after the first get a top of 16.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}

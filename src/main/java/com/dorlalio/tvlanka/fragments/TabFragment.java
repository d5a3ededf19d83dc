/*
 * Hosts a two-page ViewPager and links its tabs to it: page 0 is FragmentArticleRecent and page 1
 * is FragmentArticleCategory, and the titles come from string resources.
 */
package com.dorlalio.tvlanka.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlalio.tvlanka.R;

public class TabFragment extends Fragment {
    /**
     * These static fields are shared by every instance, and each onCreateView overwrites them, so
     * they point at the most recently created views.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * getCount returns this number, but getItem and getPageTitle return null for any position
     * above 1, so raising it means extending both switches.
     */
    public static int int_items = 2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_layout, container, false);
        tabLayout = v.findViewById(R.id.tabs);
        viewPager = v.findViewById(R.id.viewpager);

        //setting tabs from adapter
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        // post runs setupWithViewPager later on the UI thread's message queue, after onCreateView
        // has returned the new view.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        return v;
    }

    /**
     * FragmentPagerAdapter keeps the page fragments it has created in the fragment manager and
     * calls getItem only when no fragment exists yet for a position.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return int_items;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0 : return new FragmentArticleRecent();
                case 1 : return new FragmentArticleCategory();

            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0 : return getResources().getString(R.string.tab1);
                case 1 : return getResources().getString(R.string.tab2);
            }
            return null;
        }
    }
}

/*
 * Collects five search fields and, when the button is pressed, builds a query string from them,
 * stores it with a results title in static fields on JsonConfig, and opens
 * ActivityArticleListByCategory.
 */
package com.dorlalio.tvlanka.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorlalio.tvlanka.R;
import com.dorlalio.tvlanka.activities.ActivityArticleListByCategory;
import com.dorlalio.tvlanka.json.JsonConfig;

public class FragmentSearch extends Fragment {

    EditText titleInput;
    EditText languageInput;
    EditText actorsInput;
    EditText storyInput;
    EditText categoryInput;
    Button searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_box, container, false);
        setHasOptionsMenu(true);
        titleInput = view.findViewById(R.id.title);
        languageInput = view.findViewById(R.id.language);
        actorsInput = view.findViewById(R.id.actors);
        storyInput = view.findViewById(R.id.story);
        categoryInput = view.findViewById(R.id.category);
        searchButton = view.findViewById(R.id.search_btn);

        // The Intent carries no extras; the title and the query reach the next screen only through
        // the JsonConfig static fields, which must be set before startActivity.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title,category,language,story,actors;
                // Appending "" turns the Editable into a String. An untouched field contributes an
                // empty value, and its key is still sent. Each value is encoded for the URL.
                title = titleInput.getText()+"";
                category = categoryInput.getText()+"";
                language = languageInput.getText()+"";
                story = storyInput.getText()+"";
                actors = actorsInput.getText()+"";

                JsonConfig.CATEGORY_TITLE = "Search Results";
                // For example, a title of "Big Day" with the other fields empty gives
                // "&search_box&title=Big%20Day&category=&language=&story=&actors=". The leading
                // "&" means the string is added to a URL that already has a query.
                JsonConfig.SEARCH_QUERY = "&search_box&title="+Uri.encode(title)+"&category="+Uri.encode(category)+"&language="+Uri.encode(language)+"&story="+Uri.encode(story)+"&actors="+Uri.encode(actors);

                Intent myIntent = new Intent(getContext(),ActivityArticleListByCategory.class);
                startActivity(myIntent);
            }
        });

        return view;
    }

    /**
     * These lifecycle overrides only call the base versions and add no behaviour.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

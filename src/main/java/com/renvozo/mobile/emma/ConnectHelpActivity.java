/*
 * A help screen that reads title and content pairs from the str_connect_help string array. It adds
 * each pair as a non-clickable ContentTxtView row inside main_content.
 */
package com.renvozo.mobile.emma;

import android.os.Bundle;
import android.view.ViewGroup;

import com.renvozo.mobile.emma.utils.ContentTxtView;

public class ConnectHelpActivity extends BaseActivity {

    private ViewGroup contentContainer;
    private String[] helpTexts;

    // the array holds title/content pairs
    private void populateHelpItems() {
        // The array must have an even length. With 4 entries, i takes the values 0 and 2 and
        // builds two rows, but with 5 entries the pass at i=4 reads index 5.
        for (int i = 0; i < helpTexts.length; i += 2) {
            ContentTxtView v = new ContentTxtView(this);
            v.setContent(helpTexts[i], helpTexts[i + 1]);
            v.setClickable(false);
            v.setLongClickable(false);
            contentContainer.addView(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_help);
        // This runs after the subclass layout is set, so the top bar is found in that layout and
        // the setTitle call below can use it.
        initViews();
        setTitle(R.string.title_activity_connect_help);
        helpTexts = this.getResources().getStringArray(R.array.str_connect_help);
        contentContainer = (ViewGroup) findViewById(R.id.main_content);
        populateHelpItems();
    }
}

/*
 * A base activity that inflates activity_base, makes the top bar's left button call onBackPressed,
 * centres the title, and applies a light, non-transparent status bar. It also adds status bar
 * padding to the content view. A subclass that sets its own layout can call initViews again to
 * bind that layout's views.
 */
package com.renvozo.mobile.emma;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;

public class BaseActivity extends AppCompatActivity{

    private MDTopBarView topBar;
    private RelativeLayout contentLayout;

    public void initViews(){
        // findViewById looks in the current content view, so this must run after setContentView.
        contentLayout = (RelativeLayout) findViewById(R.id.view_topcontent);
        topBar = (MDTopBarView) findViewById(R.id.emma_titleBar);

        if(topBar != null){
            topBar.setOnLeftClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    onBackPressed();
                }
            });
            topBar.centerTitle();
        }
        // Runs even when no top bar was found, so the status bar style is always applied.
        applyWindowStyle(contentLayout,true,false);
    }

    /**
     * setLeftClickListener, setTopBarTitle and setTitle all use topBar directly, so they require
     * initViews to have found emma_titleBar.
     */
    public void setLeftClickListener(View.OnClickListener listener)
    {
        topBar.setOnLeftClickListener(listener);
    }

    protected void applyWindowStyle(View statusBarPaddingView, boolean isLightMode, boolean isTransparent) {
        StatusBarUtil.setStatusBarStyle(this, isLightMode, isTransparent);
        StatusBarUtil.addStatusBarPadding(statusBarPaddingView);
    }

    public void setTopBarTitle(String title) {
        topBar.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initViews();
    }

    /**
     * Sends resource titles to the custom top bar instead of the activity's own title.
     */
    @Override
    public void setTitle(int titleId) {
        topBar.setTitle(getResources().getString(titleId));
    }
}

package com.renvozo.mtwallet;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.mtwallet.bean.LaunchWebParams;

/**
 * The wallet's web screen: shows the page of the LaunchWebParams it was started with ("param").
 */
public class WebViewActivity extends FragmentActivity {
    private WebLoadFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        LaunchWebParams params = (LaunchWebParams) getIntent().getSerializableExtra("param");
        if (params == null) {
            finish();
            return;
        }
        if (params.title != null) {
            setTitle(params.title);
        }
        if (savedInstanceState != null) {
            fragment = (WebLoadFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (fragment != null) {
                return;
            }
        }
        fragment = WebLoadFragment.newInstance(params);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}

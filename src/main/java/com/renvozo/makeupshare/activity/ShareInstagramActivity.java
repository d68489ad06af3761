package com.renvozo.makeupshare.activity;

import android.app.Activity;
import android.os.Bundle;

import com.renvozo.makeupshare.processor.InstagramActivityShareHandler;
import com.renvozo.makeupshare.processor.ShareHandler;
import com.renvozo.makeupshare.processor.ShareParams;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

/**
 * The screen of its own in which an Instagram share runs: it shares the content and image that it
 * was started with, then closes when the share ends.
 */
public class ShareInstagramActivity extends Activity {
    public static final String EXTRA_SHARE_CONTENT = "EXTRA_SHARE_CONTENT";
    public static final String EXTRA_SHARE_PATH = "EXTRA_SHARE_PATH";
    public static final String EXTRA_SHARE_FROM_MODULE = "EXTRA_SHARE_FROM_MODULE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InstagramActivityShareHandler handler = new InstagramActivityShareHandler();
        Object module = getIntent().getSerializableExtra(EXTRA_SHARE_FROM_MODULE);
        if (module instanceof SharePlatformStatistics.Module) {
            handler.setModule((SharePlatformStatistics.Module) module);
        }
        handler.setListener(new ShareHandler.ShareCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean result) {
                finish();
            }
        });
        handler.share(this, ShareParams.ShareParamsFactory.ofContentAndPath(
                getIntent().getStringExtra(EXTRA_SHARE_CONTENT), getIntent().getStringExtra(EXTRA_SHARE_PATH)));
    }
}

/*
 * Hosts a WebFragment in the SDK's web view layout and passes activity events to it. onCreate
 * reads an AccountSdkExtra from the intent, falling back to one built from the host client id, and
 * adds the fragment under its tag only if the FragmentManager has not already restored one.
 * Activity results go first to the SDK-wide WebAuthListener and then to the fragment. The back key
 * steps through the fragment's history before the activity closes.
 */
package com.renvozo.library.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.renvozo.library.account.R;
import com.renvozo.library.account.fragment.WebFragment;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.WebAuthListener;
import com.renvozo.library.account.util.AccountSdkLog;

public abstract class BaseAccountSdkWebViewActivity extends BaseAccountSdkActivity {

    /**
     * Set in onCreate, either from the tag lookup or newly created; stays null when the intent was
     * null and the activity finished.
     */
    protected WebFragment webFragment;
    /**
     * Options handed to WebFragment.newInstance; never null once onCreate has passed the
     * null-intent check.
     */
    protected AccountSdkExtra extra;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The global listener sees the result before the fragment, and either may be absent, so
        // each is null-checked on its own.
        WebAuthListener listener = AccountSdk.getAccountListener();
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }

        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screenshots unless debug logging is enabled
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The layout has to be set before the fragment transaction, because the fragment is added
        // into R.id.content_frame from it.
        setContentView(R.layout.accountsdk_webview_activity);
        if (getIntent() == null) {
            finish();
        } else {
            try {
                // If unparcelling throws, the fallback gives the bundle AccountSdkExtra's class
                // loader so that class can be resolved, then reads the same key again.
                extra = getIntent().getParcelableExtra(AccountSdkExtra.class.getSimpleName());
            } catch (Exception e2) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    extras.setClassLoader(AccountSdkExtra.class.getClassLoader());
                    extra = extras.getParcelable(AccountSdkExtra.class.getSimpleName());
                }
            }
            // Both paths can leave extra null, for example when the key is missing or getExtras
            // returns null, so a default is built here.
            if (extra == null) {
                extra = new AccountSdkExtra(AccountSdk.getClientIdForHost());
            }
            String tag = WebFragment.TAG;
            FragmentManager fragmentManager = getSupportFragmentManager();
            // After recreation the FragmentManager restores the fragment under this tag; reusing
            // it keeps a second WebFragment out of content_frame.
            webFragment = (WebFragment) fragmentManager.findFragmentByTag(tag);
            if (webFragment == null) {
                webFragment = WebFragment.newInstance(extra);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.content_frame, webFragment, tag);
                // The add still goes through after state has been saved, but it may then be lost
                // on restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment has history, the back key navigates back and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment != null) {
            if (webFragment.canGoBack()) {
                webFragment.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

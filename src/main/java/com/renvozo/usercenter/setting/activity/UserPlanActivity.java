/*
 * Hosts a web page inside CommonWebViewFragment, with a top bar and a checkbox that flips a stored
 * user-plan flag. start packs the URL into an intent. onCreate sets the layout, then attaches or
 * recovers the fragment, then wires the top bar, then the checkbox. The bar title follows the page
 * title through webTitleListener. The system back key and the bar's left button both step back in
 * web history first, and close the activity only when the page cannot go back.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.CommonWebViewFragment;
import com.renvozo.makeupcore.webview.EmptyWebViewCallback;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.usercenter.UsercenterResources;
import com.tencent.smtt.sdk.WebView;

public class UserPlanActivity extends MTBaseActivity {
    private static final String TAG = "Debug_" + UserPlanActivity.class.getSimpleName();
    private CommonWebViewExtra webExtra;
    private CommonWebViewFragment webFragment;
    private MDTopBarView topBarView;

    private EmptyWebViewCallback webTitleListener = new EmptyWebViewCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Each title the page reports replaces the bar title, including one set earlier from
            // webExtra.mTitle.
            topBarView.setTitle(title);
        }
    };

    @NonNull
    private static Intent createIntent(Context context, CommonWebViewExtra extra) {
        Intent intent = new Intent(context, UserPlanActivity.class);
        Bundle bundle = new Bundle();
        // The extra is keyed by the class's simple name, the same key initFragment reads back.
        bundle.putParcelable(CommonWebViewExtra.class.getSimpleName(), extra);
        intent.putExtras(bundle);
        return intent;
    }

    private void initTopBar() {
        topBarView = (MDTopBarView) findViewById(UsercenterResources.id.common_webview_topbar);
        useImmersiveMode(topBarView);
        topBarView.hideRightButton();
        // webExtra is set only on a fresh start in initFragment, so after a restore this title is
        // skipped and the page title fills the bar.
        if (webExtra != null && !TextUtils.isEmpty(webExtra.mTitle)) {
            topBarView.setTitle(webExtra.mTitle);
        }
        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!webFragment.goBack()) {
                    finish();// 退出此页
                }
            }
        });
        // Reloads only when the network is available; otherwise it shows the network-error toast.
        // This listener is set even though the right button is hidden just above.
        topBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {//弹出网络未连接提示
                    ToastUtil
                            .show(BaseApplication.getApplication().getResources().getString(UsercenterResources.string.error_network));
                } else {
                    webFragment.reload();
                }
            }
        });
    }

    public static void start(Context context, String url) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = url;
        // Only the URL is set, so the bar title comes from the loaded page.
        context.startActivity(createIntent(context, extra));
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            webExtra = getIntent().getParcelableExtra(CommonWebViewExtra.class.getSimpleName());
            webFragment = CommonWebViewFragment.newInstance(webExtra);
            webFragment.setWebViewCallback(webTitleListener);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(UsercenterResources.id.meitu_content_fl, webFragment, CommonWebViewFragment.TAG);
            ft.commitAllowingStateLoss();
        } else {
            // After a restore, the fragment manager has re-added the fragment, so it is looked up
            // by its tag. The callback is attached again because this activity instance has a new
            // listener object.
            webFragment = (CommonWebViewFragment) fragmentManager.findFragmentByTag(CommonWebViewFragment.TAG);
            webFragment.setWebViewCallback(webTitleListener);
        }
    }

    private void initCheckBox() {
        final CheckBox checkBox = (CheckBox) findViewById(UsercenterResources.id.cb_userplan);
        checkBox.setChecked(ModularPaths.isUserPlanEnabled());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is derived from the stored flag, not from isChecked, and the
                // change is then marked. For example: the stored flag is false and the user taps,
                // so the box is already checked; setChecked(true) changes nothing; the flag
                // becomes true and the changed marker is set.
                boolean oldStatus = ModularPaths.isUserPlanEnabled();
                checkBox.setChecked(!oldStatus);
                ModularPaths.setUserPlanEnabled(Boolean.valueOf(!oldStatus));
                ModularPaths.setUserPlanChanged(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            // Results are forwarded so the web fragment can handle requests it started, such as
            // file choosers.
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        //拦截系统返回键，判断网页返回状态
        if (webFragment.goBack()) {
            // true表示已经消费此事件,不进行后续处理
        } else {
            // false表示仍需进行后续处理
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UsercenterResources.layout.setting_user_plan_activity);
        // initFragment runs before initTopBar because the top bar's click handlers use
        // webFragment.
        initFragment(savedInstanceState);
        initTopBar();
        initCheckBox();
    }
}

/*
 * Hosts the firmware upgrade flow. The intro fragment is shown first, and the progress fragment
 * replaces it once the intro calls startUpgrade through its listener interface. While the
 * upgrading flag is set, back presses are ignored and the top bar's back button is hidden.
 * onResult clears the flag, stores false under upgradingKey and shows the back button again.
 * onCreate reads the stored flag, so opening the screen while it is true goes straight to the
 * progress fragment.
 */
package com.renvozo.mobile.emma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.mobile.emma.upgrade.UpgradeFragment;
import com.renvozo.mobile.emma.upgrade.UpgradeIntroFragment;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;

/**
 * 版本升级页面，包含了版本升级介绍和升级进度（升级中禁用返回键；
 * 升级结束后再显示返回键）
 */
public class EmmaUpgradeActivity extends AppCompatActivity implements UpgradeIntroFragment.UpgradeListener
        , UpgradeFragment.UpgradeListener {

    private UpgradeIntroFragment upgradeFragment;
    private UpgradeFragment resultFragment;

    private MDTopBarView topBar;
    private boolean upgrading = false;
    /**
     * Shared-preferences key: onCreate reads the flag from it and onResult writes it.
     */
    public static String upgradingKey = "IS_UPGRADING";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EmmaUpgradeActivity.class));
    }

    private void initTopBar() {
        topBar = (MDTopBarView) findViewById(AppResource.Id.emma_upgrade_titleBar);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.centerTitle();
    }

    /**
     * Reuses one fragment instance. replace leaves only this fragment in the content container,
     * and commitAllowingStateLoss lets the commit go through even after the activity state is
     * saved.
     */
    private void showUpgradeFragment() {
        if (null == upgradeFragment) {
            upgradeFragment = new UpgradeIntroFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(AppResource.Id.emma_upgrade_content_rl, upgradeFragment, UpgradeIntroFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    private void showResultFragment() {
        if (null == resultFragment) {
            resultFragment = new UpgradeFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(AppResource.Id.emma_upgrade_content_rl, resultFragment, UpgradeFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void startUpgrade() {
        // The flag is set before the back button is hidden and the fragment swapped, so
        // onBackPressed is already blocked when the progress fragment appears.
        upgrading = true;
        topBar.hideLeftView();
        showResultFragment();
    }

    protected void setStatusBarStyle(final View titleBar, boolean isTransparentEnabled, boolean dark) {
        StatusBarUtil.setStatusBarStyle(this, isTransparentEnabled, dark);
        StatusBarUtil.addStatusBarPadding(titleBar);
    }


    @Override
    public void onResult(boolean success) {
        // The success value is not used; the flag is cleared and false is stored whether the
        // upgrade succeeded or failed.
        upgrading = false;
        SharePreferenceUtil.putBoolean(upgradingKey, upgrading);
        topBar.showLeftView();
    }

    @Override
    public void onBackPressed() {
        // A system back press is swallowed while an upgrade is running.
        if (!upgrading) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.activity_emma_upgrade);
        // The status bar is styled and the title bar padded before initTopBar wires its buttons.
        setStatusBarStyle(findViewById(AppResource.Id.emma_upgrade_titleBar), true, false);
        initTopBar();
        // The stored flag decides which fragment is shown first; a missing value counts as false.
        upgrading = SharePreferenceUtil.getBoolean(upgradingKey, false);
        if (upgrading) {
            startUpgrade();
        } else {
            showUpgradeFragment();
        }
    }
}

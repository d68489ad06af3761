/*
 * Hosts the firmware upgrade flow in one content container. It starts with the intro fragment,
 * swaps in the upgrade fragment when the intro calls onUpgrade, and takes the final result back
 * from that fragment. The upgrading flag is set on start and cleared on the result, and the title
 * bar's back control is hidden in between. Together these keep the user from leaving while the
 * upgrade runs.
 */
package com.renvozo.makeupassistant.skindetector.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renvozo.makeupassistant.R;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;

public class SkinDetectorUpgradeActivity extends MTBaseActivity implements SkinDetectorUpgradeFragment.UpgradeResultListener,
        SkinDetectorIntroduceFragment.IntroduceListener
{
    /**
     * Both fragments are created once and reused; each show method replaces whatever is in the
     * shared container.
     */
    private SkinDetectorIntroduceFragment introduceFragment;
    private SkinDetectorUpgradeFragment upgradeFragment;

    /**
     * True from onUpgrade until onUpgradeResult, for either a success or a failure; while true,
     * onBackPressed does nothing.
     */
    private boolean upgrading = false;
    private MDTopBarView topBarView;


    /**
     * 开始页面
     *
     * @param activity 源页面
     */
    public static void start(Activity activity)
    {
        // Needs only the source activity; no extras are passed, since the fragments read the
        // firmware bin from the holder.
        activity.startActivity(new Intent(activity, SkinDetectorUpgradeActivity.class));
    }

    private void initTitleBar()
    {
        topBarView = (MDTopBarView) findViewById(R.id.skin_detector_upgrade_titleBar);
        topBarView.setOnLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The left title button closes the whole upgrade screen.
                finish();
            }
        });
        topBarView.hideRightView();
    }

    private void showIntroduceFragment()
    {
        if (introduceFragment == null)
        {
            introduceFragment = new SkinDetectorIntroduceFragment();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.skin_detector_upgrade_content_rl, introduceFragment, SkinDetectorIntroduceFragment.class.getSimpleName());
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // but the change may then be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    private void showUpgradeFragment()
    {
        if (upgradeFragment == null)
        {
            upgradeFragment = new SkinDetectorUpgradeFragment();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.skin_detector_upgrade_content_rl, upgradeFragment, SkinDetectorUpgradeFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onUpgrade()
    {
        upgrading = true;
        // Hides the left button that would finish the activity, so the upgrade cannot be left
        // midway; onUpgradeResult shows it again.
        topBarView.hideLeftView();
        showUpgradeFragment();
    }

    @Override
    public void onUpgradeResult(boolean result)
    {
        upgrading = false;
        topBarView.showLeftView();
    }

    @Override
    public void onBackPressed()
    {
        // While upgrading, the back press is swallowed.
        if (upgrading)
        {
            // 升级过程中不允许返回前一页
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_detector_upgrade_activity);
        useImmersiveMode(findViewById(R.id.skin_detector_upgrade_titleBar));

        // The title bar is set up before the first fragment, because both callbacks use
        // topBarView.
        initTitleBar();
        showIntroduceFragment();
    }
}

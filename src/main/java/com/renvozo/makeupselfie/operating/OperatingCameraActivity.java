package com.renvozo.makeupselfie.operating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.H5Param;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupselfie.operating.theme.OperatingThemeListFragment;

/**
 * The camera page opened from a web campaign: it lists the campaign's theme makeups (the bag the
 * H5 parameters name) and returns the one the user picks to the caller.
 */
public class OperatingCameraActivity extends MTBaseActivity {
    public static final String EXTRA_MAKEUP_ID = "makeup_id";

    /** The parameters of the page being started; an intent can't carry them. */
    private static H5Param pendingParam;

    private H5Param param;

    public static void start(Activity activity, H5Param h5Param, int requestCode) {
        pendingParam = h5Param;
        Intent intent = new Intent(activity, OperatingCameraActivity.class);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = pendingParam;
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.custom);
        setContentView(root);
        OperatingThemeListFragment fragment = new OperatingThemeListFragment();
        fragment.setSelectListener(new OperatingThemeListFragment.ConcreteSelectListener() {
            @Override
            public void onConcreteSelected(ThemeMakeupConcrete concrete) {
                Intent data = new Intent();
                data.putExtra(EXTRA_MAKEUP_ID, concrete.getMakeupId());
                setResult(RESULT_OK, data);
            }
        });
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        if (param != null) {
            fragment.loadParams(param);
        }
    }
}

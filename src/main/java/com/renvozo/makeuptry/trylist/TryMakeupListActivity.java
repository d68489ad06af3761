/*
 * Hosts one of three try-on list screens chosen by an int extra: start() puts the type in the
 * launching intent, and onCreate reads it back to set the title and place a trend, brand or
 * subject fragment in the container. showFragment stores listType and the matching fragment field,
 * and refreshCurrent reads both to forward a title-bar tap to that fragment's scrollToTop. The
 * layout must be set before the title bar is looked up, and the title bar must exist before
 * listeners and the fragment are set up.
 */
package com.renvozo.makeuptry.trylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.trylist.brand.BrandListFragment;
import com.renvozo.makeuptry.trylist.subject.SubjectListFragment;
import com.renvozo.makeuptry.trylist.trend.TrendFragment;

public class TryMakeupListActivity extends MTBaseActivity {

    private static final String TAG = TryMakeupListActivity.class.getSimpleName();

    private static final String EXTRA_TYPE = "type";
    private MDTopBarView titleBar;
    private SubjectListFragment subjectFragment;

    private int listType;
    private BrandListFragment brandFragment;
    private TrendFragment trendFragment;

    /**
     * 展示对应类型的列表页面
     */
    private void showFragment() {
        // A missing extra gives 0, the trend list. Only 0, 1 and 3 place a fragment; any other
        // value, such as 2, leaves the title unset and commits an empty transaction.
        listType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (listType) {
            case 0:
                titleBar.setTitle(getString(R.string.try_makeup_title_hot));
                trendFragment = TrendFragment.newInstance();
                // All three cases use the same tag, so whichever fragment is shown is found under
                // TAG.
                ft.replace(R.id.try_makeup_list_container, trendFragment, TAG);
                break;
            case 1:
                titleBar.setTitle(getString(R.string.try_makeup_title_all_brand));
                brandFragment = BrandListFragment.newInstance();
                ft.replace(R.id.try_makeup_list_container, brandFragment, TAG);
                break;
            case 3:
                titleBar.setTitle(getString(R.string.try_makeup_title_editor_pick));
                subjectFragment = SubjectListFragment.newInstance();
                ft.replace(R.id.try_makeup_list_container, subjectFragment, TAG);
                break;
            default:
                break;
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // change can then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    public static void start(Activity from, int listType) {
        Intent intent = new Intent(from, TryMakeupListActivity.class);
        intent.putExtra(EXTRA_TYPE, listType);
        from.startActivity(intent);
    }

    private void initTitleBar() {
        titleBar = (MDTopBarView) findViewById(R.id.try_makeup_list_titlebar);
        useImmersiveMode(titleBar); // 设置状态栏透明
    }

    private void initListeners() {
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A tap anywhere on the title bar scrolls the current list to the top; taps that
        // isQuickRepeat(500L) flags as repeats are ignored.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isQuickRepeat(500L)) {
                    refreshCurrent();
                }
            }
        });
    }

    /**
     * 当前列表滚动到顶部
     */
    private void refreshCurrent() {
        // Each case calls the fragment that showFragment created for the same type; other types do
        // nothing.
        switch (listType) {
            case 0:
                trendFragment.scrollToTop();
                break;
            case 1:
                brandFragment.scrollToTop();
                break;
            case 3:
                subjectFragment.scrollToTop();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.try_makeup_list_activity);
        // initTitleBar must run first, because initListeners and showFragment both use titleBar.
        initTitleBar();
        initListeners();
        showFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

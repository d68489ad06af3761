/*
 * Keeps two tab strips in step over one list of skin results. Both navigators share a single
 * adapter, so they always show the same titles, and each strip has its own helper for animating
 * selection. selectTab moves both helpers together. Title clicks are forwarded to the listener
 * unless clicks are locked. setResults refills the shared list and notifies the adapter, which
 * rebuilds both strips.
 */
package com.renvozo.makeupassistant.report.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.result.skin.SkinReportResult;
import com.renvozo.makeupcore.widget.indicator.MTCommonNavigator;
import com.renvozo.makeupcore.widget.indicator.MTCommonPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class SkinTabController {
    /**
     * Drive the selection animation of the primary and secondary strips respectively, each with a
     * 300 ms duration.
     */
    private FragmentContainerHelper primaryHelper;
    private FragmentContainerHelper secondaryHelper;
    private TabClickListener listener;
    private boolean clickLocked;
    /**
     * Backing data for the adapter; it is refilled in place so the adapter keeps reading the same
     * list object.
     */
    private List<SkinReportResult> results = new ArrayList<>();
    private CommonNavigatorAdapter adapter;

    /**
     * The adapter has to exist before setupNavigator runs, since each navigator attaches it.
     */
    SkinTabController(MagicIndicator primary, MagicIndicator secondary) {
        primaryHelper = new FragmentContainerHelper(primary);
        primaryHelper.setDuration(300);

        secondaryHelper = new FragmentContainerHelper(secondary);
        secondaryHelper.setDuration(300);

        // Only the secondary strip gets a white background.
        secondary.setBackgroundColor(Color.WHITE);

        adapter = createAdapter();
        setupNavigator(primary);
        setupNavigator(secondary);
    }

    private CommonNavigatorAdapter createAdapter() {
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Zero until setResults supplies data, so both strips start with no tabs.
                return results.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Underline settings: a 13 dp horizontal offset and a 3 dp height, drawn in black.
                MTCommonPagerIndicator indicator = new MTCommonPagerIndicator(context);
                indicator.setMode(3);
                indicator.setXOffset(DensityUtil.dpToPx(13.0F));
                indicator.setIndicatorColor(Color.BLACK);
                indicator.setIndicatorHeight(DensityUtil.dpToPxExact(3.0F));
                return indicator;
            }

            /**
             * 每个项目的view及动作
             **/
            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                // Each title view is built from the result at its index.
                final SkinReportResult skinReportResult = results.get(index);
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lock is read at click time, so setClickLocked also affects title
                        // views that already exist.
                        if (!clickLocked) {
                            if (listener != null) {
                                listener.onTabClick(index);
                            }
                        }
                    }
                });
                commonPagerTitleView.setContentView(AppResources.Layouts.report_tab_indicator_item);
                bindTitle(skinReportResult, commonPagerTitleView, index);
                return commonPagerTitleView;
            }

            // Bolds the name when its tab is selected and returns it to normal when deselected;
            // enter and leave progress is ignored.
            private void bindTitle(final SkinReportResult skinReportResult, final CommonPagerTitleView commonPagerTitleView, final int index) {
                final TextView tabNameTv = (TextView) commonPagerTitleView.findViewById(AppResources.Ids.tab_name_tv);
                tabNameTv.setText(skinReportResult.getName());
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        tabNameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tabNameTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
            }
        };
    }

    /**
     * Attaches a navigator with the shared adapter, no touch following and adjacent titles
     * previewed. It then adds a 1 dp divider along the bottom edge using FrameLayout params with
     * bottom gravity.
     */
    private void setupNavigator(MagicIndicator magicIndicator) {
        MTCommonNavigator commonNavigator = new MTCommonNavigator(magicIndicator.getContext());
        commonNavigator.setFollowTouch(false);
        commonNavigator.setPreviewAdjacentTitle(true);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);

        int height = DensityUtil.dpToPx(1.0F);
        View line = new View(magicIndicator.getContext());
        line.setBackgroundColor(magicIndicator.getContext().getResources().getColor(AppResources.Colors.color_f8f8f8));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.gravity = Gravity.BOTTOM;
        magicIndicator.addView(line, layoutParams);
    }

    /**
     * Accepts only 0 to size minus 1, e.g. with five results tab 5 is ignored; both helpers are
     * updated so the strips never disagree.
     */
    void selectTab(int tab) {
        if (tab < 0 || tab > results.size() - 1)
            return;
        primaryHelper.handlePageSelected(tab, true);
        secondaryHelper.handlePageSelected(tab, true);
    }

    public void setListener(TabClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and an empty one clears every tab; elements are copied, so later
     * changes to the caller's list do not show up here.
     */
    public void setResults(List<SkinReportResult> skinReportResultList) {
        if (skinReportResultList == null) return;
        results.clear();
        results.addAll(skinReportResultList);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When true, title clicks are swallowed and never reach the listener.
     */
    void setClickLocked(boolean clickLocked) {
        this.clickLocked = clickLocked;
    }

    public interface TabClickListener {
        void onTabClick(int tab);
    }


}

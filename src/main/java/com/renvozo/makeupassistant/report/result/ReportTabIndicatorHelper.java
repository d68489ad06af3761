/*
 * Keeps a top and a bottom MagicIndicator tab strip showing the same list of part results through
 * one shared adapter. The constructor gives each strip its own FragmentContainerHelper and a
 * navigator bound to that adapter, so one notifyDataSetChanged in setParts refreshes both strips.
 * selectTab moves both strips together. A tab click does not select anything here: it is only
 * passed to the registered listener, and not at all while clicks are blocked.
 */
package com.renvozo.makeupassistant.report.result;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.result.makeup.BasePartResult;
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

public class ReportTabIndicatorHelper {
    /**
     * Each helper animates selection changes for one strip, using the 300 ms duration set in the
     * constructor.
     */
    private FragmentContainerHelper topHelper;
    private FragmentContainerHelper bottomHelper;
    private CommonNavigatorAdapter adapter;

    /**
     * Backing list for the adapter, cleared and refilled in place by setParts so the adapter keeps
     * reading the same list.
     */
    private List<BasePartResult> parts = new ArrayList<BasePartResult>();
    private boolean clickBlocked;
    private OnTabClickListener tabClickListener;

    ReportTabIndicatorHelper(MagicIndicator topIndicator, MagicIndicator bottomIndicator) {
        topHelper = new FragmentContainerHelper(topIndicator);
        topHelper.setDuration(300);

        bottomHelper = new FragmentContainerHelper(bottomIndicator);
        bottomHelper.setDuration(300);

        bottomIndicator.setBackgroundColor(Color.WHITE);

        // Must run before setupNavigator, because each navigator is given whatever the adapter
        // field holds at that moment.
        adapter = createAdapter();
        setupNavigator(topIndicator);
        setupNavigator(bottomIndicator);
    }

    private CommonNavigatorAdapter createAdapter() {
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows parts, so an empty list gives empty strips.
                return parts.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MTCommonPagerIndicator indicator = new MTCommonPagerIndicator(context);
                indicator.setMode(3);
                indicator.setXOffset(DensityUtil.dpToPxInt(13.f));
                indicator.setIndicatorColor(Color.BLACK);
                indicator.setIndicatorHeight(DensityUtil.dpToPx(3.f));

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // The click listener below captures this position, which indexes parts.
                final BasePartResult result = parts.get(position);
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time, so changes to the blocked flag or the listener
                        // made after this title view was built still apply.
                        if (!clickBlocked && tabClickListener != null) {
                            tabClickListener.onTabClick(position);
                        }
                    }
                });

                titleView.setContentView(AppResources.layout.report_tab_indicator_item);

                bindTitle(result, titleView);

                return titleView;
            }

            private void bindTitle(BasePartResult result, CommonPagerTitleView titleView) {
                // The selected tab's name turns bold and the others go back to normal. onLeave and
                // onEnter do nothing, so scrolling between tabs does not change the style.
                final TextView tabNameTv = (TextView) titleView.findViewById(AppResources.id.tab_name_tv);
                tabNameTv.setText(result.getPartName());

                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        tabNameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tabNameTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
            }
        };
    }

    /**
     * Used for both strips despite the parameter name. It also lays a 1 dp full-width separator
     * line along the strip's bottom edge.
     */
    private void setupNavigator(MagicIndicator topIndicator) {
        MTCommonNavigator navigator = new MTCommonNavigator(topIndicator.getContext());
        navigator.setFollowTouch(false);
        navigator.setPreviewAdjacentTitle(true);
        navigator.setAdapter(adapter);

        topIndicator.setNavigator(navigator);

        int lineHeight = DensityUtil.dpToPxInt(1.f);
        View lineView = new View(topIndicator.getContext());
        lineView.setBackgroundColor(topIndicator.getContext().getResources().getColor(AppResources.color.color_f8f8f8));

        FrameLayout.LayoutParams lineLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                lineHeight
        );
        lineLayoutParams.gravity = Gravity.BOTTOM;

        // Added after the navigator, so the line draws on top of it.
        topIndicator.addView(lineView, lineLayoutParams);
    }

    void selectTab(int tab) {
        // Out-of-range tabs are ignored. With 3 parts, only 0 to 2 are accepted, and with no parts
        // size minus one is -1, so every tab is rejected.
        if (tab >= 0 && tab <= parts.size() - 1) {
            topHelper.handlePageSelected(tab, true);
            bottomHelper.handlePageSelected(tab, true);
        }
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setParts(List<BasePartResult> newParts) {
        // A null list is ignored and the current tabs stay. An empty list clears both strips. The
        // elements are copied into the helper's own list, so later changes to newParts do not
        // reach the tabs.
        if (newParts != null) {
            parts.clear();
            parts.addAll(newParts);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only stops clicks from reaching the listener. selectTab still works while clicks are
     * blocked.
     */
    void setClickBlocked(boolean clickBlocked) {
        this.clickBlocked = clickBlocked;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}

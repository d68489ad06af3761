/*
 * Drives a tab strip that lists detecting lights and reports which one the user taps. The
 * constructor sets up a FragmentContainerHelper for animated selection and builds an adapter that
 * reads titles live from the lights list. It installs that adapter through a navigator and adds a
 * thin divider under the strip. setLights refills the list and refreshes the adapter. A tap moves
 * the indicator and then notifies the listener, while selectLight moves the indicator from code
 * without notifying anyone.
 */
package com.renvozo.makeupassistant.skindetector.detecting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.library.util.ui.DensityUtil;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.indicator.MTCommonNavigator;
import com.renvozo.makeupcore.widget.indicator.MTCommonPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class LightIndicatorHelper {
    /**
     * This is the helper's own copy of the lights; the adapter indexes into it, so tab positions
     * match list positions.
     */
    private List<DetectingLight> lights;
    /**
     * Moves the indicator to a position; both taps and selectLight go through it.
     */
    private FragmentContainerHelper indicatorHelper;
    private CommonNavigatorAdapter titleAdapter;

    public interface OnLightSelectedListener {
        void onLightSelected(DetectingLight light);
    }

    /**
     * Optional; taps still move the indicator when it is null.
     */
    private OnLightSelectedListener listener;

    LightIndicatorHelper(MagicIndicator indicator) {
        lights = new ArrayList<>();
        indicatorHelper = new FragmentContainerHelper(indicator);
        // Indicator switches animate over 300 ms.
        indicatorHelper.setDuration(300);
        // The adapter must exist before setupNavigator runs, because that method hands it to the
        // navigator.
        titleAdapter = createTitleAdapter();
        setupNavigator(indicator);
    }

    private CommonNavigatorAdapter createTitleAdapter() {
        return new CommonNavigatorAdapter() {
            // Pixel sizes are computed once per adapter and reused for every title view.
            final int textSize = DensityUtil.dip2px(15.0f);
            final int padding = DensityUtil.dip2px(20.0f);

            @Override
            public int getCount() {
                // Read live, so the tab count follows setLights once notifyDataSetChanged is
                // called; zero lights gives no tabs.
                return lights.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MTCommonPagerIndicator indicator = new MTCommonPagerIndicator(context);
                indicator.setMode(3);
                indicator.setXOffset(DensityUtil.dip2px(-6.0f));
                indicator.setIndicatorColor(Color.BLACK);
                indicator.setAdjacentGap(2);
                indicator.setIndicatorHeight(DensityUtil.dip2fpx(2.5f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // index and light are captured as finals, so the click handler below reports the
                // tab it was built for.
                final DetectingLight light = lights.get(index);
                SimplePagerTitleView titleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        // Normal and selected colors are both black, so bold type plus the
                        // indicator is what marks the selected tab.
                        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                };

                titleView.setPadding(padding, 0, padding, 0);
                titleView.setText(light.getName());
                titleView.setNormalColor(Color.BLACK);
                titleView.setSelectedColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The indicator moves with animation before the listener hears of the
                        // choice.
                        indicatorHelper.handlePageSelected(index, true);
                        if (listener != null) {
                            listener.onLightSelected(light);
                        }
                    }
                });
                return titleView;
            }
        };
    }

    private void setupNavigator(MagicIndicator indicator) {
        MTCommonNavigator navigator = new MTCommonNavigator(indicator.getContext());
        navigator.setFollowTouch(false);
        navigator.setAdjustMode(true);
        navigator.setPreviewAdjacentTitle(true);
        navigator.setAdapter(titleAdapter);
        indicator.setNavigator(navigator);

        // A 0.5 dp divider in color_e5e5e5 is pinned to the bottom of the indicator across its
        // full width.
        int lineHeight = DensityUtil.dip2px(0.5f);
        View line = new View(indicator.getContext());
        line.setBackgroundColor(indicator.getContext().getResources().getColor(AppResources.color.color_e5e5e5));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
        params.gravity = Gravity.BOTTOM;
        indicator.addView(line, params);
    }


    public void selectLight(DetectingLight light) {
        if (light != null) {
            // Lookup uses equals, so the light must match an entry from the last setLights; a null
            // or unknown light is ignored.
            int index = lights.indexOf(light);
            if (index != -1) {
                // Passing false asks for no smooth scroll, and the listener is not called, so
                // setting a light from code does not come back as a user choice.
                indicatorHelper.handlePageSelected(index, false);
            }
        }
    }

    public void setListener(OnLightSelectedListener listener) {
        this.listener = listener;
    }

    public void setLights(List<DetectingLight> lights) {
        // An empty list, as judged by ListUtils, is ignored and the previous lights stay shown;
        // otherwise the contents are replaced, not merged.
        if (!ListUtils.isEmpty(lights)) {
            this.lights.clear();
            this.lights.addAll(lights);
            if (titleAdapter != null) {
                titleAdapter.notifyDataSetChanged();
            }
        }
    }
}

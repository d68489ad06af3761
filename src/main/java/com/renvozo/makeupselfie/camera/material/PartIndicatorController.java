/*
 * Drives a MagicIndicator tab strip of SelfiePart titles. The constructor wires a navigator, its
 * adapter and a FragmentContainerHelper, and setParts fills the list the adapter reads for its
 * count and titles. Page switching goes through the helper via selectPage and deselectPage, while
 * selectPart records the chosen part and restyles its title. Title clicks only notify the
 * OnPartSelectedListener, so a click changes the shown selection only if the listener calls back
 * into these methods. The textHighlighted flag sets both the title text colour and the indicator
 * drawable level.
 */
package com.renvozo.makeupselfie.camera.material;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupcore.widget.indicator.MTCommonNavigator;
import com.renvozo.makeupcore.widget.indicator.MTCommonPagerIndicator;
import com.renvozo.makeupselfie.AppResources;
import com.renvozo.makeupselfie.camera.material.model.SelfiePart;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class PartIndicatorController {

    /**
     * When true, titles use transparentTextColor and the indicator drawable is set to level 1;
     * when false, titles use normalTextColor and the drawable is set to level 0.
     */
    private boolean textHighlighted = true;
    private int normalTextColor;
    private int transparentTextColor;

    private List<SelfiePart> parts = new ArrayList<>();
    private SelfiePart selectedPart;

    /**
     * Stays null until the navigator asks the adapter for its indicator in getIndicator; the
     * constructor parameter of the same name does not set it.
     */
    private MTCommonPagerIndicator indicator;
    private MTCommonNavigator navigator;
    /**
     * Holds the selected page index and animates the switch over the 300 ms set in the
     * constructor.
     */
    private FragmentContainerHelper navigatorHelper;
    private PartNavigatorAdapter navigatorAdapter;

    private OnPartSelectedListener selectionListener;

    /**
     * The adapter is set on the navigator before the navigator is attached, so it is in place when
     * the MagicIndicator starts using it. The colours are read once here, so later resource
     * changes are not picked up.
     */
    PartIndicatorController(@NonNull MagicIndicator indicator) {
        navigatorHelper = new FragmentContainerHelper(indicator);
        navigatorHelper.setDuration(300);

        navigator = new MTCommonNavigator(indicator.getContext());
        navigator.setFollowTouch(false);
        navigator.setPreviewAdjacentTitle(true);
        navigatorAdapter = new PartNavigatorAdapter();
        navigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(navigator);

        normalTextColor = indicator.getResources().getColor(AppResources.ColorResources.beauty_theme_makeup_normal_text);
        transparentTextColor = indicator.getResources().getColor(AppResources.ColorResources.beauty_theme_makeup_transparent_text);
    }

    /**
     * Loads the level-list drawable on the first call, then picks level 1 or 0 from
     * textHighlighted and invalidates so the change is drawn. It does nothing until getIndicator
     * has created the indicator.
     */
    private void updateIndicatorDrawable() {
        if (indicator != null) {
            Drawable drawable = indicator.getIndicatorDrawable();
            if (drawable == null) {
                drawable = indicator.getResources().getDrawable(AppResources.DrawableResources.theme_makeup_category_select_indicator_level_list);
                indicator.setIndicatorDrawable(drawable);
            }
            drawable.setLevel(textHighlighted ? 1 : 0);
            indicator.invalidate();
        }
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < parts.size();
    }

    public SelfiePart getPart(int index) {
        // Returns null for an index outside 0..size-1, for example -1 or parts.size().
        return isValidIndex(index) ? parts.get(index) : null;
    }

    @NonNull
    public List<SelfiePart> getParts() {
        // Returns the live backing list, not a copy; editing it directly skips the adapter
        // notification that setParts sends.
        return parts;
    }

    public void setSelectionListener(OnPartSelectedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Copies the given elements into the existing list, so later changes to the caller's list have
     * no effect here; a null argument throws at addAll. It then points the helper, without
     * animation, at the previously selected part's new index. If that part is null or absent from
     * the new list, indexOf gives -1 and nothing is selected.
     */
    public void setParts(List<SelfiePart> parts) {
        this.parts.clear();
        this.parts.addAll(parts);
        this.navigatorAdapter.notifyDataSetChanged();
        deselectPage(this.parts.indexOf(selectedPart));
    }

    public SelfiePart getSelectedPart() {
        return selectedPart;
    }

    public void selectPart(int position) {
        // An invalid position stores null, and updateTitleStyle then finds no part and leaves the
        // view alone.
        selectedPart = getPart(position);
        updateTitleStyle(position);
    }

    public void updateTitleStyle(int position) {
        // This is null when the navigator has no title view at this position yet, which the check
        // below tolerates.
        IPagerTitleView pagerTitleView = navigator.getPagerTitleView(position);
        SelfiePart part = getPart(position);
        if (pagerTitleView != null && part != null && pagerTitleView instanceof View) {
            View view = (View) pagerTitleView;
            // Assumes the title content was inflated from selfie_part_indicator_item, which
            // contains part_name_tv.
            TextView nameTv = (TextView) view.findViewById(AppResources.IdResources.part_name_tv);
            nameTv.setText(part.getNameStringRes());
            int color = textHighlighted ? transparentTextColor : normalTextColor;
            nameTv.setTextColor(color);
        }
    }

    public void selectPage(int position) {
        // -1 is the "not found" result of indexOf, passed through from callers such as setParts.
        if (position != -1) {
            navigatorHelper.handlePageSelected(position, true);
        }
    }

    public void deselectPage(int position) {
        if (position != -1) {
            // Passing false makes the helper jump to the page without the 300 ms animation; it
            // still makes this page the selected one.
            navigatorHelper.handlePageSelected(position, false);
        }
    }

    // Indicator Navigator Adapter
    private class PartNavigatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return parts.size();
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            float xOffset = DensityUtil.dpToPx(8f);

            indicator = new MTCommonPagerIndicator(context);
            indicator.setMode(3);
            indicator.setIndicatorHeight(DensityUtil.dpToPx(2f));
            indicator.setXOffset(xOffset);
            indicator.setAdjacentGap(4);

            updateIndicatorDrawable();
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            // There is no bounds check here; this relies on the navigator asking only for
            // positions below getCount.
            final SelfiePart part = parts.get(position);
            final CommonPagerTitleView titleView = new CommonPagerTitleView(context);
            // position and part are captured when the view is built, so a click reports those
            // values even if parts changes before the title views are rebuilt.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.onPartSelected(position, part);
                    }
                }
            });
            titleView.setContentView(AppResources.LayoutResources.selfie_part_indicator_item);
            bindTitle(part, titleView);
            return titleView;
        }

        private void bindTitle(SelfiePart part, CommonPagerTitleView view) {
            final TextView titleTv = (TextView) view.findViewById(AppResources.IdResources.part_name_tv);
            titleTv.setText(part.getNameStringRes());
            titleTv.setTextColor(textHighlighted ?
                    transparentTextColor : normalTextColor);

            // Font weight is the only selection cue set here: bold when the page is selected and
            // normal when it is deselected. onEnter and onLeave are empty, so nothing changes
            // mid-scroll.
            view.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                @Override
                public void onSelected(int index, int totalCount) {
                    titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                @Override
                public void onDeselected(int index, int totalCount) {
                    titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                @Override
                public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {
                }

                @Override
                public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {
                }
            });
        }
    }

    // Listener
    public interface OnPartSelectedListener {

        void onPartSelected(int position, SelfiePart part);
    }
}

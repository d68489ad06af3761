/*
 * Runs the expand and collapse of a top panel that switches between a thumbnail strip and a taller
 * detail list. Taps on the title text, the arrow or any thumbnail all go through onToggleClicked.
 * The arrow's selected state records whether the panel counts as expanded. Expanding grows the
 * list container from the thumbnail height by expandedHeight while the detail list slides down and
 * the two lists cross-fade; collapsing runs the same animators in reverse. showPanel computes
 * expandedHeight for the current product count, and expand uses whatever value was last computed.
 */
package com.renvozo.makeuptry.trycolor.topsimilar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.library.util.display.DisplayUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.trycolor.statistics.TryColorStatistics;

public class TopPanelAnimator {

    private LinearLayout panelRoot;
    private ImageView arrowView;
    private ViewGroup listContainer;
    private RecyclerView thumbnailList;
    private RecyclerView detailList;
    private Context context;
    /**
     * True while an expand or collapse set is running. onToggleClicked ignores taps while it is
     * set, and showPanel skips its direct resize.
     */
    private boolean animating;
    /**
     * Height of one thumbnail row plus its bottom margin. The container's height is always this
     * plus the animated offset.
     */
    private int thumbnailPanelHeight;
    private int detailItemHeight;
    /**
     * How far the container grows beyond thumbnailPanelHeight when expanded. It is negative when
     * the detail rows are shorter than the thumbnail panel.
     */
    private int expandedHeight;
    private ExpandListener listener;
    /**
     * The three animators are created once and reused. Expand and collapse only swap their targets
     * and values, so both directions share the same objects.
     */
    private ObjectAnimator alphaShowAnimator;
    private ObjectAnimator alphaHideAnimator;
    private ObjectAnimator translationAnimator;

    /**
     * Shared by the title text and the arrow, so either one toggles the panel.
     */
    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onToggleClicked();
        }
    };

    /**
     * The tapped position is ignored; any thumbnail tap just toggles the panel.
     */
    private BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            onToggleClicked();
        }
    };

    /**
     * Finds the panel views in rootView, registers the toggle listeners and reads the row heights
     * from dimension resources once. The alpha animators get only a property and values here,
     * because their targets depend on the direction.
     */
    TopPanelAnimator(@NonNull View rootView, ThumbnailListController thumbnailController) {
        context = rootView.getContext();

        panelRoot = (LinearLayout) rootView.findViewById(R.id.try_makeup_color_top_root);
        NotchUtils.applyNotchPadding(panelRoot);
        thumbnailController.setOnItemClickListener(itemClickListener);

        listContainer = (ViewGroup) rootView.findViewById(R.id.try_makeup_color_top_list_fl);
        thumbnailList = (RecyclerView) rootView.findViewById(R.id.try_makeup_color_top_product_thumbnail_rv);
        detailList = (RecyclerView) rootView.findViewById(R.id.try_makeup_color_top_product_detail_rv);

        rootView.findViewById(R.id.try_makeup_color_top_text_tv).setOnClickListener(toggleClickListener);
        arrowView = (ImageView) rootView.findViewById(R.id.try_makeup_color_top_arrow_iv);
        arrowView.setOnClickListener(toggleClickListener);

        int thumbnailItemHeight = context.getResources().getDimensionPixelOffset(R.dimen.try_makeup_color_top_thumbnail_item_height);
        int thumbnailItemMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.try_makeup_color_top_item_margin_bottom);
        // Example: a 60px thumbnail item with a 10px bottom margin gives 70px, which is the
        // container height once a collapse ends.
        thumbnailPanelHeight = thumbnailItemHeight + thumbnailItemMarginBottom;

        detailItemHeight = context.getResources().getDimensionPixelOffset(R.dimen.try_makeup_color_top_detail_item_height);

        alphaShowAnimator = new ObjectAnimator();
        alphaShowAnimator.setPropertyName("alpha");
        alphaShowAnimator.setFloatValues(0f, 1f);

        alphaHideAnimator = new ObjectAnimator();
        alphaHideAnimator.setPropertyName("alpha");
        alphaHideAnimator.setFloatValues(1f, 0f);

        translationAnimator = new ObjectAnimator();
        // Only the detail list is ever translated, so its target is fixed here, while the alpha
        // animators are retargeted on each toggle.
        translationAnimator.setTarget(detailList);
        translationAnimator.setPropertyName("translationY");
    }

    /**
     * Sets expandedHeight so that thumbnailPanelHeight + expandedHeight equals the detail list's
     * visible height. Below four products that height is the rows plus their dividers; from four
     * up it is 3.5 rows, the same cap DetailListController.setProducts puts on the list.
     */
    private void computeExpandedHeight(int productCount) {
        int productCountTh = 4;
        if (productCount < productCountTh) {
            // Example: 2 rows of 100px with dpToPx(1) = 3px give 200 + 6 - 1 = 205px, and with a
            // 70px thumbnail panel expandedHeight = 135.
            int contentHeight = detailItemHeight * productCount + DisplayUtils.dpToPx(1.0F) * productCount - 1;//减去最后一条分割线的1px
            expandedHeight = contentHeight - thumbnailPanelHeight;
        } else {
            // Reads the same dimension as detailItemHeight. Example: 100px rows and a 70px panel
            // give (int)350.0 - 70 = 280.
            expandedHeight = (int)(context.getResources().getDimensionPixelOffset(R.dimen.try_makeup_color_top_detail_item_height) * 3.5f) - thumbnailPanelHeight;
        }
    }

    /**
     * A tap is dropped when isFastClick(300L) returns true or an animation is running. Otherwise
     * the arrow's selected state picks the direction.
     */
    private void onToggleClicked() {
        if (!MTBaseActivity.isFastClick(300L) && !animating) {
            if (arrowView.isSelected()) {
                collapse();
            } else {
                expand();
            }
        }
    }

    private void expand() {
        // The open statistic is logged on every expand, before animating; collapse logs nothing.
        logEnter();

        // The arrow is marked selected right away, so the expanded state flips before the
        // animation finishes.
        arrowView.setSelected(true);

        alphaShowAnimator.setTarget(detailList);
        alphaHideAnimator.setTarget(thumbnailList);

        translationAnimator.setFloatValues(0, expandedHeight);
        // Listeners are removed first because the animator is shared. Without this, every toggle
        // would add another listener, and old ones would keep resizing the container.
        translationAnimator.removeAllUpdateListeners();
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newValue = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = listContainer.getLayoutParams();
                // Container height is the offset plus thumbnailPanelHeight. For example, at an
                // offset of 140 with a 70px panel it is 210px.
                params.height = (int)newValue + thumbnailPanelHeight;
                listContainer.setLayoutParams(params);
            }
        });

        // A fresh AnimatorSet is made per call, and its 300 ms duration is applied to all three
        // child animators.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
                // The detail list becomes visible at the start so its fade-in shows. The
                // thumbnails stay until the end, so the two lists cross-fade.
                detailList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                // The thumbnails leave the layout only after their fade-out ends, and onExpanded
                // fires last, once the panel is fully open.
                thumbnailList.setVisibility(View.GONE);
                detailList.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onExpanded();
                }
            }
        });
        animatorSet.playTogether(translationAnimator, alphaShowAnimator, alphaHideAnimator);
        animatorSet.start();
    }

    /**
     * Mirrors expand with targets and values swapped. It does not log and does not notify the
     * expand listener.
     */
    private void collapse() {
        arrowView.setSelected(false);

        alphaShowAnimator.setTarget(thumbnailList);
        alphaHideAnimator.setTarget(detailList);

        // Starts from the current expandedHeight, so a value recomputed by showPanel while
        // expanded is the one collapsed from.
        translationAnimator.setFloatValues(expandedHeight, 0);
        translationAnimator.removeAllUpdateListeners();
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newValue = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = listContainer.getLayoutParams();
                params.height = (int)newValue + thumbnailPanelHeight;
                listContainer.setLayoutParams(params);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
                thumbnailList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                // Visibility is set again at the end so the collapsed state is always thumbnails
                // shown and detail list gone.
                thumbnailList.setVisibility(View.VISIBLE);
                detailList.setVisibility(View.GONE);
            }
        });
        animatorSet.playTogether(translationAnimator, alphaShowAnimator, alphaHideAnimator);
        animatorSet.start();
    }

    /**
     * The detail list sits expandedHeight above its normal spot through a negative top margin. The
     * expand translation of +expandedHeight moves it back to its normal position as the container
     * grows.
     */
    private void applyTopMargin() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)detailList.getLayoutParams();
        params.topMargin = -expandedHeight;
        detailList.setLayoutParams(params);
    }

    /**
     * Hides both lists and the root at once. collapseIfExpanded then runs the collapse when the
     * arrow is selected, so the container returns to the thumbnail height.
     */
    public void hidePanel() {
        detailList.setVisibility(View.GONE);
        thumbnailList.setVisibility(View.GONE);
        panelRoot.setVisibility(View.GONE);
        collapseIfExpanded();
    }

    /**
     * Every call recomputes expandedHeight and the detail list margin for the new count. A panel
     * that was hidden is shown collapsed, with the thumbnail strip, and slides in from the top
     * over 500 ms.
     */
    public void showPanel(int productCount) {
        computeExpandedHeight(productCount);
        applyTopMargin();

        boolean alreadyVisible = panelRoot.getVisibility() == View.VISIBLE;
        // Example: the panel is open and idle with 5 products, then 2 arrive. Translation and
        // container height jump straight to the smaller expandedHeight, with no animation.
        if (alreadyVisible && arrowView.isSelected() && !animating) {
            detailList.setTranslationY(expandedHeight);
            ViewGroup.LayoutParams containerParams = listContainer.getLayoutParams();
            containerParams.height = expandedHeight + thumbnailPanelHeight;
            listContainer.setLayoutParams(containerParams);
        }
        if (!alreadyVisible) {
            panelRoot.setVisibility(View.VISIBLE);
            thumbnailList.setVisibility(View.VISIBLE);

            arrowView.setSelected(false);

            // If the slide-in animation fails to load or start, the error is printed and the panel
            // stays shown without it.
            try {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.crouton_top_slide_in);
                animation.setDuration(500);
                panelRoot.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* -- Statistics -- */
    private void logEnter() {
        TryColorStatistics.SkuStatistics.logSkuOpen();
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null stops the
     * callback.
     */
    public void setExpandListener(ExpandListener listener) {
        this.listener = listener;
    }

    /**
     * Fired only at the end of an expand, never after a collapse.
     */
    public interface ExpandListener {
        void onExpanded();
    }

    /**
     * Does nothing when the arrow is not selected, so callers can use it without checking state
     * first.
     */
    public void collapseIfExpanded() {
        if (arrowView.isSelected()) {
            collapse();
        }
    }
}

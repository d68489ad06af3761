/*
 * A focusable, full-width popup that shows products in a horizontal list just above an anchor view
 * and moves when the anchor's height changes. show() registers a layout listener on the anchor,
 * posts the showAsDropDown call so the anchor has a real height, and then posts a report of the
 * completely visible products. The report runs again each time scrolling settles. Item clicks go
 * to the optional ProductClickListener. dismiss() removes the anchor listener; the anchor is held
 * in anchoredView only while that listener is registered.
 */
package com.renvozo.makeupassistant.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.adapter.RecommendListAdapter;
import com.renvozo.makeupassistant.analysis.AssistantStatistics;
import com.renvozo.makeupassistant.bean.AnalysisMaterialProduct;
import com.renvozo.makeupcore.widget.constraintlayout.MTConstraintLayout;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import java.util.List;

public class AnalysisProductPopup extends PopupWindow {
    /**
     * Optional. Item clicks are ignored while it is null, and it can be set before or after show.
     */
    private ProductClickListener clickListener;
    private RecommendListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set together with anchorLayoutListener in showAnchored and cleared together in
     * removeAnchorLayoutListener, so the two are either both null or both set.
     */
    private View anchoredView;
    private View.OnLayoutChangeListener anchorLayoutListener;

    public AnalysisProductPopup(Context context, List<AnalysisMaterialProduct> items) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        MTConstraintLayout container = new MTConstraintLayout(context);
        // Inflating with container as root attaches the layout to it, which is why container, not
        // content, becomes the popup's content view.
        View content = inflater.inflate(AppResources.layout.assistant_analysis_product_popup, container);
        // An empty ColorDrawable is fully transparent, so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        recyclerView = (RecyclerView) content.findViewById(AppResources.id.assistant_analysis_product_rlv);
        // reportVisibleProducts casts this manager to LinearLayoutManager. If the cast failed it
        // would throw, the exception would be caught, and no products would be reported.
        recyclerView.setLayoutManager(new MTLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecommendListAdapter(context);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecommendListAdapter.OnProductClickListener() {
            @Override
            public void onItemClick(AnalysisMaterialProduct product, int position) {
                if (clickListener != null) {
                    clickListener.onProductClick(product, position);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports only once a drag or fling has settled, so positions passed through
                // mid-scroll are not counted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleProducts();
                }
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(container);
    }

    /**
     * Measures with UNSPECIFIED in both directions to get the content's natural height, not the
     * window's WRAP_CONTENT height. It re-measures on each call, so the height follows the current
     * items.
     */
    private int getContentHeight() {
        final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getContentView().measure(spec, spec);
        return getContentView().getMeasuredHeight();
    }

    /**
     * 在View正上方显示, 并响应布局的变化
     */
    private void showAnchored(final View anchor, final int xOff, final int yOff) {
        // A show while already showing does nothing, which keeps the current listener and
        // position.
        if (!isShowing()) {
            // Drops any listener left from an earlier anchor, so at most one anchor is observed at
            // a time.
            removeAnchorLayoutListener();
            anchoredView = anchor;
            anchorLayoutListener = new View.OnLayoutChangeListener() {
                // Starts at 0, so the first layout with a non-zero height always repositions the
                // popup.
                private int lastHeight;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int height = bottom - top;
                    if (lastHeight != height) {
                        lastHeight = height;
                        // showAsDropDown puts the popup's top at the anchor's bottom. Moving up by
                        // the anchor height plus the popup height puts the popup's bottom on the
                        // anchor's top: an anchor 120 tall and content 200 tall give yPos = -320.
                        int yPos = -height - getContentHeight();
                        // -1 keeps the current width and height
                        update(anchor,
                                xOff,
                                yPos + yOff,
                                -1,
                                -1
                        );
                    }
                }
            };
            anchor.addOnLayoutChangeListener(anchorLayoutListener);

            // Posted so the anchor has been laid out and getHeight returns its real height rather
            // than 0 when show runs before the first layout pass.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    int contentHeight = getContentHeight();
                    int anchorHeight = anchor.getHeight();
                    int yPos = -anchorHeight - contentHeight;
                    showAsDropDown(anchor, xOff, yPos + yOff);
                }
            });
        }
    }

    /**
     * Commits pending products, then reports every position from the first to the last completely
     * visible item; for example, positions 1 to 3 give three reports. Any exception, such as a
     * failed cast or an index outside the item list, is caught and printed instead of being passed
     * on.
     */
    private void reportVisibleProducts() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
            List<AnalysisMaterialProduct> items = adapter.getItems();

            AssistantStatistics.commitPendingProducts();
            for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                AssistantStatistics.reportSkuShow(items.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(final View anchorView) {
        showAnchored(anchorView, 0, 0);
        // Posted rather than called directly. A direct call here, before the popup's list is laid
        // out, would find no laid-out items.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                reportVisibleProducts();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window closes, so later anchor layouts no longer call update on a hidden
        // popup and the anchor reference is released.
        removeAnchorLayoutListener();
    }

    private void removeAnchorLayoutListener() {
        // Does nothing when no anchor is held, so it can run both from dismiss and before each new
        // show.
        if (anchoredView != null) {
            anchoredView.removeOnLayoutChangeListener(anchorLayoutListener);
            anchoredView = null;
            anchorLayoutListener = null;
        }
    }

    public void setProductClickListener(ProductClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the clicked product and its adapter position.
     */
    public interface ProductClickListener {
        void onProductClick(AnalysisMaterialProduct product, int position);
    }
}

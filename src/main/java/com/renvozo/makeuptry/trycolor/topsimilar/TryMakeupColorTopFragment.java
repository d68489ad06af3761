/*
 * Hosts the top panel of similar products. It builds the thumbnail and detail list controllers and
 * the panel animator over its inflated layout, and serves as the view TopPresenter reports to.
 * requestMaterial collapses an open panel and starts a load. showProducts fills both lists, sets a
 * title with the product count and shows or hides the panel; errors show a toast when there is a
 * message and hide the panel. Fields are set only in onViewCreated, so collapse and
 * requestMaterial must not be called before it.
 */
package com.renvozo.makeuptry.trycolor.topsimilar;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.trycolor.statistics.TryColorStatistics;

import java.util.List;

public class TryMakeupColorTopFragment extends BaseFragment implements TopContract.View2 {

    private TopPresenter presenter;
    private DetailListController detailController;
    private ThumbnailListController thumbnailController;
    private TextView titleView;
    private TopPanelAnimator panelAnimator;

    /**
     * The thumbnail controller must exist before TopPanelAnimator, whose constructor registers its
     * item click listener on it.
     */
    private void initViews(View view) {
        RecyclerView thumbnailsRv = (RecyclerView) view.findViewById(R.id.try_makeup_color_top_product_thumbnail_rv);
        thumbnailController = new ThumbnailListController(thumbnailsRv);

        RecyclerView detailsRv = (RecyclerView) view.findViewById(R.id.try_makeup_color_top_product_detail_rv);
        detailController = new DetailListController(detailsRv);

        panelAnimator = new TopPanelAnimator(view, thumbnailController);
        // Open statistics are logged only when an expand finishes, using the products in the
        // detail list at that moment.
        panelAnimator.setExpandListener(new TopPanelAnimator.ExpandListener() {
            @Override
            public void onExpanded() {
                logOpenStatistics();
            }
        });

        titleView = (TextView) view.findViewById(R.id.try_makeup_color_top_text_tv);
    }

    /**
     * 收起Panel。
     */
    public void collapse() {
        panelAnimator.collapseIfExpanded();
    }

    /**
     * 请求某个素材ID的最similar商品列表。
     */
    public void requestMaterial(@Nullable TryColorMaterial material, @NonNull MouthType mouthType) {
        // Collapsing before the load means a new material's results appear in the collapsed strip.
        panelAnimator.collapseIfExpanded();
        presenter.requestMaterial(material, mouthType);
    }

    @Override
    public void showError(@Nullable String message) {
        // A null or empty message only hides the panel, with no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
        panelAnimator.hidePanel();
    }

    @Override
    public void showProducts(@Nullable List<TryColorMaterialProduct> products) {
        // Both controllers copy the entries into their own lists, so later changes to the caller's
        // list do not reach them.
        thumbnailController.setProducts(products);
        detailController.setProducts(products);
        // Null or empty input hides the panel; this includes a missing mouth-type entry passed on
        // by the presenter.
        if (ListUtils.isEmpty(products)) {
            panelAnimator.hidePanel();
        } else {
            String productCountRecommend = BaseApplication.getApplication().getResources().getString(R.string.try_makeup_color_top_recommend_product);
            int productCount = products.size();
            String countFormat = BaseApplication.getApplication().getResources().getString(R.string.try_makeup_color_top_recommend_product_count);
            // The title joins two string resources with " | ", the second formatted with the
            // product count. showPanel then uses the same count to size the expanded panel.
            String countRecommend = String.format(countFormat, productCount);
            String recommend = productCountRecommend + " | " + countRecommend;
            titleView.setText(recommend);
            panelAnimator.showPanel(productCount);
        }
    }

    @Nullable
    public List<TryColorMaterialProduct> getSelectedProducts() {
        return detailController.getProducts();
    }

    private void logOpenStatistics() {
        TryColorStatistics.SkuStatistics.logSkuShow(getSelectedProducts());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.try_makeup_color_top_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter and controllers are created here, against the new view, so they are
        // rebuilt each time the view is created.
        presenter = new TopPresenter(this);
        initViews(view);
    }
}

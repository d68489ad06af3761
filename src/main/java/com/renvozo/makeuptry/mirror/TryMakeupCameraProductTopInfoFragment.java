/*
 * Shows a top banner with the brand, product name, color image, color name and price for the
 * product being tried on. Tapping its detail button opens the product detail screen and sends a
 * click event. setProduct stores the product and color and then refreshes. refreshViews does
 * nothing until onViewCreated has bound the views, and onViewCreated refreshes again, so data set
 * before the view existed still shows. The banner is hidden when either value is null, and it
 * slides in when it becomes visible again.
 */
package com.renvozo.makeuptry.mirror;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.makeuptry.trylist.subject.activity.TryMakeupProductDetailActivity;

public class TryMakeupCameraProductTopInfoFragment extends BaseFragment implements View.OnClickListener {
    public static final String logTag = "Debug_" + TryMakeupCameraProductTopInfoFragment.class.getSimpleName();

    private ViewGroup topInfoContainer;
    private Product product;
    private ProductColor productColor;
    private TextView brandNameText;
    private ImageView productImage;
    private TextView colorNameText;
    private TextView priceText;
    private TextView productNameText;

    /**
     * topInfoContainer stays null until onViewCreated, so earlier calls only keep the data for
     * later.
     */
    private void refreshViews() {
        if (topInfoContainer != null) {
            // The banner needs both a product and a color; if either is null, the whole banner is
            // set to GONE.
            if (product != null && productColor != null) {
                showContainer();
                brandNameText.setText(product.getBrand_name());
                productNameText.setText(product.getName());
                GlideLoader.from(productImage).load((Object) productColor.getPro_pic(), ImageOptions.defaultOptions());
                colorNameText.setText(productColor.getName());
                // If formatting throws, the price text is set to this empty string instead of
                // keeping an old value. For example, a coin of "$" and a price of 12 give "$ 12".
                String coin = "";
                try {
                    coin = Html.fromHtml(product.getCoin()).toString() + " " + product.getPrice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                priceText.setText(coin);
            }else {
                topInfoContainer.setVisibility(View.GONE);
            }
        }
    }

    private void showContainer() {
        // The slide-in runs only when the banner goes from hidden to visible; later refreshes
        // while it is shown only update the contents.
        if (topInfoContainer.getVisibility() != View.VISIBLE) {
            topInfoContainer.setVisibility(View.VISIBLE);
            try {
                Animation slide_in = AnimationUtils.loadAnimation(getActivity(), R.anim.crouton_top_slide_in);
                // The duration is overridden to 500 ms, whatever the animation resource declares.
                slide_in.setDuration(500);
                topInfoContainer.startAnimation(slide_in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openProductDetail(){
        if (product != null) {
            // When no color is selected, colorId stays null for both the detail extra and the
            // tracking call.
            String colorId = null;
            if (productColor != null) {
                // Appending an empty string turns the id into its string form.
                colorId = productColor.getId() + "";
            }
            TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
            extra.productId = product.getId() + "";
            extra.colorId = colorId;
            extra.categoryId = product.getCategory_id();
            extra.hideButton = 1;
            extra.isFromTryMakeup = true;
            TryOnStats.ProductClickEvent.track(product.getCategory_id(), "实时试妆页", product.getProduct_id(), colorId);
            FragmentActivity activity = getActivity();
            // getActivity returns null once the fragment is detached; in that case the click is
            // still tracked, but no screen opens.
            if (activity != null) {
                TryMakeupProductDetailActivity.start(activity,extra);
            }
        }
    }

    public void setProduct(Product product, ProductColor productColor) {
        // A change is detected by comparing the color object's reference. A new product with the
        // same color object is ignored, and so is null followed by null.
        if (this.productColor != productColor) {
            this.product = product;
            this.productColor = productColor;
            refreshViews();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that MTBaseActivity.isFastClick(300) reports as too quick are dropped before any
        // handling.
        if (MTBaseActivity.isFastClick(300)){
            return;
        }
        if (v.getId() == R.id.try_makeup_camera_top_detail_btn) {
            openProductDetail();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.try_makeup_camera_top_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topInfoContainer= view.findViewById(R.id.try_makeup_camera_top_info_rooter);
        NotchUtils.applyNotchPadding(topInfoContainer);
        brandNameText= view.findViewById(R.id.try_makeup_top_brand_name_tv);
        productImage = view.findViewById(R.id.try_makeup_camera_top_product_iv);
        colorNameText = view.findViewById(R.id.try_makeup_camera_top_color_name_tv);
        priceText = view.findViewById(R.id.try_makeup_camera_top_price_tv);
        productNameText = view.findViewById(R.id.try_makeup_camera_top_product_name_tv);
        view.findViewById(R.id.try_makeup_camera_top_detail_btn).setOnClickListener(this);
        // This shows data that setProduct stored before the view existed.
        refreshViews();
    }
}

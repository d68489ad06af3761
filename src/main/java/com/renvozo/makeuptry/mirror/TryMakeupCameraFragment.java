package com.renvozo.makeuptry.mirror;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.brand.loader.BrandLoader;

/**
 * 镜前试妆的业务层UI：顶部的产品信息、底部的品牌产品列表与拍照、对比、切换镜头按钮
 */
public class TryMakeupCameraFragment extends BaseFragment {
    private static final String TAG_TOP_INFO = "try_makeup_top_info";
    private static final String TAG_PRODUCT_LIST = "try_makeup_product_list";

    private CameraExtra extra;
    private CameraCallback cameraCallback;
    private TryMakeupCameraProductTopInfoFragment topInfoFragment;
    private TryMakeupProductListFragment productListFragment;
    private final BrandLoader brandLoader = new BrandLoader();

    /**
     * Forwards the list's picks to the top panel and the camera; with no colour the makeup is
     * cleared.
     */
    private TryMakeupProductListFragment.ProductSelectListener selectListener = new TryMakeupProductListFragment.ProductSelectListener() {
        @Override
        public void onSelect(Product product, ProductColor color, ProductShape shape) {
            topInfoFragment.setProduct(product, color);
            if (cameraCallback != null) {
                if (color == null) {
                    cameraCallback.onProductCleared();
                } else {
                    cameraCallback.onProductChanged(product, color, shape);
                }
            }
        }

        @Override
        public void onSelectWithFlag(Product product, ProductColor color, ProductShape shape, boolean isLongMouthType) {
            onSelect(product, color, shape);
        }
    };

    /**
     * Consumes the whole gesture so the camera sees down through up or cancel.
     */
    private View.OnTouchListener compareTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (cameraCallback != null) {
                cameraCallback.onCompareTouch(event);
            }
            return true;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isQuickRepeat(500)) {
                return;
            }
            if (v.getId() == R.id.try_makeup_camera_take_photo_ibtn) {
                if (cameraCallback != null) {
                    cameraCallback.onTakePhoto();
                }
            } else if (v.getId() == R.id.try_makeup_camera_switch_camera_ibtn) {
                if (cameraCallback != null) {
                    cameraCallback.onSwitchCamera();
                }
            } else if (v.getId() == R.id.try_makeup_camera_back_ibtn) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    };

    public static TryMakeupCameraFragment newInstance(@Nullable CameraExtra extra) {
        TryMakeupCameraFragment fragment = new TryMakeupCameraFragment();
        Bundle args = new Bundle();
        args.putParcelable(CameraExtra.class.getSimpleName(), extra);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCameraCallback(CameraCallback callback) {
        this.cameraCallback = callback;
    }

    /**
     * A null extra keeps the previous one. Once the views exist, the list is set up again for the
     * new brand and product.
     */
    public void setExtra(CameraExtra extra) {
        if (extra != null) {
            this.extra = extra;
            if (productListFragment != null && productListFragment.getView() != null) {
                loadBrand();
            }
        }
    }

    /**
     * The product's data changed on the server: its makeup is dropped and the list goes back to
     * its series so it is downloaded again.
     */
    public void resetProduct(Product product) {
        ToastUtil.show(R.string.v3_beauty_data_lost);
        topInfoFragment.setProduct(null, null);
        if (product != null) {
            productListFragment.showProduct(product);
        }
        if (cameraCallback != null) {
            cameraCallback.onProductCleared();
        }
    }

    /**
     * The brand's categories come from the brand loader (server, or the cache when offline); the
     * list then picks the product and colour that the extra asks for, or the first product.
     */
    private void loadBrand() {
        final String brandId = extra == null ? null : extra.mTryMakeupProductExtra.brandId;
        if (TextUtils.isEmpty(brandId)) {
            return;
        }
        brandLoader.load(brandId, new BrandLoader.BrandLoadCallback() {
            @Override
            public void onLoaded(@NonNull BrandLoader.BrandResult result) {
                if (productListFragment != null && productListFragment.getView() != null) {
                    productListFragment.setupWithExtra(brandId, result.getCategories(), extra.mTryMakeupProductExtra);
                }
            }

            @Override
            public void onEmpty() {
                ToastUtil.show(R.string.product_off);
            }
        });
    }

    private void bindViews(@NonNull View parent) {
        View backButton = parent.findViewById(R.id.try_makeup_camera_back_ibtn);
        View switchButton = parent.findViewById(R.id.try_makeup_camera_switch_camera_ibtn);
        backButton.setOnClickListener(clickListener);
        switchButton.setOnClickListener(clickListener);
        NotchUtils.applyNotchTopMargin(backButton);
        NotchUtils.applyNotchTopMargin(switchButton);
        parent.findViewById(R.id.try_makeup_camera_take_photo_ibtn).setOnClickListener(clickListener);
        parent.findViewById(R.id.try_makeup_camera_compare_ibtn).setOnTouchListener(compareTouchListener);

        // Children restored by the fragment manager are reused, so a recreation adds no duplicates.
        FragmentManager fm = getChildFragmentManager();
        topInfoFragment = (TryMakeupCameraProductTopInfoFragment) fm.findFragmentByTag(TAG_TOP_INFO);
        productListFragment = (TryMakeupProductListFragment) fm.findFragmentByTag(TAG_PRODUCT_LIST);
        if (topInfoFragment == null || productListFragment == null) {
            topInfoFragment = new TryMakeupCameraProductTopInfoFragment();
            productListFragment = new TryMakeupProductListFragment();
            fm.beginTransaction()
                    .replace(R.id.try_makeup_camera_top_info_fl, topInfoFragment, TAG_TOP_INFO)
                    .replace(R.id.try_makeup_camera_product_list_fl, productListFragment, TAG_PRODUCT_LIST)
                    .commit();
        }
        productListFragment.setSelectionListener(selectListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            extra = getArguments().getParcelable(CameraExtra.class.getSimpleName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.try_makeup_camera_business_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadBrand();
    }

    public interface CameraCallback {
        void onTakePhoto();

        void onCompareTouch(MotionEvent event);

        void onProductChanged(Product product, ProductColor productColor, ProductShape shape);

        void onSwitchCamera();

        void onProductCleared();
    }
}

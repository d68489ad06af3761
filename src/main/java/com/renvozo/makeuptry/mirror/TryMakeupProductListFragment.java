/*
 * Drives a makeup try-on selection panel with two layouts that slide in turn: a series view with
 * brand-category tabs and a product list, and a color/shape view for the chosen product.
 * setupWithExtra fills the tabs and picks a starting product, either one requested by id or the
 * first of the selected category. selectProduct starts the download of an undownloaded product and
 * waits for a DownloadStateHolder event. A downloaded product is made current, and then the
 * presenter loads its colors and shapes into onDataLoaded. Every choice reaches the
 * ProductSelectListener, and the awaiting flags say whether a selection comes from setup or from
 * the user.
 */
package com.renvozo.makeuptry.mirror;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.BrandCategory;
import com.renvozo.makeupcore.bean.EyeBrow;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.extra.TryMakeupProductExtra;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.brand.detail.TryMakeupBrandDetailActivity;
import com.renvozo.makeuptry.holder.DownloadStateHolder;
import com.renvozo.makeuptry.holder.ProductItem;
import com.renvozo.makeuptry.mirror.entry.TryMakeupPrefs;
import com.renvozo.makeuptry.mirror.tryon.MirrorGuideHelper;
import com.renvozo.makeuptry.mirror.tryon.TryOnAnalytics;
import com.renvozo.makeuptry.mirror.widget.BrandCategoryIndicator;
import com.renvozo.makeuptry.mirror.widget.TryMakeupColorRecyclerView;
import com.renvozo.makeuptry.mirror.widget.TryMakeupProductRecyclerView;
import com.renvozo.makeuptry.mirror.widget.TryMakeupShapeRecyclerView;
import com.renvozo.makeuptry.mirror.widget.TryMakeupTabIndicator;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.makeuptry.util.TryMakeupDownloadState;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Product selection panel.
 */
public class TryMakeupProductListFragment extends BaseFragment
        implements View.OnClickListener, ProductDataContract.OnDataLoadedListener {

    /**
     * Holds a copy of the categories passed to setupWithExtra, so clearing the caller's list later
     * leaves the tabs unchanged.
     */
    private List<BrandCategory> brandCategories = new ArrayList<>();
    private List<ProductColor> colors = new ArrayList<>();
    private List<ProductShape> shapes = new ArrayList<>();

    /**
     * The last color and shape reported to the listener; onDataLoaded passes them back as the
     * preselection when the lists are rebuilt.
     */
    private ProductColor selectedColor;
    private ProductShape selectedShape;
    private String categoryId;
    private String brandId;
    private Product defaultProduct;
    /**
     * The product requested by the extra; -1 means none, and then setupWithExtra falls back to the
     * first product.
     */
    private long productId = -1;
    /**
     * A color id from the extra, kept only while a product is requested; onDataLoaded uses it once
     * and then resets it to -1.
     */
    private long colorId = -1;

    private RequestOptions placeholderOptions;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private CommonProgressDialog downloadProgressDialog;
    private CommonAlertDialog updateDialog;
    /**
     * Set when setup asked for a specific product and it is not yet shown; while set, downloads
     * show the progress dialog and a finished download switches panels.
     */
    private boolean awaitingProductSelect;
    /**
     * Set when setup falls back to the first product of the category; cleared once that product is
     * downloaded or on any failure.
     */
    private boolean awaitingDefaultProduct;
    /**
     * Set together with awaitingProductSelect so that the first panel switch waits 300 ms;
     * animateSwitch clears it.
     */
    private boolean delayShowAnimation;

    private RelativeLayout seriesLayout;
    private RelativeLayout colorShapeLayout;
    private MirrorGuideHelper fakeItemController;
    private ImageView fakeItemImage;
    private ImageView thumbImage;
    private TryMakeupProductRecyclerView productRecyclerView;
    private TryMakeupColorRecyclerView colorRecyclerView;
    private TryMakeupShapeRecyclerView shapeRecyclerView;

    private ProductDataPresenter presenter;
    private ProductSelectListener selectionListener;

    private EventReceiver eventReceiver = new EventReceiver();

    private BrandCategoryIndicator brandTabs;
    private TryMakeupTabIndicator colorShapeTabs;

    /**
     * Category types 0, 3 and 9 take their shape from the first eyebrow of the clicked color,
     * looked up by id, with -1 when that entry is null. A color with no eyebrows reports nothing.
     * Every other type keeps the shape currently selected in the shape list. Nothing is reported
     * unless a shape is found and a listener is set, and the current product is passed on even if
     * it is null.
     */
    private TryMakeupColorRecyclerView.OnColorClickListener colorClickListener
            = new TryMakeupColorRecyclerView.OnColorClickListener() {
        @Override
        public void onColorClick(ProductColor color, int position) {
            final Product product = productRecyclerView.getCurrentProduct();

            ProductShape shape;
            switch (getCategoryType()) {
                case 0:
                case 3:
                case 9:
                    List<EyeBrow> list = color.getEyebrow();
                    if (ListUtils.isEmpty(list)) {
                        return;
                    }
                    EyeBrow eyeBrow = list.get(0);
                    long shapeId = (eyeBrow != null) ? eyeBrow.getId() : -1;
                    shape = shapeRecyclerView.getShapeById(shapeId);
                    break;
                default:
                    shape = shapeRecyclerView.getCurrentProductShape();
            }

            if (shape != null && selectionListener != null) {
                saveSelection(color, shape);
                selectionListener.onSelect(product, color, shape);
            }
        }
    };
    /**
     * When the current product's category id is "1", the click stores in prefs whether the shape
     * id is -3 and reports through onSelectWithFlag with that same test. All other products use
     * onSelect. The current color can be null here and is passed on as is.
     */
    private TryMakeupShapeRecyclerView.OnShapeClickListener shapeClickListener
            = new TryMakeupShapeRecyclerView.OnShapeClickListener() {
        @Override
        public void onShapeClick(ProductShape shape) {
            final Product p = productRecyclerView.getCurrentProduct();
            final ProductColor c = colorRecyclerView.getCurrentProductColor();
            boolean special = false;
            if (p != null && "1".equals(p.getCategory_id())) {
                special = true;
                TryMakeupPrefs.setMouthShapeShown(shape.getId() == -3);
            }

            if (selectionListener != null) {
                saveSelection(c, shape);
                if (special) {
                    selectionListener.onSelectWithFlag(p, c, shape, shape.getId() == -3);
                } else {
                    selectionListener.onSelect(p, c, shape);
                }
            }
        }
    };

    public interface ProductSelectListener {
        void onSelect(Product product, ProductColor color, ProductShape shape);

        void onSelectWithFlag(Product product, ProductColor color, ProductShape shape, boolean isLongMouthType);
    }

    /**
     * A click is dropped when isQuickRepeat(300) reports true, and so is a product whose product
     * id is "-1".
     */
    private BaseListAdapter.OnItemClickListener productClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (isQuickRepeat(300)) {
                return;
            }
            Product product = productRecyclerView.getProduct(position);
            if (product != null && !"-1".equals(product.getProduct_id())) {
                selectProduct(product, position);
            }
        }
    };

    /**
     * Both animators move translationY by 132 dp over 200 ms with deceleration, and their targets
     * are set in animateSwitch. showAnimator moves a view from 0 down to the distance, and
     * hideAnimator moves one from the distance back to 0.
     */
    private void initAnimators() {
        final int distance = DensityUtil.dp2px(132.0F);

        showAnimator = new ObjectAnimator();
        showAnimator.setPropertyName("translationY");
        showAnimator.setFloatValues(0, distance);
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.setDuration(200);

        hideAnimator = new ObjectAnimator();
        hideAnimator.setPropertyName("translationY");
        hideAnimator.setFloatValues(distance, 0);
        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.setDuration(200);
    }

    /**
     * Update the layout margins of brand list according to the size of list.
     *
     * @param count the size of data list
     * @param list  the target list view
     */
    private void layoutBrandList(int count, RecyclerView list) {
        // Example: an item width of 100, a divider of 10 and 3 items give (300 + 20) >> 1 = 160.
        // On a 1080 px screen with side margins of 20 each, the margin is 540 - 20 - 100 - 20 -
        // 160 = 240. With 0 items, (count - 1) turns the divider term negative, and >> 1 rounds it
        // down, not toward zero.
        Resources res = ResourceDirs.getResources();
        int itemWidth = res.getDimensionPixelOffset(R.dimen.try_makeup_product_brand_item);
        int dividerWidth = res.getDimensionPixelOffset(R.dimen.try_makeup_product_divider_width);
        int contentWidth = (itemWidth * count + dividerWidth * (count - 1)) >> 1;  // divide 2 without round.
        int marginLeft = res.getDimensionPixelOffset(R.dimen.try_makeup_product_brand_margin_left);
        int marginRight = res.getDimensionPixelOffset(R.dimen.try_makeup_product_brand_margin_right);
        int margin = (DensityUtil.getScreenWidth() >> 1) - marginLeft - itemWidth - marginRight
                - contentWidth;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list.getLayoutParams();
        // The fake guide item uses the same left margin only when prefs report that the more-color
        // hint was shown. It is switched to its centered layout first.
        if (margin > 0) {
            // update margin of fake item
            if (TryMakeupPrefs.isMoreColorShown()) {
                fakeItemController.useCenterLayout();
                RelativeLayout.LayoutParams fakeItemLayoutParams =
                        (RelativeLayout.LayoutParams) fakeItemImage.getLayoutParams();
                fakeItemLayoutParams.leftMargin = margin;
                fakeItemImage.setLayoutParams(fakeItemLayoutParams);
            }

            params.leftMargin = margin;
        } else {
            // content is too wide to be centered, so no left margin
            params.leftMargin = 0;
        }
        list.setLayoutParams(params);
    }

    /**
     * Wires the click listeners to the three lists, the logo and the thumbnail. Both tab rows are
     * wrapped around their MagicIndicator views. Choosing a brand tab reloads the product list
     * through loadBrandCategory.
     */
    private void initViews(View view) {
        placeholderOptions = ImageOptions.optionsOf(R.color.color_ededed);

        seriesLayout = view.findViewById(R.id.try_makeup_product_list_series_rl);
        colorShapeLayout = view.findViewById(R.id.try_makeup_product_list_color_shape_rl);
        fakeItemImage = view.findViewById(R.id.try_makeup_product_list_fake_item_iv);

        productRecyclerView = view.findViewById(R.id.try_makeup_product_list_series_product_rv);
        productRecyclerView.setOnItemClickListener(productClickListener);

        colorRecyclerView = view.findViewById(R.id.try_makeup_product_list_series_color_rv);
        colorRecyclerView.setColoClickListener(colorClickListener);

        shapeRecyclerView = view.findViewById(R.id.try_makeup_product_list_series_shape_rv);
        shapeRecyclerView.setShapeClickListener(shapeClickListener);

        view.findViewById(R.id.try_makeup_product_list_series_logo_civ).setOnClickListener(this);

        thumbImage = view.findViewById(R.id.try_makeup_product_list_series_thumb_iv);
        thumbImage.setOnClickListener(this);

        MagicIndicator indicator = view.findViewById(R.id.try_makeup_product_list_series_part_indicator);
        brandTabs = new BrandCategoryIndicator(indicator);
        brandTabs.setOnCategorySelectListener(new BrandCategoryIndicator.OnCategorySelectListener() {
            @Override
            public void onCategorySelected(BrandCategory category) {
                loadBrandCategory(category);
            }
        });

        indicator = view.findViewById(R.id.try_makeup_product_list_color_shape_indicator);
        colorShapeTabs = new TryMakeupTabIndicator(indicator);
        colorShapeTabs.setOnTabClickListener(new TryMakeupTabIndicator.OnTabClickListener() {
            @Override
            public void onTabSelected(int position) {
                // Tab 0 always shows the color list, and any other tab shows the shape list and
                // reports a style click.
                if (position == 0) {
                    colorRecyclerView.setVisibility(View.VISIBLE);
                    shapeRecyclerView.setVisibility(View.GONE);
                } else {
                    colorRecyclerView.setVisibility(View.GONE);
                    shapeRecyclerView.setVisibility(View.VISIBLE);

                    TryOnAnalytics.TryOnEvents.reportStyleClick();
                }
            }
        });

        initAnimators();
    }

    /**
     * Animate switch between the series panel and color/shape selection panel.
     *
     * @param fromView the view shown once the other one has slid out
     * @param toView   the view that slides out and gets hidden first
     */
    private void animateSwitch(final View fromView, final View toView) {
        // The panel being closed slides out first through showAnimator. Only when it ends does the
        // opening panel become visible and slide back in through hideAnimator, so the names
        // describe order, not direction.
        showAnimator.setTarget(toView);
        hideAnimator.setTarget(fromView);

        // The start delay is reset on every call, so the 300 ms delay applies to one switch only.
        showAnimator.setStartDelay(0);
        if (delayShowAnimation) {
            delayShowAnimation = false;
            showAnimator.setStartDelay(300);
        }
        showAnimator.start();

        // the animators are reused, so drop the listeners of the previous switch
        showAnimator.removeAllListeners();
        hideAnimator.removeAllListeners();

        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                toView.setVisibility(View.GONE);
                fromView.setVisibility(View.VISIBLE);

                hideAnimator.start();
            }
        });
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The guide item is shown again only when the series panel is the one left on
                // screen.
                if (seriesLayout.getVisibility() == View.VISIBLE) {
                    fakeItemController.show();
                }
            }
        });
    }

    /**
     * Replaces the product list with the category's products, re-centers it, and lets
     * selectDefaultProduct act if setup is still waiting for a selection.
     */
    private void loadBrandCategory(BrandCategory category) {
        List<Product> list = category.getPro_list();

        productRecyclerView.setData(list);
        layoutBrandList(list.size(), productRecyclerView);

        selectDefaultProduct();
    }

    /**
     * The list is scrolled to the item before anything else, even if the product still has to be
     * downloaded.
     */
    private void selectProduct(Product product, int position) {
        RecyclerViewScrollUtils.scrollToPosition((LinearLayoutManager) productRecyclerView.getLayoutManager(),
                productRecyclerView, position);

        switch (DownloadStates.getDownloadState(product)) {
            // Not downloaded: the download starts, and the progress dialog appears only for a
            // requested product. The result comes back through onDownloadStateChanged.
            case INIT: {
                if (awaitingProductSelect) {
                    showProgress();
                }
                presenter.downloadProduct(product);
                break;
            }
            // Already downloading: only the dialog is shown if needed, because the running
            // download will post its own state event.
            case DOWNLOADING: {
                if (awaitingProductSelect) {
                    showProgress();
                }
                break;
            }
            // Downloaded: the product becomes current, and the branch depends on who asked. A
            // requested product switches to the color/shape panel. The fallback default stays on
            // the series panel. A user click always switches panels, but reloads the thumbnail and
            // the color/shape data only when the product differs by reference from the current
            // one.
            case FINISH: {
                Product current = productRecyclerView.getCurrentProduct();
                productRecyclerView.setCurrentProduct(product);

                if (awaitingProductSelect) {
                    awaitingProductSelect = false;

                    switchPanel(false);
                    refreshProductViews();
                } else if (awaitingDefaultProduct) {
                    awaitingDefaultProduct = false;

                    refreshProductViews();
                } else {
                    switchPanel(false);

                    if (current != product) {
                        GlideLoader.from(thumbImage).load((Object) product.getDefault_pic(), placeholderOptions);

                        refreshProductViews();
                    }
                }
                break;
            }
            default:
        }
    }

    private void saveSelection(ProductColor color, ProductShape shape) {
        selectedColor = color;
        selectedShape = shape;
    }

    /**
     * Handles every download result posted on the bus, not only the one this panel started. The
     * dialog is hidden first so that a failure does not leave it open.
     */
    private void onDownloadStateChanged(TryMakeupDownloadState downloadState) {
        if (awaitingProductSelect) {
            hideProgress();
        }

        if (downloadState == TryMakeupDownloadState.SUCCESS) {
            // A requested product is made current and its panel opened, using defaultProduct,
            // which selectDefaultProduct set.
            if (awaitingProductSelect) {
                awaitingProductSelect = false;

                productRecyclerView.setCurrentProduct(defaultProduct);

                switchPanel(false);
                refreshProductViews();
            } else if (awaitingDefaultProduct) {
                // For the fallback default, the flag is cleared only after that product itself
                // reports finished. The product becomes current only if the user has not already
                // picked one.
                if (DownloadStates.getDownloadState(defaultProduct) == DownloadState.FINISH) {
                    Product current = productRecyclerView.getCurrentProduct();
                    awaitingDefaultProduct = false;

                    if (current == null) {
                        productRecyclerView.setCurrentProduct(defaultProduct);

                        refreshProductViews();
                    }
                }
            }
        } else {
            // On any failure both flags are cleared, so later downloads no longer act on setup's
            // behalf. VERSION_NOT_AVAILABLE leads to the update dialog, and every other state
            // leads to a toast with its description.
            awaitingDefaultProduct = false;
            awaitingProductSelect = false;

            if (downloadState == TryMakeupDownloadState.VERSION_NOT_AVAILABLE) {
                showUpdateDialog();
            } else {
                ToastUtil.show(downloadState.getStateDescription());
            }
        }
    }

    /**
     * Opening the color/shape panel always resets it to the color tab, which keeps the tab row and
     * the list visibility in step.
     */
    private void switchPanel(boolean toSeries) {
        if (toSeries) {
            animateSwitch(seriesLayout, colorShapeLayout);
        } else {
            animateSwitch(colorShapeLayout, seriesLayout);

            colorRecyclerView.setVisibility(View.VISIBLE);
            shapeRecyclerView.setVisibility(View.GONE);

            colorShapeTabs.selectTab(0);
        }
    }

    private void showProgress() {
        if (getActivity() == null) {
            return;
        }
        // The dialog is built once and reused. Cancelling it clears both flags and finishes the
        // host activity, so backing out of a required download leaves the screen.
        if (downloadProgressDialog == null) {
            downloadProgressDialog = new CommonProgressDialog
                    .Builder(getActivity()).build();
            downloadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    awaitingProductSelect = false;
                    awaitingDefaultProduct = false;
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
        if (!downloadProgressDialog.isShowing()) {
            // Any exception from show is caught and only printed, which keeps a failed dialog from
            // stopping the selection flow.
            try {
                downloadProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Update the layout margins of a color or shape list according to the size of list.
     *
     * @param count the size of data list
     * @param list  the target list view
     */
    private void layoutProductList(int count, RecyclerView list) {
        // Uses the same centering formula as layoutBrandList, with the product item width and
        // thumbnail margins, but does not move the fake guide item.
        Resources res = ResourceDirs.getResources();
        int itemWidth = res.getDimensionPixelOffset(R.dimen.try_makeup_product_item);
        int dividerWidth = res.getDimensionPixelOffset(R.dimen.try_makeup_product_divider_width);
        int contentWidth = (itemWidth * count + dividerWidth * (count - 1)) >> 1;  // divide 2 without round.
        int marginLeft = res.getDimensionPixelOffset(R.dimen.try_makeup_product_thumbnail_margin_left);
        int marginRight = res.getDimensionPixelOffset(R.dimen.try_makeup_product_thumbnail_margin_right);
        int margin = (DensityUtil.getScreenWidth() >> 1) - marginLeft - itemWidth - marginRight
                - contentWidth;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list.getLayoutParams();
        if (margin > 0) {
            params.leftMargin = margin;
        } else {
            // content is too wide to be centered, so no left margin
            params.leftMargin = 0;
        }
        list.setLayoutParams(params);
    }

    private void hideProgress() {
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
            downloadProgressDialog.dismiss();
        }
    }

    /**
     * Clear the saved color and shape configurations.
     */
    private void clearSelection() {
        selectedColor = null;
        selectedShape = null;
    }

    /**
     * The color tab is always first. Category types 1, 2, 6 and 7 add one shape title, type 4 adds
     * the eyebrow title, and any other type, including -1 for no product, gets the color tab
     * alone.
     */
    private void refreshColorShapeTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(ResourceDirs.getString(R.string.beauty_show_blusher_color));

        switch (getCategoryType()) {
            case 1:
            case 2:
            case 6:
            case 7:
                titles.add(ResourceDirs.getString(R.string.beauty_show_blusher_type));
                break;
            case 4:
                titles.add(ResourceDirs.getString(R.string.try_makeup_product_eyebrow_shape));
                break;
            default:
        }

        if (colorShapeTabs != null) {
            colorShapeTabs.setTitles(titles);
        }
    }

    /**
     * Converts the current product's category id string with ChecksumUtil.toInt, returning -1 when
     * no product is current.
     */
    private int getCategoryType() {
        int ret = -1;

        Product p = productRecyclerView.getCurrentProduct();
        if (p != null) {
            ret = ChecksumUtil.toInt(p.getCategory_id());
        }

        return ret;
    }

    /**
     * Select the default product by configuration, or simply select the first product.
     */
    private void selectDefaultProduct() {
        // Runs only during setup. Once both flags are cleared, switching brand tabs just shows the
        // list without selecting anything.
        if (!awaitingDefaultProduct && !awaitingProductSelect) {
            return;
        }

        List<Product> ps = brandTabs.getSelectedCategory().getPro_list();

        // keep the index for scroll
        Product targetProduct = null;
        int i = 0;

        // The requested product is looked up by getId() against productId. If it is not found,
        // targetProduct is null and the index falls back to 0.
        if (awaitingProductSelect) {
            // The loop stops at the first product whose id matches productId. If none matches, i
            // ends at the list size, which the next check turns into null and index 0.
            for (; i < ps.size(); ++i) {
                targetProduct = ps.get(i);
                if (targetProduct.getId() == productId) {
                    break;
                }
            }
            if (i >= ps.size()) {
                targetProduct = null;
                i = 0;
            }
        } else {
            targetProduct = ps.get(0);
        }

        // A requested product missing from the category is treated as withdrawn: a toast is shown
        // and both flags are dropped, so nothing is selected.
        if (targetProduct == null) {
            // target product is off
            ToastUtil.show(ResourceDirs.getString(R.string.product_off));
            awaitingProductSelect = false;
            awaitingDefaultProduct = false;
        } else {
            defaultProduct = targetProduct;

            GlideLoader.from(thumbImage).load((Object) defaultProduct.getDefault_pic(), placeholderOptions);

            // Only the fallback path shows the guide item right away. A requested product shows it
            // after the panel animation ends.
            if (awaitingDefaultProduct) {
                fakeItemController.onPageReady();
                fakeItemController.show();
            }

            selectProduct(targetProduct, i);
        }
    }

    /**
     * Both lists show placeholders until presenter.loadProductData calls back into onDataLoaded
     * with this product's colors and shapes.
     */
    private void refreshProductViews() {
        refreshColorShapeTabs();

        Product product = productRecyclerView.getCurrentProduct();
        if (product != null) {
            colorRecyclerView.resetToPlaceholder();
            shapeRecyclerView.resetToPlaceholder();

            presenter.loadProductData(product);
        }
    }

    private void showUpdateDialog() {
        String msg = ResourceDirs.getString(R.string.try_makeup_update_message);
        updateDialog = AppModuleBridge.showUpdateDialog(getActivity(), msg);
    }

    /**
     * Returns to the series panel with the given product's item refreshed. Clearing the current
     * product, the lists and the saved selection means the next pick of any product reloads its
     * data in selectProduct.
     */
    public void showProduct(Product product) {
        productRecyclerView.refreshItem(product);

        colorRecyclerView.clear();
        shapeRecyclerView.clear();

        productRecyclerView.setCurrentProduct(null);

        clearSelection();

        switchPanel(true);
    }

    public void setSelectionListener(ProductSelectListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Set configuration introduced outside the panel into this fragment.
     *
     * @param extra the configuration
     */
    public void setupWithExtra(String brandId, List<BrandCategory> categories, TryMakeupProductExtra extra) {
        // Must be called after onViewCreated, since it uses brandTabs, the lists and the fake item
        // controller. It replaces the stored categories each time.
        this.brandId = brandId;

        brandCategories.clear();
        if (categories != null) {
            brandCategories.addAll(categories);
        }

        categoryId = extra.categoryId;
        productId = extra.productId;
        // Defaults to the fallback path. Only a non-empty categoryId together with a productId
        // other than -1 switches to the requested-product path, and only that path takes the color
        // id and delays the first animation.
        awaitingDefaultProduct = true;
        if (!TextUtils.isEmpty(categoryId) && productId != -1) {
            colorId = extra.colorId;
            awaitingProductSelect = true;
            awaitingDefaultProduct = false;
            delayShowAnimation = true;
        }

        clearSelection();

        if (!ListUtils.isEmpty(brandCategories)) {
            // The category id string, converted with ChecksumUtil.toInt, tells the tabs which
            // category to select first, and that category's products are then loaded.
            brandTabs.setCategories(brandCategories, ChecksumUtil.toInt(categoryId));

            loadBrandCategory(brandTabs.getSelectedCategory());
        }
    }

    @Override
    public void onDataLoaded(List<ProductColor> colorList, List<ProductShape> shapeList) {
        // Results are copied into the fields. The color preselection comes from the extra's color
        // id on the first load after setup, and from the last reported color after that.
        colors.clear();
        colors.addAll(colorList);

        // preselect the color given by the extra, only once
        if (colorId != -1) {
            for (ProductColor color : colors) {
                if (color.getId() == colorId) {
                    selectedColor = color;
                    break;
                }
            }

            colorId = -1;
        }

        layoutProductList(colors.size(), colorRecyclerView);
        colorRecyclerView.setColors(colors, selectedColor);

        shapes.clear();
        shapes.addAll(shapeList);
        Product product = productRecyclerView.getCurrentProduct();
        shapeRecyclerView.setSelectProduct(product);

        if (product != null) {
            // preselect the second shape
            if ("1".equals(product.getCategory_id()) && !TryMakeupPrefs.isMouthShapeShown()) {
                selectedShape = shapes.get(1);
            }
        }

        layoutProductList(shapes.size(), shapeRecyclerView);
        shapeRecyclerView.setShapes(shapes, selectedShape);

        // The values read back from the lists, not the preselected fields, are reported, because
        // the lists decide the final selection. Nothing is reported if any of product, color,
        // shape or listener is missing.
        final ProductColor color = colorRecyclerView.getCurrentProductColor();
        final ProductShape shape = shapeRecyclerView.getCurrentProductShape();

        if (product == null || color == null || shape == null || selectionListener == null) {
            return;
        }

        saveSelection(color, shape);
        selectionListener.onSelect(product, color, shape);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when isQuickRepeat(500) reports true, which is a longer interval than
        // the product list uses.
        if (isQuickRepeat(500)) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.try_makeup_product_list_series_logo_civ) {
            // The brand id string is converted to a long, and a result of 0 skips both opening the
            // brand page and the tracking event.
            final long brandId = ChecksumUtil.toLong(this.brandId);
            if (brandId != 0) {
                TryMakeupBrandDetailActivity.start(getActivity(), brandId);
                TryOnStats.BrandChooseEvent.track("\u54c1\u724c\u8bd5\u5986\u9875", this.brandId);
            }

        } else if (id == R.id.try_makeup_product_list_series_thumb_iv) {
            // Tapping the thumbnail goes back to the series panel without changing the current
            // product.
            switchPanel(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroyView, so events reach it
        // only while the view hierarchy exists.
        EventBus.getDefault().register(eventReceiver);

        return inflater.inflate(R.layout.try_makeup_product_list_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The progress dialog lives until onDestroy and is nulled so that a later showProgress
        // would build a fresh one.
        if (downloadProgressDialog != null) {
            downloadProgressDialog.dismiss();
            downloadProgressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(eventReceiver);

        // The update dialog is closed with the view, since it is tied to this screen's activity.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is created before the views and receives onDataLoaded through this
        // fragment. The fake item controller is created last because it needs the image view that
        // initViews finds.
        presenter = new ProductDataPresenter(this);

        initViews(view);

        fakeItemController = new MirrorGuideHelper(getActivity(), fakeItemImage);
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver both events on the main thread, so the handlers can
     * update views directly.
     */
    private class EventReceiver {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DownloadStateHolder holder) {
            onDownloadStateChanged(holder.getDownloadState());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ProductItem productItem) {
            Product item = productItem.getProduct();

            // The product list is checked for null because a product event can arrive before
            // initViews has run.
            if (productRecyclerView != null) {
                productRecyclerView.refreshItem(item);
            }
        }
    }
}

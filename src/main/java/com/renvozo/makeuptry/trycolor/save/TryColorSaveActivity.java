/*
 * Shows the try-color result picture with the products used, scaled to fit the content area, and
 * lets the user save or share it. The picture and product list come from TryColorSaveStore when
 * the views are built, and the store is cleared on destroy. Save and share both need write-storage
 * permission. The first time, either one runs SaveSharePresenter on the scroll content and footer,
 * and the returned path is kept for later taps to reuse. When a share tap starts the save, a flag
 * makes the share dialog open once the save completes; otherwise a saved toast appears. Sharing
 * goes through a ShareFragment added without a view, which also receives activity results and new
 * intents.
 */
package com.renvozo.makeuptry.trycolor.save;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.event.BackHomeEvent;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupshare.ShareFragment;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.processor.ShareParams;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.share.TryMakeupShareDialog;
import com.renvozo.makeuptry.trycolor.save.store.TryColorSaveStore;
import com.renvozo.makeuptry.trycolor.statistics.TryColorStatistics;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TryColorSaveActivity extends MTBaseActivity
        implements View.OnClickListener, SaveContract.SaveCallback {

    /**
     * Ratio of the content frame height to the root layout height, recomputed on each root height
     * change; computeScale never returns more than this.
     */
    public float baseScale;
    private float currentScale;
    private ViewGroup footerLayout;
    private FrameLayout contentFrame;
    private ScrollView contentScroll;
    private LinearLayout contentLayout;
    private ImageView picImageView;
    private LinearLayout tipLayout;
    private LinearLayout productLayout;
    /**
     * Last root height seen by the layout listener; scaling is redone only when this changes.
     */
    private int lastLayoutHeight;

    private List<TryColorMaterialProduct> products;
    private Bitmap bitmap;
    private String savedPath;
    private ShareFragment shareFragment;
    private SaveSharePresenter presenter;
    private TryMakeupShareDialog shareDialog;
    private CommonAlertDialog permissionDialog;
    private RequestOptions placeholderOptions = ImageOptions.optionsOf(R.color.white);
    /**
     * True when the pending save was started by a share tap, so the share dialog follows the save.
     */
    private boolean showShareAfterSave = false;
    /**
     * Created on the main thread with the no-argument Handler constructor, so it posts to that
     * thread's looper; its queue is cleared in onDestroy.
     */
    private UiHandler uiHandler = new UiHandler();
    /**
     * Counts only half of one product row, so the fit is judged on picture, tips, padding and half
     * a row. For example, frame 1000, pic 900, tip 80, space 20 and product 200 give content 1100
     * > 1000, so scale = min(1000/1100 ≈ 0.909, baseScale). When the content fits, baseScale is
     * returned unchanged.
     */
    private float computeScale(int frameHeight, int picHeight, int tipHeight, int spaceHeight, int productHeight) {
        float scale = baseScale;
        int contentHeight = picHeight + tipHeight + spaceHeight + productHeight / 2;
        if (contentHeight > frameHeight) {
            scale = Math.min(frameHeight * 1.0f / contentHeight, baseScale);
        }
        return scale;
    }

    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, TryColorSaveActivity.class);
            activity.startActivity(intent);
        }
    }

    private void addProductView(TryColorMaterialProduct product) {
        if (product != null) {
            View productView = View.inflate(this, R.layout.try_color_save_product_item, null);
            TextView brandTv = productView.findViewById(R.id.try_color_save_brand_tv);
            TextView nameTv = productView.findViewById(R.id.try_color_save_product_name_tv);
            TextView colorTv = productView.findViewById(R.id.try_color_save_color_name_tv);
            ImageView productIv = productView.findViewById(R.id.try_color_save_product_iv);
            brandTv.setText(product.getBrand_name());
            nameTv.setText(product.getName());
            colorTv.setText(product.getColor_name());
            // Loads the product picture with the white placeholder options.
            GlideLoader.from(productIv).load((Object) product.getPic(), placeholderOptions);
            productLayout.addView(productView);
        }
    }

    @Override
    public void onClick(View view) {
        if (isFastClick(500)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.try_color_save_save_ibtn) {
            saveOrShare(true);
            TryColorStatistics.PhotoStatistics.logPhotoCheck();
        } else if (id == R.id.try_color_save_share_ibtn) {
            onShareClick();
        } else if (id == R.id.try_color_save_back_ibtn) {
            finish();
        }
    }

    private void shareTo(SharePlatform platform) {
        if (platform != null) {
            SharePlatformStatistics.report(SharePlatformStatistics.Module.TRYCOLOR, platform);
            String content = getString(R.string.share_content_default);
            // Facebook and Instagram get their own share text; every other platform uses the
            // default.
            if (platform == SharePlatform.FACEBOOK || platform ==  SharePlatform.INSTAGRAM) {
                content = getString(R.string.share_content_default_fb_or_instagram);
            }
            // savedPath is always set here, because the dialog opens only after a save has
            // produced a path.
            shareFragment.shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentAndPath(content,
                    savedPath));
        }
    }

    private void showShareDialog(boolean showSaveTip) {

        // The dialog and its listeners are built once and reused on later openings.
        if (shareDialog == null) {
            shareDialog = new TryMakeupShareDialog(this);
            shareDialog.setListener(new TryMakeupShareDialog.ShareDialogListener() {
                @Override
                public void onPlatformClick(SharePlatform sharePlatform) {
                    shareTo(sharePlatform);
                }

                @Override
                public void onContinueClick() {
                    TryColorStatistics.PhotoStatistics.logContinueTry();
                    finish();
                }

                @Override
                public void onHomeClick() {
                    // Posts BackHomeEvent before starting the main screen; this activity does not
                    // finish itself here.
                    EventBus.getDefault().post(new BackHomeEvent());
                    AppModuleBridge.startMainActivity(TryColorSaveActivity.this);
                    TryColorStatistics.PhotoStatistics.logGoBackHome();
                }
            });
            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isFinishing()) {
                        return;
                    }
                }
            });
        }

        // Skips showing when the activity is finishing, for example if the delayed post fires
        // during shutdown.
        if (!isFinishing()) {
            TryMakeupShareDialog.ShareData data = new TryMakeupShareDialog.ShareData();
            data.showSavedTip = showSaveTip;
            shareDialog.showWithData(data);
        }
    }

    /**
     * save is true for the save button and false for the share button.
     */
    private void saveOrShare(boolean save) {
        boolean hasPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Without write-storage permission only the alert appears; no permission request is made
        // and nothing is saved.
        if (!hasPermission) {
            showPermissionAlert();
            return;
        }
        // The first tap runs the save and records in showShareAfterSave whether it came from
        // share. Later taps reuse savedPath: share opens the dialog without the saved tip, and
        // save just repeats the saved toast.
        if (TextUtils.isEmpty(savedPath)) {
            showShareAfterSave = !save;
            // The scroll view is captured as the content, with the footer stacked below it.
            presenter.saveSharePic(bitmap, contentScroll, footerLayout);
        } else {
            if (!save) {
                showShareDialog(false);
            } else {
                ToastUtil.show(R.string.beauty_try_makeup_share_dialog_title);
            }
        }
    }

    private void initViews() {
        View saveButton = findViewById(R.id.try_color_save_save_ibtn);
        saveButton.setOnClickListener(this);
        View shareButton = findViewById(R.id.try_color_save_share_ibtn);
        shareButton.setOnClickListener(this);
        View backButton = findViewById(R.id.try_color_save_back_ibtn);
        backButton.setOnClickListener(this);
        footerLayout = findViewById(R.id.try_color_save_footer_ll);
        contentFrame = findViewById(R.id.try_color_save_content_fl);
        contentScroll = findViewById(R.id.try_color_save_content_sv);
        contentLayout = findViewById(R.id.try_color_save_content_ll);
        picImageView = findViewById(R.id.try_color_save_pic_iv);
        tipLayout = findViewById(R.id.try_color_save_tip_ll);
        productLayout = findViewById(R.id.try_color_save_product_ll);

        NotchUtils.applyNotchTopMargin(saveButton);
        NotchUtils.applyNotchTopMargin(shareButton);
        NotchUtils.applyNotchTopMargin(backButton);

        // The picture and products are handed over through the store; the store is cleared in
        // onDestroy.
        bitmap = TryColorSaveStore.getInstance().getBitmap();
        picImageView.setImageBitmap(bitmap);

        products = TryColorSaveStore.getInstance().getProducts();
        // With no products, the tip and product sections are hidden, and the layout math below
        // counts them as zero.
        if (ListUtils.isEmpty(products)) {
            hideProductViews();
        } else {
            for (TryColorMaterialProduct product : products) {
                addProductView(product);
            }
        }

        final View rootLayout = findViewById(R.id.try_color_save_root_ll);
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Works only when the root height changes, so ordinary relayouts don't reapply
                // scale and margins.
                int height = bottom - top;
                if (height != lastLayoutHeight) {
                    lastLayoutHeight = height;
                    int frameHeight = contentFrame.getMeasuredHeight();
                    baseScale = frameHeight * 1.0f / lastLayoutHeight;

                    int picHeight = 0;
                    if (BitmapUtil.isAvailable(bitmap)) {
                        // Picture height at the root's width, keeping the aspect ratio; for
                        // example, 1000x1500 at width 1080 gives 1620.
                        picHeight = (int) (bitmap.getHeight() * 1.0f / bitmap.getWidth() * (right - left));
                    }

                    // computeScale gets the height of a single product row, while the full content
                    // height below counts every row.
                    if (!ListUtils.isEmpty(products)) {
                        currentScale = computeScale(frameHeight, picHeight, tipLayout.getMeasuredHeight(),
                                productLayout.getPaddingTop(), ResourceDirs.getResources().getDimensionPixelSize(R.dimen.try_color_save_product_item_height));
                    } else {
                        currentScale = computeScale(frameHeight, picHeight, 0, 0, 0);
                    }

                    int contentHeight = picHeight;
                    if (!ListUtils.isEmpty(products)) {
                        contentHeight = picHeight + tipLayout.getMeasuredHeight() +
                                productLayout.getPaddingTop()
                                + ResourceDirs.getResources().getDimensionPixelSize(R.dimen.try_color_save_product_item_height) * products.size();
                    }

                    // Scaled height of the content as drawn, with the pivot set at top centre so
                    // it shrinks toward the top.
                    int offsetY = (int) (contentHeight * currentScale);
                    contentLayout.setScaleX(currentScale);
                    contentLayout.setScaleY(currentScale);
                    contentLayout.setPivotX((right - left) / 2);
                    contentLayout.setPivotY(0f);

                    // If the scaled content fits, it is centred vertically: the top margin is half
                    // the free space, and the negative bottom margin (offsetY - contentHeight)
                    // removes the space freed by scaling. For example, frame 1000 and content 1100
                    // at scale 0.8 give offsetY 880, a top margin of 60 and a bottom margin of
                    // -220.
                    if (offsetY <= frameHeight) {
                        int margin = (frameHeight - offsetY) / 2;
                        FrameLayout.LayoutParams params =
                                (FrameLayout.LayoutParams) contentScroll.getLayoutParams();
                        params.setMargins(0, margin, 0, offsetY - contentHeight);
                        contentScroll.setLayoutParams(params);
                    } else {
                        // Otherwise the bottom margin is the freed space minus 50 dp, negated. For
                        // example, content 2000 at scale 0.9 gives offsetY 1800, and with 50 dp =
                        // 150 px the margin is 50 and the bottom margin is -50.
                        int margin = contentHeight - offsetY - DensityUtil.dip2px(50);
                        FrameLayout.LayoutParams params =
                                (FrameLayout.LayoutParams) contentScroll.getLayoutParams();
                        params.setMargins(0, 0, 0, -margin);
                        contentScroll.setLayoutParams(params);
                    }
                }
            }
        });
    }

    private void initShareFragment() {
        SharePlatformStatistics.Module module = SharePlatformStatistics.Module.TRY;
        // Reuses a fragment already attached under the module's name instead of adding a second
        // one.
        shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag(module.name());
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance(module);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(shareFragment, module.name());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the share fragment when it exists, otherwise straight to SnsManager.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            SnsManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // A recreated instance finishes at once, because the store it reads from is cleared when
        // the previous instance is destroyed.
        if (bundle != null) {
            finish();
            return;
        }

        setContentView(R.layout.try_color_save_activity);
        initViews();
        presenter = new SaveSharePresenter(this);
        initShareFragment();
    }

    private void hideProductViews() {
        tipLayout.setVisibility(View.GONE);
        productLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed share-dialog post before teardown.
        uiHandler.removeCallbacksAndMessages(null);
        TryColorSaveStore.getInstance().clear();
        // The displayed picture is recycled only after the store has been cleared.
        BitmapUtil.recycle(bitmap);
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareFragment != null) {
            shareFragment.handleSsoIntent(intent);
        }
    }

    private void onShareClick() {
        saveOrShare(false);
        TryColorStatistics.PhotoStatistics.logPhotoShare();
    }

    private void showPermissionAlert() {
        // Built once with no click listener on its button and not cancelable by touching outside,
        // then reused on later denials.
        if (permissionDialog == null) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
            builder.setTitleRes(R.string.permission_alert_title);
            builder.setMessageRes(R.string.permission_alert_message);
            builder.setPositiveButton(R.string.alert_know, null);
            builder.setCanceledOnTouchOutside(false);

            permissionDialog = builder.create();
        }

        if (permissionDialog != null) {
            permissionDialog.show();
        }
    }

    @Override
    public void onSaveStart() {
        this.showLoadingDialog();
    }

    @Override
    public void onSaveSuccess(@Nullable String path) {
        // A null or empty path means the composite was not saved; savedPath stays empty, so the
        // next tap tries again.
        if (!TextUtils.isEmpty(path)) {
            savedPath = path;
            if (showShareAfterSave) {
                // Opens the share dialog with the saved tip after 500 ms; onDestroy removes the
                // post if it has not run yet.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showShareDialog(true);
                    }
                }, 500L);
            } else {
                ToastUtil.show(R.string.beauty_try_makeup_share_dialog_title);
            }
        }
    }

    @Override
    public void onSaveEnd() {
        this.dismissLoadingDialog();
    }

    private static class UiHandler extends Handler {
    }
}

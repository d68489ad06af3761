package com.renvozo.makeuptry.mirror;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.event.BackHomeEvent;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupshare.ShareFragment;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.processor.ShareParams;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.mirror.tryon.MirrorSession;
import com.renvozo.makeuptry.share.ShareContract;
import com.renvozo.makeuptry.share.SharePresenter;
import com.renvozo.makeuptry.share.TryMakeupShareDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 镜前试妆拍照后的保存分享页：展示照片与所试产品，保存到相册或分享
 */
public class TryMakeupSaveActivity extends MTBaseActivity implements View.OnClickListener {

    private Bitmap bitmap;
    private ImageView pictureView;
    private View contentView;
    /** The saved picture; once set, share opens the dialog at once and save only says it is done. */
    private String savedPath;
    private SharePresenter presenter;
    private ShareFragment shareFragment;
    private TryMakeupShareDialog shareDialog;

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, TryMakeupSaveActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picture lives only in MirrorSession, which onDestroy clears unless the configuration
        // is changing, so a screen recreated without it has nothing to show and closes.
        bitmap = MirrorSession.getInstance().getBitmap();
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.try_makeup_save_activity);
        initViews();
        presenter = new SharePresenter(saveCallback);
        initShareFragment();
    }

    private void initViews() {
        View backButton = findViewById(R.id.try_makeup_save_back_ibtn);
        backButton.setOnClickListener(this);
        NotchUtils.applyNotchTopMargin(backButton);
        findViewById(R.id.try_makeup_save_save_btn).setOnClickListener(this);
        findViewById(R.id.try_makeup_save_share_btn).setOnClickListener(this);
        contentView = findViewById(R.id.try_makeup_save_content_fl);
        pictureView = (ImageView) findViewById(R.id.try_makeup_save_pic_iv);
        pictureView.setImageBitmap(bitmap);

        Product product = MirrorSession.getInstance().getProduct();
        ProductColor color = MirrorSession.getInstance().getColor();
        View productLayout = findViewById(R.id.try_makeup_save_product_ll);
        if (product == null || color == null) {
            productLayout.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.try_makeup_save_brand_tv)).setText(product.getBrand_name());
            ((TextView) findViewById(R.id.try_makeup_save_product_name_tv)).setText(product.getName());
            ((TextView) findViewById(R.id.try_makeup_save_color_name_tv)).setText(color.getName());
        }
    }

    private void initShareFragment() {
        SharePlatformStatistics.Module module = SharePlatformStatistics.Module.TRY;
        shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag(module.name());
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance(module);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(shareFragment, module.name());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (isFastClick(500)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.try_makeup_save_back_ibtn) {
            finish();
        } else if (id == R.id.try_makeup_save_save_btn) {
            if (TextUtils.isEmpty(savedPath)) {
                // Saving also copies the picture into the album.
                presenter.saveViewAsImage(bitmap, contentView, true);
            } else {
                ToastUtil.show(R.string.beauty_try_makeup_share_dialog_title);
            }
        } else if (id == R.id.try_makeup_save_share_btn) {
            if (TextUtils.isEmpty(savedPath)) {
                presenter.saveViewAsImage(bitmap, contentView, false);
            } else {
                showShareDialog(false);
            }
        }
    }

    private void shareTo(SharePlatform platform) {
        SharePlatformStatistics.report(SharePlatformStatistics.Module.TRY, platform);
        String content = getString(R.string.share_content_default);
        if (platform == SharePlatform.FACEBOOK || platform == SharePlatform.INSTAGRAM) {
            content = getString(R.string.share_content_default_fb_or_instagram);
        }
        shareFragment.shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentAndPath(content, savedPath));
    }

    private void showShareDialog(boolean showSavedTip) {
        if (isFinishing()) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = new TryMakeupShareDialog(this);
            shareDialog.setListener(new TryMakeupShareDialog.ShareDialogListener() {
                @Override
                public void onPlatformClick(SharePlatform platform) {
                    if (platform != null) {
                        shareTo(platform);
                    }
                }

                @Override
                public void onContinueClick() {
                    finish();
                }

                @Override
                public void onHomeClick() {
                    EventBus.getDefault().post(new BackHomeEvent());
                    AppModuleBridge.startMainActivity(TryMakeupSaveActivity.this);
                }
            });
        }
        TryMakeupShareDialog.ShareData data = new TryMakeupShareDialog.ShareData();
        data.showSavedTip = showSavedTip;
        shareDialog.showWithData(data);
    }

    /**
     * What the presenter reports while it saves; a field rather than the activity itself, whose
     * own onStart is the lifecycle's.
     */
    private final ShareContract.ShareCallback saveCallback = new ShareContract.ShareCallback() {
        @Override
        public void onStart() {
            showLoadingDialog();
        }

        @Override
        public void onImageReady(Bitmap image) {
            if (image != null) {
                pictureView.setImageBitmap(image);
            }
        }

        /**
         * A null file means the save failed: nothing changes, so the next tap tries again.
         */
        @Override
        public void onSaved(@Nullable String savedFile, boolean forceSave) {
            if (!TextUtils.isEmpty(savedFile)) {
                savedPath = savedFile;
                showShareDialog(forceSave);
            }
        }

        @Override
        public void onFinished() {
            dismissLoadingDialog();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareFragment != null) {
            shareFragment.handleSsoIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (!isChangingConfigurations()) {
            MirrorSession.getInstance().clear();
        }
    }
}

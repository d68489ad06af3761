/*
 * Shows one image in a zoomable view and closes on a tap. The image comes from intent extras: a
 * cache key resolved through SkinDetectorSession, an http URL loaded by Glide, or a local path
 * loaded by a ReportImagePresenter. For that presenter the activity passes itself as the
 * ReportImageCallback and implements getImageUrl and onImageLoaded. onCreate reads the extras,
 * then initViews binds the views, shows the optional texts and draws a key-based image, and
 * loadImage covers the two cases without a key. Saving first checks storage permission and whether
 * the source is available, then writes the displayed bitmap as a JPEG under DCIM.
 */
package com.renvozo.makeupassistant.skindetector.report;

import android.Manifest.permission;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorSession;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.widget.SwZoomDragImageView;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.seine.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 可缩放查看的图片页，图片来自URL、本地路径或缓存key
 */
public class ImageZoomActivity extends MTBaseActivity implements ReportImageSource.ReportImageCallback {
  private SwZoomDragImageView zoomImageView;
  /**
   * Created lazily, only on the local-path branch of loadImage, and reused after that.
   */
  private ReportImagePresenter imageLoader;

  private TextView titleView;
  private TextView contentView;
  private TextView saveButton;

  /**
   * 根据URL或本地路径展示图片
   */
  private String imageUrl;

  /**
   * 根据缓存展示图片
   */
  private String imageKey;

  private String title;
  private String content;

  /**
   * A new SimpleDateFormat is built on each call, so no formatter is shared between threads. The
   * pattern gives 14 digits, year through second, in the device's default time zone.
   */
  public static String formatTime(long time) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    return sdf.format(new Date(time));
  }

  private void initViews() {
    zoomImageView = ((SwZoomDragImageView) findViewById(R.id.skin_detector_image_zoom_pic_iv));
    titleView = (TextView) findViewById(R.id.skin_detector_image_zoom_title_tv);
    contentView = (TextView) findViewById(R.id.skin_detector_image_zoom_content_tv);
    saveButton = (TextView) findViewById(R.id.skin_detector_image_zoom_save_pic_btn);

    // The title and content views are made visible only when their extra was passed. Otherwise
    // they keep the visibility the layout gives them.
    if (title != null) {
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(title);
    }
    if (content != null) {
      contentView.setVisibility(View.VISIBLE);
      contentView.setText(content);
    }

    // Only the cache-key case is drawn here; loadImage skips it. The session may return a null
    // bitmap for an unknown key, and that value is handed to Glide as it is.
    if (imageKey != null) {
      Bitmap bitmap = SkinDetectorSession.getInstance().getBitmap(imageKey);
      Glide.with(this)
          .load(bitmap)
          .into(zoomImageView);
    }

    // A tap on the background closes the page without a transition. A tap on the image closes it
    // with a fade-out.
    findViewById(R.id.skin_detector_image_zoom_bg_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    zoomImageView.setViewClickListener(new SwZoomDragImageView.OnViewClickListener() {
      @Override
      public void onViewClick() {
        finish();
        ActivityTransitions.transitionFadeOut(ImageZoomActivity.this);
      }
    });

    //储存图片点击
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSaveClicked();
      }
    });
  }

  /**
   * 判断图片是否已经存在可用
   */
  private boolean isImageAvailable() {
    // With a key, the image is available only if the session still holds its bitmap. An http URL
    // counts as available without any network check. Any other value is treated as a file path and
    // must exist on disk.
    boolean result = false;

    if (imageKey != null) {
      final Bitmap bitmap = SkinDetectorSession.getInstance().getBitmap(imageKey);
      result = bitmap != null;
    } else if (imageUrl.startsWith("http")) {
      result = true;
    } else {
      result = new File(imageUrl).exists();
    }
    return result;
  }

  private void saveImageToGallery() {
    // The bitmap is read from whatever the view currently shows, so a save before loading finishes
    // gets nothing. Any exception, such as the drawable being null or not a BitmapDrawable, is
    // caught and printed, and no toast appears.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          BitmapDrawable bitmapDrawable = (BitmapDrawable) zoomImageView.getDrawable();
          Bitmap bitmap = bitmapDrawable.getBitmap();
          if (bitmap == null) {
            return;
          }
          //图片以用户id+当前时间命名，保存到DCIM下的/mtmfgj目录中
          String timeStamp = formatTime(System.currentTimeMillis());
          // For example, a uid of 42 gives a file name of 42_ followed by the 14-digit time and
          // .jpg.
          String uid = AccountUtils.getUid() + "_";
          String savedPicName = uid + timeStamp + ".jpg";
          String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/mtmfgj" + "/" + savedPicName;
          Logger.log("SkinDetectorTag", " imageSaved filePath=" + filePath);
          FileUtil2.prepareFile(filePath);
          boolean isSuccess = BitmapUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG);
          Logger.log("SkinDetectorTag", " imageSaved isSuccess=" + isSuccess);
          // The toast reflects only the result of saveBitmap; the path is logged either way.
          if (isSuccess) {
            ToastUtil.show(R.string.str_skin_image_save_success);
          } else {
            ToastUtil.show(R.string.str_skin_image_save_fail);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void loadImage() {
    // A key means initViews has already drawn the image, so nothing is done here. Otherwise an
    // http prefix sends the URL to Glide, and any other value goes through the presenter.
    if (imageKey == null) {
      if (imageUrl.startsWith("http")) {
        Glide.with(this)
            .load(imageUrl)
            .into(zoomImageView);
      } else {
        if (imageLoader == null) {
          imageLoader = new ReportImagePresenter(this);
        }
        imageLoader.loadImage();
      }
    }
  }

  /**
   * Permission is checked against the application context. If it is granted but isImageAvailable
   * fails, the click does nothing and gives no feedback.
   */
  public void onSaveClicked() {
    boolean isGranted = ContextCompat.checkSelfPermission(BaseApplication.getApplication(),
            permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    if (!isGranted) {
      showPermissionDialog();
    } else if (isImageAvailable()) {
      saveImageToGallery();
    }
  }

  /**
   * A null bitmap leaves the view as it was.
   */
  @Override
  public void onImageLoaded(Bitmap bitmap) {
    if (bitmap != null) {
      zoomImageView.setImageBitmap(bitmap);
    }
  }

  /**
   * 显示权限弹窗
   */
  public void showPermissionDialog() {
    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
    builder.setTitle(R.string.permission_alert_title);
    builder.setMessage("护肤助手需要您开启存储权限，才可以存储图片。请您到设置-应用-护肤助手-权限-存储权限中，开启权限。");
    // The dialog cannot be cancelled, so the user must choose a button. The positive button opens
    // the system app-details settings for a fixed package URI, and the negative button closes this
    // whole page.
    builder.setCancelable(false);
    builder.setPositiveButton(R.string.set_now, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        Uri packageURI = Uri.parse("package:com.renvozo.mtmfgj");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        ImageZoomActivity.this.finish();
      }
    }).create().show();
  }

  /**
   * Returns the raw imgUrl extra, which is null when the page was opened by key.
   */
  @Override
  public String getImageUrl() {
    return imageUrl;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.skin_report_image_zoom_main);

    // Any of the four extras may be missing, and then its field stays null.
    if (getIntent() != null) {
      imageUrl = getIntent().getStringExtra("imgUrl");
      title = getIntent().getStringExtra("title");
      content = getIntent().getStringExtra("content");
      imageKey = getIntent().getStringExtra("key");
    }

    // initViews must run first because loadImage targets zoomImageView, which initViews binds.
    initViews();
    loadImage();
  }
}

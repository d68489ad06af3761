/*
 * Hosts the share screen for an analysis report. The screen has a content panel, chosen by
 * entrance, that renders the report, and an AssistantAnalysisShareFragment with the platform list.
 * Picking a platform first renders the panel's view to an image file in a background task and then
 * hands the path to the share fragment; the path is cached so later picks reuse the same file.
 * Root layout height changes are passed to the panel so it can rescale, and activity results and
 * new intents are routed to the share fragment.
 */
package com.renvozo.makeupassistant.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.cache.BitmapCache;
import com.renvozo.makeupassistant.share.content.BaseSharePanel;
import com.renvozo.makeupassistant.share.content.FacialReportSharePanel;
import com.renvozo.makeupassistant.share.content.ReportSharePanel;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupcore.util.MediaScanUtils;
import com.renvozo.makeupcore.util.ScreenshotUtil;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

/**
 *   AI分析报告分享页面
 */
@TeemoPage(pageId = "ai_sharepage")
public class AssistantAnalysisShareActivity extends MTBaseActivity {

    /**
     * Platform picked while the image is still being saved; SaveShareImageTask reads it when the
     * save finishes.
     */
    private SharePlatform platform;
    private BaseSharePanel contentFragment;
    private AssistantAnalysisShareFragment shareFragment;
    /**
     * Report screen the share was opened from; it decides the content panel type.
     */
    private EntranceEnum entrance;
    /**
     * Last root height seen by the layout listener, so adjustScale runs only when the height
     * actually changes.
     */
    private int lastHeight;
    /**
     * Path of the saved share image, or null if nothing has been saved yet or the last save
     * failed.
     */
    private String imagePath;
    /**
     * Passed to ReportSharePanel; -1 if the intent has no value, while launch(activity, entrance)
     * sends 0.
     */
    private int selectIndex;

    public static void launch(Activity activity, EntranceEnum entrance) {
        launch(activity, entrance, 0);
    }

    /**
     * Puts entrance and selectIndex into the intent as extras, and initContentFragment reads them
     * back.
     */
    public static void launch(Activity activity, EntranceEnum entrance, int selectIndex) {
        Intent intent = new Intent(activity, AssistantAnalysisShareActivity.class);
        intent.putExtra("entrance", entrance);
        intent.putExtra("selectIndex", selectIndex);
        activity.startActivity(intent);
        ActivityTransitions.overrideOpenTransition(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_share_activity);
        setupLayoutListener();
        initContentFragment();
        initShareFragment();
    }

    private void setupLayoutListener() {
        fitSystemWindow(findViewById(R.id.assistant_share_content_container), true, true);
        // 根布局高度变化时，把新的尺寸通知给内容面板
        findViewById(R.id.assistant_share_root_rl).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // Only the height is compared, so a change in width alone does not trigger
                // adjustScale.
                int height = bottom - top;
                if (lastHeight != height) {
                    lastHeight = height;
                    contentFragment.adjustScale(right - left, lastHeight);
                }
            }
        });
    }

    private void initContentFragment() {
        entrance = (EntranceEnum) getIntent().getSerializableExtra("entrance");
        selectIndex = getIntent().getIntExtra("selectIndex", -1);
        // FACIAL gets the facial panel. MAKEUP and SKIN both use ReportSharePanel with selectIndex
        // and are told apart by its boolean flag.
        switch (entrance) {
            case FACIAL:
                contentFragment = FacialReportSharePanel.newInstance();
                break;
            case MAKEUP:
                contentFragment = ReportSharePanel.newInstance(selectIndex, false);
                break;
            case SKIN:
                contentFragment = ReportSharePanel.newInstance(selectIndex, true);
                break;
            default:
                break;
        }
        String tag = contentFragment.getClass().getName();
        if (contentFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace keeps a single panel in the container, tagged with its class name.
            transaction.replace(R.id.assistant_share_content_container, contentFragment, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    private void initShareFragment() {
        shareFragment = (AssistantAnalysisShareFragment) getSupportFragmentManager()
                .findFragmentById(R.id.assistant_share_frag);
        // Set right after lookup; the share fragment reads the module when it creates its child
        // ShareFragment.
        shareFragment.setStatisticsModule(SharePlatformStatistics.Module.FACIAL_ANALYSIS_SHARE);
        shareFragment.setCallback(new AssistantAnalysisShareFragment.ShareCallback() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onPlatformSelected(SharePlatform platform) {
                // 分享图片尚未生成时先保存，保存完成后再分享
                if (imagePath == null) {
                    // Stored so the task's completion callback shares to this platform; a second
                    // pick during a save replaces it and starts another save.
                    AssistantAnalysisShareActivity.this.platform = platform;
                    new SaveShareImageTask(AssistantAnalysisShareActivity.this)
                            .executeOnExecutor(AsyncRunner.getExecutor(), contentFragment.getContentView());
                } else {
                    // Reuses the image that is already saved for every later platform.
                    shareFragment.share(platform, imagePath);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.overrideCloseTransition(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the share fragment when it exists, and otherwise straight to SnsManager.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            SnsManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared BitmapCache when the screen is destroyed.
        BitmapCache.getInstance().clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareFragment != null) {
            shareFragment.handleNewIntent(intent);
        }
    }

    /**
     * Identifies the report screen that opened sharing; each value carries a statistics key
     * string.
     */
    public enum EntranceEnum {
        FACIAL("面部报告页"),
        MAKEUP("妆容报告页"),
        SKIN("肤质报告页");

        private String mStatisticsKey;

        EntranceEnum(String mStatisticsKey) {
            this.mStatisticsKey = mStatisticsKey;
        }

        public String getStatisticsKey() {
            return mStatisticsKey;
        }
    }

    /**
     * 把分享内容保存为图片并通知媒体库
     */
    private static class SaveShareImageTask extends WeakAsyncTask<AssistantAnalysisShareActivity, View, Void, String> {

        SaveShareImageTask(AssistantAnalysisShareActivity activity) {
            super(activity);
        }

        /**
         * Saves views[0] to a new share image path. On success the file is announced to the media
         * store and scanned; on failure null is returned.
         */
        @Override
        protected String doInBackground(View... views) {
            String path = FileNameUtil.getShareImagePath();
            if (!ScreenshotUtil.saveViewToFile(views[0], path)) {
                path = null;
            } else {
                MediaScanUtils.notifyMediaStore(path, BaseApplication.getApplication().getApplicationContext());
                MediaScanUtils.scanFile(path, BaseApplication.getApplication());
            }
            return path;
        }

        @Override
        protected void onTargetPreExecute(AssistantAnalysisShareActivity activity) {
            super.onTargetPreExecute(activity);
            // The progress dialog stays up until onTargetPostExecute dismisses it.
            activity.showProgressDialog();
        }

        @Override
        protected void onTargetPostExecute(@NonNull AssistantAnalysisShareActivity activity, String path) {
            activity.dismissProgressDialog();
            // Stored even when null, so a failed save leaves imagePath null and the next pick
            // tries the save again.
            activity.imagePath = path;
            if (path == null) {
                ToastUtil.show(R.string.share_fail);
            } else {
                ToastUtil.show(R.string.beauty_try_makeup_share_dialog_title);
                activity.shareFragment.share(activity.platform, path);
            }
        }
    }
}

/*
 * Base screen for makeup editing that takes the shared ImageModel bitmap as both its original and
 * edited image, and builds a non-cancelable loading dialog and progress dialog. It also reads the
 * ringer mode to decide whether a loading sound may play. uiHandler turns message codes into
 * showing or hiding those dialogs and an animated loading view, and removes itself from teardown
 * by clearing its queue in onDestroy. ensureMaterialsLoaded and loadMakeupData prepare material
 * data on background threads, the latter ending in the onMakeupDataLoaded hook. Leaving goes
 * through confirmExit, and onDestroy recycles only bitmaps that ImageModel no longer holds.
 */
package com.renvozo.makeupsenior;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.modular.image.ImageModel;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.extra.BeautyCommonExtra;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.SoundPlayer;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.material.local.MaterialCopyUtil;
import com.renvozo.makeupeditor.material.local.part.LocalMaterialParseUtil;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupLoader;
import com.renvozo.makeupeditor.util.MakeupMaterialUtil;
import com.renvozo.makeupeditor.widget.LoadingDialog;
import com.renvozo.makeupsenior.model.FaceMakeupStore;
import com.renvozo.makeupsenior.model.PreviewBitmapHolder;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public abstract class BeautyMakeupCommonActivity extends MTBaseActivity {

    protected LoadingDialog loadingDialog;
    protected CommonProgressDialog progressDialog;
    protected ImageView loadingView;
    protected AnimationDrawable loadingAnimation;
    /**
     * Starts as the very same object as editBitmap, taken from ImageModel in onCreate;
     * releaseEditBitmap and onDestroy compare references so a bitmap still held by ImageModel is
     * not recycled by the activity.
     */
    protected Bitmap originalBitmap;
    protected Bitmap editBitmap;
    protected ImageModel imageModel = null;
    protected BeautyCommonExtra extra;
    /**
     * confirmExit shows the unsaved prompt only when this is above zero and showUnsaveTip is true.
     */
    protected int unsavedCount = 0;
    /** Whether the phone is set silent, so the loading sound stays off. */
    protected boolean isMuted = false;
    protected CommonAlertDialog alertDialog;
    protected boolean isDirty = false;
    protected boolean isReady = false;
    protected int pendingRequest = -1;
    /**
     * 是否显示未保存弹出框
     */
    protected boolean showUnsaveTip = true;
    protected boolean showLoadingOnStart = true;
    protected boolean canRecycle = true;
    protected boolean isLoading = false;

    /**
     * 是否直接finish 当前Activity
     */
    protected boolean finishDirectly = false;

    protected boolean recycleEnabled = true;

    protected ActivityHandler uiHandler = new ActivityHandler(this);

    /**
     * Holds the activity through a WeakReference so queued or delayed messages do not keep a
     * destroyed activity alive; a message that arrives after the activity is collected is dropped.
     */
    protected static class ActivityHandler extends Handler {
        private final WeakReference<BeautyMakeupCommonActivity> activityRef;

        private ActivityHandler(BeautyMakeupCommonActivity activity) {
            this.activityRef = new WeakReference<BeautyMakeupCommonActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BeautyMakeupCommonActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Codes 5 to 8 drive loadingDialog (show, progress start, progress end, hide), 9 and 2
            // show and hide the animated loadingView, 17 and 18 show and dismiss progressDialog;
            // any other code is ignored.
            switch (msg.what) {
                case 5:
                    activity.showLoadingDialog();
                    break;
                case 6:
                    activity.updateDialogProgress(LoadingDialog.PROGRESS_START);
                    break;
                case 7:
                    activity.updateDialogProgress(LoadingDialog.PROGRESS_END);
                    break;
                case 8:
                    activity.hideLoadingDialog();
                    break;
                case 9:
                    activity.showLoading2();
                    break;
                case 2:
                    activity.hideLoading();
                    break;
                case 17:
                    activity.showProgressDialog();
                    break;
                case 18:
                    activity.dismissProgressDialog();
                    break;
                default:
                    break;

            }
        }
    }


    private void initDialogs() {
        // Both dialogs refuse back and outside-touch dismissal, so only the hide and dismiss
        // methods or onDestroy close them.
        loadingDialog = new LoadingDialog(this, ResourceIds.StyleIds.FaceDialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        progressDialog = new CommonProgressDialog
                .Builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();
    }

    private void releaseAndFinish() {
        AppModuleBridge.startMainActivity(this);
        ActivityTransitions.transitionFadeInToRight(this);
    }


    /**
     * Does nothing when loadingView is null, and in that case no hide message is queued either;
     * otherwise it always schedules code 2 so the view hides itself after 2000 ms.
     */
    private void showLoading2() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            if (loadingAnimation != null) {
                loadingView.setBackgroundDrawable(loadingAnimation);
                loadingAnimation.start();
            }
            // Sound plays only when the ringer is in normal mode and the camera setting allows it.
            if (!isMuted && CameraSettings.isBeautySoundEnabled()) {
                beautyLoader.play();
            }
            uiHandler.sendEmptyMessageDelayed(2, 2000L);
        }
    }

    /**
     * Drops the loadingAnimation reference, so a later showLoading2 shows the view without
     * animation unless loadingAnimation is assigned again.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setBackgroundDrawable(null);
            loadingView.setVisibility(View.GONE);
            if (loadingAnimation != null) {
                loadingAnimation = null;
            }
        }
    }

    /**
     * While true, dismissProgressDialog does nothing; ensureMaterialsLoaded sets it and
     * showLoadingDialog clears it.
     */
    protected boolean progressDismissed = false;

    public void dismissProgressDialog() {
        if (!progressDismissed) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * finishDirectly takes priority; when it is false, extra must be non-null because its
     * mFromOtherAppExtra is read.
     */
    public void exitActivity() {
        if (finishDirectly) {
            finish();
        } else if (extra.mFromOtherAppExtra.mFromOtherApp) {
            // Posts a ClassFilter event on the default EventBus before starting the main activity
            // with a fade transition.
            EventBus.getDefault().post(new ClassFilter());
            releaseAndFinish();
        } else {
            finish();
        }
    }

    /**
     * 素材尚未准备好时显示进度框并返回true
     */
    public boolean ensureMaterialsLoaded() {
        // State 1 shows the progress dialog only, state 0 shows it and starts preparation in the
        // background, and any other value, for example 2, shows nothing and returns false.
        final int copyState = MaterialCopyUtil.getCopyState();
        boolean showProgress = true;
        if (copyState == 1) {
            progressDismissed = true;
            showProgressDialog();
        } else if (copyState == 0) {
            progressDismissed = true;
            showProgressDialog();
            // The three steps run in this order on AsyncRunner; the method returns true at once
            // without waiting for them.
            AsyncRunner.execute(new Runnable() {
                @Override
                public void run() {
                    LocalMaterialParseUtil.parseLocalMaterials();
                    ThemeMakeupLoader.loadLocalMakeupData();
                    MaterialCopyUtil.prepareMaterials();
                }
            });
        } else {
            showProgress = false;
        }
        return showProgress;
    }

    /**
     * Holds the activity through WeakAsyncTask; after copying materials it deletes the current
     * theme makeup concrete and resets the primary recent makeup when each exists, and always
     * reports true.
     */
    private static class StoredMakeupLoadTask extends WeakAsyncTask<BeautyMakeupCommonActivity, Void, Void, Boolean> {

        private StoredMakeupLoadTask(BeautyMakeupCommonActivity activity) {
            super(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            MaterialCopyUtil.copyMaterials();
            ThemeMakeupConcrete themeMakeup = FaceMakeupStore.getInstance().getCurrentThemeMakeup();
            RecentMakeupConcrete recentMakeup = FaceMakeupStore.getInstance().getPrimaryRecentMakeup();
            if (themeMakeup != null) {
                MakeupMaterialUtil.deleteConcrete(themeMakeup);
            }
            if (recentMakeup != null) {
                MakeupMaterialUtil.resetRecentConcrete(recentMakeup);
            }
            return true;
        }

        @Override
        protected void onTargetPostExecute(@NonNull BeautyMakeupCommonActivity activity, Boolean done) {
            // Gets a non-null activity and hands control to the onMakeupDataLoaded hook.
            activity.onMakeupDataLoaded();
        }
    }

    protected void loadMakeupData() {
        // Runs on AsyncRunner's executor rather than AsyncTask's default serial one.
        new StoredMakeupLoadTask(this).executeOnExecutor(AsyncRunner.getExecutor());
    }

    /**
     * Empty hook, called on completion of loadMakeupData.
     */
    protected void onMakeupDataLoaded() {
    }


    /**
     * Progress updates are dropped unless the dialog exists and is currently showing.
     */
    protected void updateDialogProgress(int type) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.setProgress(type);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance shows a data-lost toast and starts the main activity, yet setup
        // below still runs.
        if (savedInstanceState != null) {
            ToastUtil.show(ResourceIds.StringIds.data_lost);
            AppModuleBridge.startMainActivity(this);
        }
        initDialogs();
        imageModel = ImageModel.getInstance();
        editBitmap = imageModel.getBitmap();
        originalBitmap = editBitmap;
        beautyLoader = new SoundPlayer(ResourceIds.SoundIds.beauty);
        android.media.AudioManager audioManager = (android.media.AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, counts as muted; a null
        // AudioManager leaves sound allowed.
        isMuted = audioManager != null && audioManager.getRingerMode() != android.media.AudioManager.RINGER_MODE_NORMAL;
    }

    protected void confirmExit() {
        if (showUnsaveTip && unsavedCount > 0) {
            // Built once and reused on later calls; the positive button runs exitActivity and the
            // negative one only closes the dialog.
            if (alertDialog == null) {
                alertDialog = new CommonAlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessageRes(ResourceIds.StringIds.makeup_unsave_tip).
                                setMessageTextSize(17f)
                        .setPositiveButton(ResourceIds.StringIds.sure, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitActivity();
                            }
                        }).setNegativeButton(ResourceIds.StringIds.cancel, null).
                                create();
            }

            alertDialog.show();
        } else {
            exitActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the queue before teardown stops a delayed code 2 from reaching hideLoading
        // after the views are released.
        if (uiHandler != null) {
            // 取消延迟的任务
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        PreviewBitmapHolder.getInstance().recycle();
        releaseEditBitmap();
        // Read after releaseEditBitmap, so either field that is still the same object as the
        // model's bitmap is left for ImageModel to own.
        Bitmap modelBitmap = imageModel != null ? imageModel.getBitmap() : null;
        if (originalBitmap != modelBitmap) {
            BitmapUtil.recycle(originalBitmap);
        }
        if (editBitmap != modelBitmap) {
            BitmapUtil.recycle(editBitmap);
        }
        originalBitmap = null;
        editBitmap = null;
        if (loadingDialog != null) {
            // The dialog's resources are released before it is dismissed, and the field is nulled
            // so handler calls become no-ops.
            loadingDialog.release();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (beautyLoader != null) {
            beautyLoader.release();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * When recycleEnabled is true, it clears the model data and, unless the model bitmap is
     * originalBitmap, detaches and recycles it; when recycleEnabled is false, the model is left
     * untouched.
     */
    protected void releaseEditBitmap() {
        if (imageModel != null) {
            if (recycleEnabled) {
                imageModel.setData(null);
                Bitmap bitmap = imageModel.getBitmap();
                if (bitmap != originalBitmap) {
                    imageModel.setBitmap(null);
                    BitmapUtil.recycle(bitmap);
                }
            }
        }
    }

    public void showLoadingDialog() {
        progressDismissed = false;
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Skips the progress dialog while loadingDialog is showing, so this path never stacks the two.
     */
    public void showProgressDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    /**
     * Created in onCreate and released in onDestroy.
     */
    private SoundPlayer beautyLoader = null;
}

/*
 * Hosts the album picker: it reads an AlbumExtra from the launching intent, attaches an
 * AlbumBucketImageFragment and reacts when a photo or model image is selected. When the caller is
 * another app (mFrom equal to 5), the chosen path is returned as the activity result. Otherwise a
 * LoadBitmapTask decodes the file at screen-width size on AsyncRunner's executor, stores the
 * bitmap and path in the MakeupDataCache singleton and opens the makeup editor through
 * SeniorMakeupBridge. The launchingEditor flag drops further selections until the activity
 * resumes. An EventBus receiver finishes the screen when a ClassFilter event does not contain this
 * class.
 */
package com.renvozo.makeupalbum.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupalbum.R;
import com.renvozo.makeupalbum.bean.AlbumImage;
import com.renvozo.makeupalbum.data.AlbumHost;
import com.renvozo.makeupalbum.util.AlbumStatistics;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.ModelAlbumBean;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.modular.bridge.SeniorMakeupBridge;
import com.renvozo.makeupcore.modular.data.MakeupDataCache;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupcore.util.ActivityAsyncTask;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.ScreenUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TeemoPage(pageId = "albumlist")
public class AlbumActivity extends MTBaseActivity implements AlbumHost {

    /**
     * Never null once readExtras has run, because a missing extra is replaced by a default
     * AlbumExtra. It is read again in onNewIntent.
     */
    protected AlbumExtra albumExtra;
    private AlbumBucketImageFragment albumFragment;
    private EventReceiver eventReceiver = new EventReceiver();
    private CommonProgressDialog progressDialog;
    /**
     * Set in launchMakeup and cleared in onResume, so taps that arrive after the editor has been
     * started and before this screen resumes are ignored.
     */
    private boolean launchingEditor;
    /**
     * Makes reportEntry send its statistic at most once per instance, even though onStart runs
     * every time the screen comes back.
     */
    private boolean statsReported = false;
    /**
     * Built in onCreate with a placeholder drawable and a square override of one third of the
     * screen width, e.g. 360x360 on a screen 1080 pixels wide.
     */
    private RequestOptions imageRequest;

    /**
     * With clear-top plus single-top, an existing AlbumActivity on top of the task is reused and
     * receives the new extra through onNewIntent, instead of a second copy being created.
     */
    public static Intent getSingleTopIntent(Activity activity, AlbumExtra albumExtra) {
        return getStartIntent(activity, albumExtra, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Uses a default AlbumExtra and request code -1. With a negative code, startActivityForResult
     * behaves like a plain start and no result comes back.
     */
    public static void startDefault(Activity activity) {
        startForResult(activity, new AlbumExtra(), -1);
    }

    public static void startForResult(Activity activity, AlbumExtra albumExtra, int requestCode) {
        activity.startActivityForResult(getSingleTopIntent(activity, albumExtra), requestCode);
    }

    public static void startForResultWithFlags(Activity activity, AlbumExtra albumExtra, int requestCode, int flags) {
        activity.startActivityForResult(getStartIntent(activity, albumExtra, flags), requestCode);
    }

    private void initViews() {
    }

    private void readExtras() {
        albumExtra = getIntent().getParcelableExtra(AlbumExtra.class.getSimpleName());
        if (albumExtra == null) {
            albumExtra = new AlbumExtra();
        }
    }

    /**
     * Ignored while an editor launch is pending. For another app the path is handed back at once
     * without decoding; otherwise the image is decoded off the main thread within a square bound
     * of the screen width.
     */
    public void onImageSelected(AlbumImage image) {
        if (launchingEditor) {
            return;
        }
        if (isFromOtherApp()) {
            returnImagePath(image);
        } else {
            int size = ScreenUtil.getScreenWidth();
            LoadBitmapTask task = new LoadBitmapTask(this, size);
            task.image = image;
            task.executeOnExecutor(AsyncRunner.getExecutor(), new Void[0]);
        }
    }

    /**
     * A null image leaves the activity open with no result set.
     */
    private void returnImagePath(AlbumImage image) {
        if (image != null) {
            Intent intent = new Intent();
            intent.putExtra("FILE_PATH", image.getPath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * This activity's own EventReceiver then finishes it unless the posted ClassFilter contains
     * its class.
     */
    private void postCloseEvent() {
        EventBus.getDefault().post(new ClassFilter());
    }

    /**
     * Takes the same decode path as a photo, but the task carries the model bean, so launchEditor
     * takes the model branch.
     */
    public void onModelSelected(final ModelAlbumBean modelAlbumBean) {
        if (launchingEditor) {
            return;
        }
        int size = ScreenUtil.getScreenWidth();
        LoadBitmapTask task = new LoadBitmapTask(this, size);
        task.bean = modelAlbumBean;
        task.executeOnExecutor(AsyncRunner.getExecutor(), new Void[0]);
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        GlideLoader.from(imageView).loadPath(url, imageRequest);
    }

    /**
     * An mFrom value of 5 marks a launch from another app. A null extra counts as not from another
     * app.
     */
    public boolean isFromOtherApp() {
        return albumExtra != null && albumExtra.mFrom == 5;
    }

    /**
     * Fills the shared cache with the bitmap, the front-camera flag and the source path before
     * starting the editor. When modelAlbumBean is null, image must be non-null, because its path
     * is read.
     */
    private void launchEditor(Bitmap bitmap, final ModelAlbumBean modelAlbumBean, AlbumImage image) {
        MakeupDataCache beautyDataCache = MakeupDataCache.getInstance();
        beautyDataCache.setBitmap(bitmap);
        beautyDataCache.setCameraFrontOpen(albumExtra.mIsCameraFrontOpen);
        if (modelAlbumBean != null) {
            beautyDataCache.setPath(modelAlbumBean.getPath());
            beautyDataCache.setBean(modelAlbumBean);
            launchMakeup(true);
        } else {
            beautyDataCache.setPath(image.getPath());
            launchMakeup(false);
        }
    }

    /**
     * Created lazily and then reused. It is not cancelable, so the user cannot dismiss it while a
     * bitmap is being decoded.
     */
    private void showProgress() {
        if (progressDialog == null) {
			progressDialog = new CommonProgressDialog.Builder(AlbumActivity.this).setCancelable(false).build();
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * When the other app asked for a result, the editor is started with request code 8 so that
     * onActivityResult can forward its answer; otherwise -1 asks for no result. The model and
     * from-album flags are written in place on the mBeautyMakeupExtra held by albumExtra.
     */
    private void launchMakeup(boolean isHasModel) {
        launchingEditor = true;
        int requestCode = albumExtra.mFromOtherAppExtra.mFromOtherAppNeedResult ? 8 : -1;
        albumExtra.mBeautyMakeupExtra.mIsModel = isHasModel;
        albumExtra.mBeautyMakeupExtra.mFromAlbum = true;
        SeniorMakeupBridge.start(this, albumExtra.mBeautyMakeupExtra, requestCode);
    }

    /**
     * The extra is stored under the simple class name, which is the same key readExtras reads
     * back.
     */
    public static Intent getStartIntent(Activity activity, AlbumExtra albumExtra, int flags) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.setFlags(flags);
        intent.putExtra(AlbumExtra.class.getSimpleName(), albumExtra);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the editor's result to this screen's caller and closes. A cancelled editor, or
        // a result without data, keeps the album open.
        if (requestCode == 8 && resultCode == RESULT_OK) {
			if (null != data) {
				setResult(Activity.RESULT_OK, data);
				finish();
			}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the cache drops editor data from an earlier pick. Reading the extras before
        // super.onCreate makes albumExtra ready before the base class sets up.
        MakeupDataCache.clear();
		readExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity);
        EventBus.getDefault().register(eventReceiver);
        imageRequest = ImageOptions.optionsOf(R.drawable.album_default_drawable).override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3);
        // After a configuration change or a restore, the fragment manager already holds the
        // fragment under its tag, so a new fragment is added only when none is found.
        // commitAllowingStateLoss avoids an exception if state has already been saved.
        albumFragment = (AlbumBucketImageFragment) getSupportFragmentManager().findFragmentByTag(AlbumBucketImageFragment.TAG);
        if (albumFragment == null) {
            albumFragment = new AlbumBucketImageFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.album_content, albumFragment, AlbumBucketImageFragment.TAG);
            ft.commitAllowingStateLoss();
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it, a destroyed activity would keep
        // receiving close events.
        EventBus.getDefault().unregister(eventReceiver);
        hideProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (albumFragment != null && albumFragment.isVisible() && albumFragment.requestBackWhenBackPressed()) {
                handled = true;
            }
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    //表示从其它APP跳转来并且不需要返回结果
                    if (albumExtra.mFromOtherAppExtra.mFromOtherApp && !albumExtra.mFromOtherAppExtra.mFromOtherAppNeedResult) {
                        postCloseEvent();
                    }
                    finish();
                }
            }
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets readExtras see the new intent's extra; without it the old extra would be
        // read again.
        setIntent(intent);
        readExtras();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtil.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables selection once the user comes back, for example after leaving the editor.
        launchingEditor = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        reportEntry();
    }

    /**
     * Sends the entry statistic only for mFrom values 1 or 2, and only once per instance.
     */
    private void reportEntry() {
        if (albumExtra == null) {
            return;
        }
        if (!(albumExtra.mFrom == 1 || albumExtra.mFrom == 2)) {
            return;
        }
        if (statsReported) {
            return;
        }
        statsReported = true;
        AlbumStatistics.report();
    }

    /**
     * Runs on the main thread. A null event, or a filter that lacks this activity's runtime class,
     * finishes the activity; a filter that contains the class leaves the screen open.
     */
    private class EventReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter evt) {
            if (evt == null || !evt.containsType(AlbumActivity.this.getClass())) {
                AlbumActivity.this.finish();
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity and reaches it only as the target
     * passed into its callbacks. The caller sets exactly one of bean and image, and bean wins if
     * both are set.
     */
    private static class LoadBitmapTask extends ActivityAsyncTask {

        private ModelAlbumBean bean;
        private AlbumImage image;
        private int size;

        LoadBitmapTask(AlbumActivity activity, int size) {
            super(activity);
            this.size = size;
        }

        /**
         * Decodes within size by size pixels and turns any other config into a mutable ARGB_8888
         * copy, recycling the original. Any Throwable, including out-of-memory or a null decode
         * result, is printed and gives null.
         */
        protected Bitmap decodeBitmap(Void... params) {
            String path = bean != null ? bean.getPath() : image.getPath();
            Bitmap options = null;
            try {
                Bitmap result = BitmapUtil.decodeFile(path, size, size);
                if (result.getConfig() != Bitmap.Config.ARGB_8888) {
                    options = result.copy(Bitmap.Config.ARGB_8888, true);
                    result.recycle();
                } else {
                    options = result;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return options;
        }

        protected void showLoading(AlbumActivity target) {
            target.showProgress();
        }

        /**
         * Hides the progress in both outcomes first. An unusable bitmap shows a read-failure toast
         * instead of opening the editor.
         */
        protected void onBitmapDecoded(@NonNull AlbumActivity target, Bitmap result) {
            target.hideProgress();
            if (!BitmapUtil.isAvailableBitmap(result)) {
                ToastUtil.show(R.string.picture_read_fail);
            } else {
                target.launchEditor(result, bean, image);
            }
        }

        @Override
        protected void onTargetPreExecute(Object target) {
            showLoading((AlbumActivity) target);
        }

        @Override
        protected void onTargetPostExecute(@NonNull Object target, Object result) {
            onBitmapDecoded((AlbumActivity) target, (Bitmap) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeBitmap((Void[]) params);
        }
    }

}

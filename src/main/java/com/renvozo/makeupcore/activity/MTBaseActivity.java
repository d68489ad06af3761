package com.renvozo.makeupcore.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.util.IntWrapper;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: status bar set-up for a top bar under a see-through status bar, a
 * shared waiting dialog, repeated-tap checks and the no-network message. When the network comes
 * back while the screen is alive, {@link #onPageRefresh()} is called.
 */
public class MTBaseActivity extends AppCompatActivity {

    // Static, so one timestamp is shared by every screen in the process.
    private static long lastClickTime;

    /** Set when another screen came over this one; cleared when this one is shown again. */
    public boolean isCovered;

    private CommonProgressDialog loadingDialog;
    private final NetworkSubscriber networkSubscriber = new NetworkSubscriber();

    /**
     * True when this call comes sooner than interval milliseconds after the previous one; every
     * call, repeat or not, restarts the interval.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastClick(int interval) {
        return isFastClick((long) interval);
    }

    public static boolean isFastDoubleClick(long interval) {
        return isFastClick(interval);
    }

    public static boolean isFastDoubleClick(int interval) {
        return isFastClick((long) interval);
    }

    public static boolean isQuickRepeat(long interval) {
        return isFastClick(interval);
    }

    public static boolean isQuickRepeat(int interval) {
        return isFastClick((long) interval);
    }

    public static boolean isTooFrequent(int interval) {
        return isFastClick((long) interval);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(networkSubscriber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCovered = false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(networkSubscriber);
        dismissLoadingDialog();
        super.onDestroy();
    }

    /** Called when the network comes back; screens reload what failed without it. */
    protected void onPageRefresh() {
    }

    /**
     * Lays the screen under a status bar of the given style and moves the top bar down by the
     * status bar's height.
     *
     * @param darkText    dark status bar icons (for a light top bar)
     * @param transparent see-through status bar
     */
    public void setupTopBar(View topBar, boolean darkText, boolean transparent) {
        StatusBarUtil.setStatusBarStyle(this, darkText, transparent);
        StatusBarUtil.addStatusBarPadding(topBar);
    }

    public void initTopBar(View topBar, boolean darkText, boolean transparent) {
        setupTopBar(topBar, darkText, transparent);
    }

    public void fitStatusBar(View topBar, boolean darkText, boolean transparent) {
        setupTopBar(topBar, darkText, transparent);
    }

    public void setupImmersiveView(View topBar, boolean darkText, boolean transparent) {
        setupTopBar(topBar, darkText, transparent);
    }

    public void fitSystemWindow(View topBar, boolean darkText, boolean transparent) {
        setupTopBar(topBar, darkText, transparent);
    }

    /** Like {@link #setupTopBar}, but moves the view down by a top margin instead of padding. */
    public void setViewMarginStatusBar(View view, boolean darkText, boolean transparent) {
        StatusBarUtil.setStatusBarStyle(this, darkText, transparent);
        if (view != null) {
            StatusBarUtil.addStatusBarMargin(view);
        }
    }

    /** A see-through status bar with light icons over the top bar. */
    public void useImmersiveMode(View topBar) {
        setupTopBar(topBar, false, true);
    }

    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new CommonProgressDialog.Builder(this).setCancelable(false).build();
        }
        try {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                Debug.printStackTrace(e);
            }
        }
    }

    public void cancelLoadingDialog() {
        dismissLoadingDialog();
    }

    public void showProgressDialog() {
        showLoadingDialog();
    }

    public void dismissProgressDialog() {
        dismissLoadingDialog();
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    /** Tells the user that there is no network. */
    public void showNoNetwork() {
        ToastUtil.show(getString(R.string.error_network));
    }

    public void showNoNetworkTip() {
        showNoNetwork();
    }

    public void showNetworkErrorTip() {
        showNoNetwork();
    }

    /** Public, so that the event bus may call it by reflection. */
    public final class NetworkSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(IntWrapper event) {
            if (event != null && event.value == IntWrapper.TYPE_FIRST && !isFinishing()) {
                onPageRefresh();
            }
        }
    }
}

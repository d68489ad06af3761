/*
 * Runs an assistant chat screen. It shows a chat list and four action buttons, turns taps into
 * numbered actions on AssistantHomePresenter, and shows what the presenter sends back through the
 * view callbacks (messages, products, progress status). Taps only act when isClickEnabled is set
 * and isChatBusy is clear. The message, typing and audio callbacks update both flags. A tap made
 * while logged out is kept in pendingViewId and replayed by AccountListener after the account
 * changes. The camera and report screens return through onActivityResult by request codes 5, 6 and
 * 7, and each code sends the presenter a further action.
 */
package com.renvozo.makeupassistant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupaccount.event.AccountLoginCallback;
import com.renvozo.makeupaccount.event.AccountLoginEvent;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.adapter.ChatListAdapter;
import com.renvozo.makeupassistant.analysis.AssistantPrefs;
import com.renvozo.makeupassistant.analysis.AssistantStatistics;
import com.renvozo.makeupassistant.bean.AnalysisMaterialProduct;
import com.renvozo.makeupassistant.bean.ChatBean;
import com.renvozo.makeupassistant.bean.result.SkinReportBean;
import com.renvozo.makeupassistant.bean.result.makeup.SkinPartResult;
import com.renvozo.makeupassistant.bean.result.skin.SkinPartEnum;
import com.renvozo.makeupassistant.bean.result.skin.SkinReportResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.cache.ImageCache;
import com.renvozo.makeupassistant.camera.audio.AssistantCameraAudioPlayer;
import com.renvozo.makeupassistant.camera.entry.AssistantCameraLauncher;
import com.renvozo.makeupassistant.common.CloseAssistantEvent;
import com.renvozo.makeupassistant.report.AssistantFacialReportActivity;
import com.renvozo.makeupassistant.report.ReportStatistics;
import com.renvozo.makeupassistant.skindetector.SkinDetectorHomeActivity;
import com.renvozo.makeupassistant.skindetector.connect.SkinDetectorIntroduceActivity;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.widget.AnalysisProductPopup;
import com.renvozo.makeupassistant.widget.ScaleItemAnimator;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TeemoPage(pageId = "aihelper")
public class AssistantHomeActivity extends MTBaseActivity
        implements View.OnClickListener,
        AssistantHomeContract.AssistantHomeView,
        ChatListAdapter.OnItemClickListener,
        AssistantCameraAudioPlayer.CompletionCallback,
        AnalysisProductPopup.ProductClickListener {

    /**
     * Package-private so that PresenterStartTask can reach the presenter and send it the greeting
     * action.
     */
    AssistantHomePresenter presenter;
    private ChatListAdapter chatAdapter;
    private RecyclerView chatRecyclerView;
    /**
     * View id of a tap that was held back for login; 0 means no tap is waiting.
     */
    private int pendingViewId;
    private boolean isInitialized = false;
    /**
     * True while the assistant is typing or a sound plays; onClick ignores every tap while it is
     * set.
     */
    private boolean isChatBusy = false;
    /**
     * Starts false, so the buttons do nothing until an option message (type 999) arrives or
     * showTyping runs.
     */
    private boolean isClickEnabled = false;
    private AssistantCameraAudioPlayer cameraAudioPlayer;
    private CommonProgressDialog progressDialog = null;
    /**
     * Runs the delayed camera, presenter and dialog steps; onDestroy removes all its pending
     * posts.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AnalysisProductPopup recommendProductPopup;

    /**
     * Registered with EventBus in onCreate and unregistered in onDestroy, so its subscriber method
     * only gets events while the activity lives.
     */
    private AccountListener accountListener = new AccountListener();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AssistantHomeActivity.class));
    }

    /**
     * Must run after the presenter exists, because refreshLoginState at the end calls into it.
     */
    private void initViews() {
        MDTopBarView toolbar = findViewById(AppResources.IdRes2.assistant_home_topbar);
        useImmersiveMode(toolbar);
        toolbar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = toolbar.findViewById(MDTopBarView.titleId);
        ViewGroup.LayoutParams params = tvTitle.getLayoutParams();
        // Only a RelativeLayout parent understands the centering rule; other layout params are
        // left as they are.
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        Drawable titleIcon = getResources().getDrawable(AppResources.DrawableRes.assistant_home_title_ic);
        // setCompoundDrawables draws nothing without bounds, so the icon gets a fixed 81×18 dp
        // size converted to pixels.
        titleIcon.setBounds(0, 0, DensityUtil.dip2px(81f), DensityUtil.dip2px(18f));
        tvTitle.setCompoundDrawables(titleIcon, null, null, null);

        // setElevation exists from API 21; older versions hide the top bar's divider line instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        } else {
            toolbar.setLineVisible(false);
        }

        chatRecyclerView = findViewById(AppResources.IdRes2.assistant_home_chat_rv);
        chatAdapter = new ChatListAdapter(this);
        chatAdapter.setOnItemClickListener(this);
        chatRecyclerView.setLayoutManager(new MTLinearLayoutManager(this));
        chatRecyclerView.setAdapter(chatAdapter);
        chatRecyclerView.setItemAnimator(new ScaleItemAnimator());
        findViewById(AppResources.IdRes2.assistant_home_analysis_again_tv).setOnClickListener(this);
        findViewById(AppResources.IdRes2.assistant_home_look_report_tv).setOnClickListener(this);
        findViewById(AppResources.IdRes2.assistant_home_recommend_product_tv).setOnClickListener(this);
        findViewById(AppResources.IdRes2.assistant_home_skin_instrument_tv).setOnClickListener(this);
        // The instrument button and its divider appear only while the skin detector switch is on.
        findViewById(AppResources.IdRes2.assistant_home_skin_instrument_tv).setVisibility(SkinDetectorPrefs.isSkinDetectorSwitchOn() ? View.VISIBLE : View.GONE);
        findViewById(AppResources.IdRes2.assistant_home_skin_instrument_line_view).setVisibility(SkinDetectorPrefs.isSkinDetectorSwitchOn() ? View.VISIBLE : View.GONE);
        refreshLoginState();
    }

    /**
     * With a shared picture, an answer bubble is shown first and the camera opens 500 ms later
     * with request code 5. Without one, the camera opens at once with request code 7. Its result
     * either starts action 6 with a progress dialog or closes the screen.
     */
    private void startAnalysis(boolean isHasSharePic) {
        if (isHasSharePic) {
            showMessage(new ChatBean(ChatBean.TYPE_ANSWER, "开始分析"));
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AssistantCameraLauncher.launch(AssistantHomeActivity.this, 5);
                }
            }, 500);
        } else {
            AssistantCameraLauncher.launch(this, 7);
        }
    }

    /**
     * The presenter's needRefresh flag doubles as the logged-in state; handleActionClick and
     * AccountListener read it back.
     */
    private void refreshLoginState() {
        if (!AccountUtils.isLoggedIn()) {
            presenter.setNeedRefresh(false);
        } else {
            presenter.setNeedRefresh(true);
        }
    }

    /**
     * The order of checks matters. An instrument tap with no stored device model goes to the
     * introduction screen even when logged out. Any other tap while logged out is stored and opens
     * login. Only a logged-in tap is dispatched by view id.
     */
    private void handleActionClick(int viewId) {
        if (viewId == AppResources.IdRes2.assistant_home_skin_instrument_tv && TextUtils.isEmpty(SkinDetectorPrefs.getDeviceModel())) {
            SkinDetectorIntroduceActivity.launch(this);
            AssistantStatistics.reportInstrumentAnalysisClick(true);
        } else if (!presenter.getNeedRefresh()) {
            // remember the clicked action so it can be replayed after login
            pendingViewId = viewId;
            AssistantStatistics.reportLoginShow("AI美妆管家");
            AccountUtils.launchAccountSdk(this);
        } else {
            if (viewId == AppResources.IdRes2.assistant_home_analysis_again_tv) {
                AssistantStatistics.reportFaceAnalysisClick(!presenter.hasAnalysisResult());
                startAnalysis(false);
            } else if (viewId == AppResources.IdRes2.assistant_home_look_report_tv) {
                AssistantStatistics.reportFaceResultEntry(true);
                // With no analysis result, the presenter gets action 5. With a ready result, it
                // gets action 4. Otherwise the report screen opens with request code 6.
                if (!presenter.hasAnalysisResult()) {
                    presenter.handleAction(5);
                } else if (presenter.isAnalysisReady()) {
                    presenter.handleAction(4);
                } else {
                    startActivityForResult(new Intent(this, AssistantFacialReportActivity.class), 6);
                }
            } else if (viewId == AppResources.IdRes2.assistant_home_recommend_product_tv) {
                ReportStatistics.MenuStatistics.logSkuTabClick();
                presenter.handleAction(2);
            } else if (viewId == AppResources.IdRes2.assistant_home_skin_instrument_tv) {
                SkinDetectorHomeActivity.start(this);
                AssistantStatistics.reportInstrumentAnalysisClick(false);
            }
        }
    }

    /**
     * Builds a new dialog on each call and replaces the field, so dismissProgressDialog only
     * closes the latest one.
     */
    public void showProgressDialog() {
        progressDialog = new CommonProgressDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setCanceledOnTouchOutside(false)
                .build();
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Errors from dismissing, for example when the window is already gone, are caught and
        // printed so they do not crash the screen.
        try {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every resume from onResume and clears the product records kept by
     * AssistantStatistics.
     */
    private void trackPageShow() {
        AssistantStatistics.clearProducts();
    }

    private void openSkinWashDetail() {
        SkinReportResult skinReportResult;
        SkinReportBean bean = AssistantAnalysisManager.getInstance().buildSkinReportBean();
        int acne = 0, black = 0, pore = 0;
        String skinqualty = null;
        if (bean != null) {
            SkinPartResult resultSkinPartResult = bean.getSkinPartResult();
            if (resultSkinPartResult != null) {
                skinqualty = resultSkinPartResult.getSkin_quality();
            }
            skinReportResult = bean.getSkinReportResultByKey(SkinPartEnum.ACNE);
            if (null != skinReportResult) {
                acne = skinReportResult.getLevel();
            }
            skinReportResult = bean.getSkinReportResultByKey(SkinPartEnum.BLACKHEAD);
            if (null != skinReportResult) {
                black = skinReportResult.getLevel();
            }
            skinReportResult = bean.getSkinReportResultByKey(SkinPartEnum.PORE);
            if (null != skinReportResult) {
                pore = skinReportResult.getLevel();
            }
        }
        StringBuilder builder = new StringBuilder("emma://result/washDetail");
        builder.append("?").append("acne=").append(acne);
        builder.append("&").append("blackheads=").append(black);
        builder.append("&").append("pores=").append(pore);
        // A null quality is appended as the text "null".
        builder.append("&").append("skinqualty=").append(skinqualty);

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = builder.toString();
            Debug.info("AssistantHomeActivity", "URL: " + url);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            // The screen closes only after startActivity returns. If no activity handles the link,
            // the exception is logged and the screen stays open.
            finish();
        } catch (Exception e) {
            Debug.error(e);
        }
    }

    @Override
    public void showTyping() {
        // A returning user's tip comes with no option entry (999), so the options act at once.
        isClickEnabled = true;
    }

    @Override
    public void showStatus(int progress) {
        Debug.debug("AssistantHomeActivity", "AssistantHomeActivity onProgressUpdate progress = " + progress);
        if (progress == 100) {
            // The success steps are skipped entirely when the presenter is null, which also leaves
            // the dialog showing.
            if (presenter != null) {
                presenter.resetTips();
                openSkinWashDetail();
                dismissProgressDialog();
            }
        } else if (progress == 4) {
            Toast.makeText(this, "网络异常，无法获取美肤方案，请检查网络后重新检测", Toast.LENGTH_LONG).show();
            dismissProgressDialog();
        } else if (progress == 1 || progress == 2 || progress == 3 || progress == 5) {
            Toast.makeText(this, "人脸图片异常,无法获取美肤方案", Toast.LENGTH_LONG).show();
            dismissProgressDialog();
        } else {
            Toast.makeText(this, "正在进行分析中", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onProductClick(AnalysisMaterialProduct product, int position) {
        if (ChecksumUtil.checksum(product.getPro_uuid()) > 0) {
            CameraExtra extra = new CameraExtra();
            extra.mWhat = 2;
            extra.mTryMakeupProductExtra.categoryId = product.getCategory_id();
            extra.mTryMakeupProductExtra.brandId = product.getBrand_id();
            extra.mTryMakeupProductExtra.productId = ChecksumUtil.checksum(product.getPro_uuid());
            extra.mTryMakeupProductExtra.colorId = ChecksumUtil.checksum(product.getColor_uuid());
            Intent cameraIntent = TryMakeupBridge.getTryMakeupCameraIntent(this, extra);
            startActivity(cameraIntent);
            AssistantStatistics.reportSkuClick(product);
            AssistantStatistics.reportTryOnClick(product);
        }
    }

    @Override
    public void showMessage(ChatBean message) {
        // type 999 ends the busy state and lets the options act, type 998 asks the presenter to start analysing
        if (message.getType() == ChatBean.TYPE_SHOW_OPTION) {
            isChatBusy = false;
            isClickEnabled = true;
        } else if (message.getType() == ChatBean.TYPE_START_ANALYSIS) {
            presenter.startAnalysis();
        } else {
            if (message.getType() == ChatBean.TYPE_REPORT)
                isChatBusy = false;
            chatAdapter.addItem(message);
            // Posting the scroll lets the adapter take in the new item before the list scrolls to
            // its end.
            chatRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
                }
            });
        }
    }

    @Override
    public void onItemClick(ChatBean message, int position) {
        AssistantStatistics.reportFaceResultEntry(false);
        startActivityForResult(new Intent(this, AssistantFacialReportActivity.class), 6);
    }

    @Override
    public void showProducts(List<AnalysisMaterialProduct> list) {
        // The popup is rebuilt with each new list; a popup still showing is dismissed first.
        if (recommendProductPopup != null && recommendProductPopup.isShowing()) {
            recommendProductPopup.dismiss();
        }
        recommendProductPopup = new AnalysisProductPopup(this, list);
        recommendProductPopup.setProductClickListener(this);
        recommendProductPopup.show(findViewById(AppResources.IdRes2.assistant_home_recommend_product_tv));
    }

    @Override
    public void setTyping(boolean isTyping) {
        isChatBusy = isTyping;
    }

    @Override
    public void onCompleted(int requestCode) {
        // The player reports a finished or failed sound here; the chat leaves its busy state.
        isChatBusy = false;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.handleAction(1);
            } else {
                AssistantStatistics.reportAiFairUserExit();
            }
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                showMessage(new ChatBean(ChatBean.TYPE_ANSWER, "开始分析"));
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.handleAction(1);
                    }
                }, 300);
            }
        } else if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.handleAction(6);
                        showProgressDialog();
                    }
                }, 300);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap within 500 ms of the previous one, while the chat is busy, or before the
        // options are enabled.
        if (!isFastClick(500L) && !isChatBusy && isClickEnabled) {
            handleActionClick(v.getId());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.assistant_home_activity);

        presenter = new AssistantHomePresenter(this);
        cameraAudioPlayer = new AssistantCameraAudioPlayer(this);
        cameraAudioPlayer.setCompletionCallback(this);
        AssistantPrefs.setExperienceAiAssistant(true);
        initViews();
        EventBus.getDefault().register(accountListener);
        startAnalysis(false);
        PresenterStartTask greeting = new PresenterStartTask();
        greeting.activity = this;
        mainHandler.post(greeting);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        if (cameraAudioPlayer != null) {
            cameraAudioPlayer.detachListener();
        }
        ImageCache.getInstance().clear();
        super.onDestroy();
        EventBus.getDefault().unregister(accountListener);
        AssistantAnalysisManager.getInstance().clearNativeResults();
        mainHandler.removeCallbacksAndMessages(null);
        if (recommendProductPopup != null && recommendProductPopup.isShowing()) {
            recommendProductPopup.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackPageShow();
    }

    private class AccountListener extends AccountLoginCallback {
        @Override
        public void onAccountChanged() {
            // Rebroadcasts the new user, updates the login flag, then replays the click that was
            // blocked for login once, if now logged in.
            EventBus.getDefault().post(new AccountLoginEvent(AccountUtils.getAccountUser()));
            refreshLoginState();
            int viewId = pendingViewId;
            // The stored tap is cleared before the replay, so a later account change does not
            // repeat it. If the user is still logged out, the tap is dropped.
            pendingViewId = 0;
            if (viewId != 0 && presenter.getNeedRefresh()) {
                handleActionClick(viewId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(CloseAssistantEvent m) {
            finish();
        }
    }
}

/*
 * A fragment for a user-center screen: a header that shows the signed-in account, and a column of
 * rows that onClick sends to an activity, a web page or an action. Rows that need an account first
 * check the login state and open the account page instead when there is none. The report-history
 * and consult-record rows show one shared progress dialog before starting an async request, and
 * the result callbacks (showReportResult, openWebPage or the request failure) dismiss it.
 * Lifecycle order matters: onCreate builds the presenter and registers accountCallback on
 * EventBus, onCreateView builds the header and binds the rows, onResume reloads members and user
 * info, and onDestroy undoes the registrations. Cache-size results reach cacheSizeText only
 * through a Runnable passed to ThreadUtil.post, not directly from the listener.
 */
package com.renvozo.mtmfgjhomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupaccount.event.AccountLoginCallback;
import com.renvozo.makeupaccount.event.AccountLoginEvent;
import com.renvozo.makeupaccount.activity.UserAccountActivity;
import com.renvozo.makeupaccount.activity.UserInformationActivity;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.makeupassistant.report.ReportActivity;
import com.renvozo.makeupassistant.report.consult.ConsultHelper;
import com.renvozo.makeupassistant.skindetector.report.ReportHistoryContract;
import com.renvozo.makeupassistant.skindetector.report.SkinDetectorReportHistoryPresenter;
import com.renvozo.makeupassistant.skindetector.util.MultiUserManager;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.bridge.TempModuleBridge;
import com.renvozo.makeupcore.util.AppRatingUtil;
import com.renvozo.makeupcore.util.CacheManager;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.renvozo.mtmfgjhomepage.util.UserCenterHeader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ReportHistoryView so the presenter built in onCreate can report back through
 * showReportResult and showDeleteResult.
 */
public class InfoFragment extends Fragment
        implements
        View.OnClickListener
        ,
        ReportHistoryContract.ReportHistoryView {

    /**
     * Set in onAttach only when the host context implements InfoFragmentListener, otherwise left
     * null, and cleared again in onDetach.
     */
    private InfoFragmentListener listener;

    //定义监听当前用户登录状态的监听器
    private AccountCallback accountCallback = new AccountCallback();

    /**
     * These row fields are null until bindViews runs, so bindClickListeners must be called after
     * it.
     */
    private RelativeLayout myDevicesLayout;
    private RelativeLayout mySkinReportsLayout;
    private RelativeLayout mySkinTrendLayout;//我的肌肤趋势
    private RelativeLayout myConsultRecordLayout;
    private RelativeLayout multiUserManageLayout;//多人管理业务逻辑
    private RelativeLayout faqLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout clearCacheLayout;
    /**
     * Written by both the initial size calculation in bindViews and the clear-cache click, each
     * time from a posted Runnable.
     */
    private TextView cacheSizeText;
    private RelativeLayout praiseLayout;
    private View mySkinPanel;//我的肌肤的面板

    /**
     * Created in onCreateView; refreshUserInfo dereferences it, so refreshUserInfo works only once
     * the view exists.
     */
    private UserCenterHeader userInfoHelper;
    /**
     * Lives from onCreate to onDestroy, where its receiver is unregistered.
     */
    private SkinDetectorReportHistoryPresenter reportHistoryPresenter;

    /**
     * Installed on MultiUserManager in onResume; once a member fetch succeeds it points the
     * current member back at the default member id.
     */
    private MultiUserManager.Listener skinDetectorCallback
            = new MultiUserManager.Listener() {
        @Override
        public void onSuccess() {
            MultiUserManager.getInstance()
                    .setCurrentMemberId(
                            MultiUserManager.getInstance().getDefaultMemberId());
        }

        @Override
        public void onFailure() {
        }

    };

    /**
     * Always attaches an empty Bundle, so getArguments() returns non-null for instances made here.
     */
    public static InfoFragment newInstance() {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds every row, hides the skin panel and its spacer when AppConfig asks for it, then starts
     * an asynchronous cache-size calculation whose result fills cacheSizeText later.
     */
    private void bindViews(View view) {
        myDevicesLayout = (RelativeLayout) view.findViewById(
                R.id.rlayout_my_devices);
        mySkinReportsLayout = (RelativeLayout) view.findViewById(
                R.id.rlayout_my_skin_reports);
        mySkinTrendLayout = (RelativeLayout) view.findViewById(
                R.id.rlayout_my_skin_trend);
        myConsultRecordLayout = (RelativeLayout) view.findViewById(
                R.id.rlayout_my_consult_record);
        multiUserManageLayout = (RelativeLayout) view.findViewById(
                R.id.rlayout_multiuser_manage);
        faqLayout = (RelativeLayout) view.findViewById(R.id.rlayout_faq);
        feedbackLayout = (RelativeLayout) view.findViewById(
                R.id.rlayout_feedback);
        aboutLayout = (RelativeLayout) view.findViewById(
                R.id.rlayout_about_mtmfgj);
        clearCacheLayout = (RelativeLayout) view.findViewById(
                R.id.rlayout_clear_cache);
        cacheSizeText = (TextView) view.findViewById(R.id.cache_size);
        praiseLayout = (RelativeLayout) view.findViewById(R.id.rlayout_praise);
        mySkinPanel = view.findViewById(R.id.setting_myskin_panel);
        if (AppConfig.shouldHideSkinPanel()) {
            mySkinPanel.setVisibility(View.GONE);
            view.findViewById(R.id.a_space)
                    .setVisibility(View.GONE);
        }

        CacheManager.getInstance()
                .calculateCacheSize(new CacheManager.CacheSizeListener() {
                    @Override
                    public void onCacheSizeUpdated(final String size) {

                        // The listener may run off the calling thread, so the text is set inside a
                        // posted Runnable rather than in the callback itself.
                        ThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                cacheSizeText.setText(size);

                            }
                        });

                    }
                });
    }

    /**
     * Receives the raw response body from loadConsultRecords; ConsultHelper.getRecordsUrl turns it
     * into the page address or returns null.
     */
    private void openWebPage(String url) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = ConsultHelper.getRecordsUrl(url);

        try {
            // The response can arrive after the user has left this screen. Without this guard,
            // getContext() could be null when building the intent. Without an access token there is
            // no page to open.
            if (extra.mUrl == null) {
                ToastUtil.showErrorToast("请求失败，请稍后重试");
            } else if (!isDetached() && isAdded()) {
                Intent intent = AppModuleBridge.createWebViewIntent(getContext(), extra);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Failures while building the intent or starting the activity are only printed, and
            // flow still reaches hideProgress.
            e.printStackTrace();
        }

        // Runs on every branch, including the error toast and the caught exception, so the dialog
        // shown in onClick is always dismissed.
        hideProgress();
    }

    /**
     * The header image and the login button get this listener in onCreateView instead; all other
     * taps arrive at onClick.
     */
    private void bindClickListeners() {
        myDevicesLayout.setOnClickListener(this);
        mySkinReportsLayout.setOnClickListener(this);
        mySkinTrendLayout.setOnClickListener(this);
        myConsultRecordLayout.setOnClickListener(this);
        multiUserManageLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
    }

    /**
     * Asks ConsultHelper for an access token over OkHttp. A success hands the body string to
     * openWebPage, and any failure, including a non-success HTTP status, ends in an error toast
     * plus hideProgress.
     */
    private void loadConsultRecords() {
        ConsultHelper.requestAccessToken(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logDebug("onFailure: " + e.getMessage());
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showErrorToast("网络异常，请检查网络后重试");
                        hideProgress();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response)
                    throws IOException {
                // The body is read here on the callback thread, before posting, because it can be
                // read only once and the read blocks. OkHttp calls onResponse for any HTTP status,
                // so a non-success status is reported through the failure path.
                if (!response.isSuccessful()) {
                    // Closing the unread body releases the connection before control moves to the
                    // shared failure path.
                    response.body().close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // string() reads the whole body into memory and closes it, so the body cannot be
                // read again.
                final String url = response.body()
                        .string();

                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        openWebPage(url);
                    }
                });
            }
        });
    }

    private void openUserInformation() {
        Intent intent = new Intent(getActivity(),
                UserInformationActivity.class);
        startActivity(intent);
    }

    private void openAccountPage() {
        Intent intent = new Intent(getActivity(), UserAccountActivity.class);
        startActivity(intent);
    }

    private void openFeedback() {
        // Passes a fixed source label to the feedback screen along with the activity.
        TempModuleBridge.startFeedback(getActivity(), "个人中心");
    }

    // 更新用户信息头部view信息
    private void refreshUserInfo() {
        if (!MakeupConfig.isGuestMode() && AccountUtils.isLoggedIn()) {
            AccountUser accountUser = AccountUtils.getAccountUser();
            userInfoHelper.bindUser(accountUser);
        } else {
            userInfoHelper.updateLoginState();
            AccountUtils.logout();
        }
    }

    /**
     * Picks one of two presenter calls depending on whether AP-mode connection is in progress; in
     * both cases the outcome is expected through showReportResult, which also hides the progress
     * shown by the caller.
     */
    private void requestReportHistory() {
        // 两种模式下分别请求历史报告记录
        if (!SkinDetectorPrefs.isApModeConnecting()) {
            reportHistoryPresenter.loadReport("0", "0", true);
        } else {
            reportHistoryPresenter.startFetchReport(getActivity(),
                    "0", "0");
        }
    }

    @Override
    public void showReportResult(boolean overdue) {
        // true opens ReportActivity directly, false shows a toast; either way the progress dialog
        // is hidden afterwards.
        if (overdue) {
            ReportActivity.start(getActivity(), true);
        } else {
            ToastUtil.showToast("对不起你还没有经过完整测试");
        }
        hideProgress();
    }

    @Override
    public void showDeleteResult(boolean value) {

    }

    /**
     * Mirrors the manager's temp-result flag; onClick uses it to decide whether a locally saved
     * report can be opened.
     */
    public boolean hasPendingReport() {
        return AssistantAnalysisManager.getInstance()
                .isTempResult();
    }

    /**
     * Mirrors the manager's report-saved flag, the other input to the offline-report check in
     * onClick.
     */
    public boolean hasUnsyncedReport() {
        return AssistantAnalysisManager.getInstance()
                .isReportSaved();
    }

    /**
     * Created lazily and kept for reuse; hideProgress dismisses it without discarding it, so later
     * calls show the same dialog again.
     */
    private CommonProgressDialog progressDialog = null;

    public void showProgress() {
        if (progressDialog == null) {
            // The dialog cannot be cancelled by the user, so only hideProgress closes it.
            progressDialog = new CommonProgressDialog.Builder(getActivity()).setCancelable(
                    false)
                    .setCancelable(false)
                    .create();
        }
        // The isShowing check stops a second show when two requests overlap.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // Exceptions from dismiss, for example when its window is already gone, are caught and
        // printed, so callbacks that arrive late do not crash.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InfoFragmentListener) {
            listener = (InfoFragmentListener) context;
        }
    }

    /**
     * Dispatches on the tapped view's id. Unknown ids fall through all branches and do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.setting_main_user_information_img_header) {
            openUserInformation();
        } else if (id == R.id.setting_main_user_information_register_btn) {
            Teemo.logPageEvent("click_settings_login_account");
            openAccountPage();
        } else if (id == R.id.rlayout_my_devices) {//我的设备
            Teemo.logPageEvent("click_settings_my_devices");
            MyDeviceActivity.start(getActivity());
        } else if (id == R.id.rlayout_my_skin_reports) {//我的皮肤
            if (!AccountSdk.isLoggedIn()) {
                startActivity(new Intent(getActivity(),
                        UserAccountActivity.class));
            } else {
                Teemo.logPageEvent("click_settings_my_report");
                // Example: unsynced true and pending false tries the locally saved analysis first;
                // if it loads, the temp flag is cleared and the report opens with no network call.
                // Any other combination, or a failed load, falls back to requestReportHistory with
                // a progress dialog.
                boolean unsyncedReport = hasUnsyncedReport();
                boolean pendingReport = hasPendingReport();
                if (unsyncedReport && !pendingReport) {
                    //离线报告
                    if (AssistantAnalysisManager.getInstance()
                            .loadAnalysisResult(false)) {
                        // The temp flag is cleared before the report opens, so hasPendingReport
                        // reads false afterwards.
                        AssistantAnalysisManager.getInstance()
                                .setTempResult(false);
                        ReportActivity.start(getActivity(), true);
                    } else {
                        requestReportHistory();
                        showProgress();
                    }
                } else {
                    requestReportHistory();
                    showProgress();
                }
            }
        } else if (id == R.id.rlayout_my_skin_trend) {
            if (!AccountSdk.isLoggedIn()) {
                startActivity(new Intent(getActivity(),
                        UserAccountActivity.class));
            } else {
                Teemo.logPageEvent("click_settings_my_skin_tendency");
                // The trend page gets the current access token in its query string; the base
                // address depends on whether the test environment is active.
                if (AppConfig.isTestEnvironment()) {
                    WebViewActivity.startWithUrlAndTitle(getActivity(),
                            "https://test-h5.example/skin"
                                    + "/tendency.html?token=" + AccountSdk
                                    .getAccessToken(), "我的皮肤变化趋势");
                } else {
                    WebViewActivity.startWithUrlAndTitle(getActivity(),
                            "https://h5.example/skin"
                                    + "/tendency.html?token=" + AccountSdk
                                    .getAccessToken(), "我的皮肤变化趋势");
                }

            }
        } else if (id == R.id.rlayout_my_consult_record) {
            if (!AccountSdk.isLoggedIn()) {
                startActivity(new Intent(getActivity(),
                        UserAccountActivity.class));
            } else {
                Teemo.logPageEvent("click_settings_asking_history");
                // The dialog goes up before the token request; openWebPage or the failure callback
                // takes it down.
                showProgress();
                loadConsultRecords();
            }
        } else if (id == R.id.rlayout_faq) {//常见问题
            Teemo.logPageEvent("click_settings_faq");

            if (AppConfig.isTestEnvironment()) {
                WebViewActivity.startWithUrlAndTitle(getActivity(),
                        "http://test-h5.example/skin"
                                + "/question.html",
                        "常见问题");
            } else {
                WebViewActivity.startWithUrlAndTitle(getActivity(),
                        "https://h5.example/skin"
                                + "/question.html", "常见问题");
            }
        } else if (id == R.id.rlayout_feedback) {//意见反馈
            Teemo.logPageEvent("click_settings_feedback");
            openFeedback();
        } else if (id == R.id.rlayout_about_mtmfgj) {
            Teemo.logPageEvent("click_settings_about");
            Intent intent = new Intent(getActivity(),
                    CheckUpdateActivity.class);
            // Started through the host activity rather than the fragment's own startActivity.
            getActivity().startActivity(intent);
        } else if (id == R.id.rlayout_clear_cache) {
            Teemo.logPageEvent("click_settings_clean_cache");
            // Clearing reports the new size through the same listener type as the initial
            // calculation, so the label refreshes after the clear.
            CacheManager.getInstance()
                    .clearCache(new CacheManager.CacheSizeListener() {
                        @Override
                        public void onCacheSizeUpdated(final String size) {
                            ThreadUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    cacheSizeText.setText(size);
                                }
                            });
                        }
                    });
        } else if (id == R.id.rlayout_praise) {
            // Opens the app-rating flow; no analytics event is logged for this row.
            AppRatingUtil.goToRate(getActivity());
        } else if (id == R.id.rlayout_multiuser_manage) {
            Teemo.logPageEvent("click_settings_member_management");
            //多人管理业务逻辑
            if (!AccountSdk.isLoggedIn()) {
                startActivity(new Intent(getActivity(),
                        UserAccountActivity.class));
            } else if (MultiUserManager.getInstance()
                    .getMembers()
                    .size() == 0) {
                ToastUtil.showErrorToast("成员数据未加载成功，请确认网络后重试");
                MultiUserManager.getInstance()
                        .fetchMembers();
            } else {
                startActivity(new Intent(getActivity(),
                        MultiUserManageActivity.class));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        // The presenter receives this fragment as its view; it is paired with the EventBus
        // registration below, and onDestroy undoes both.
        reportHistoryPresenter = new SkinDetectorReportHistoryPresenter(
                this);

        //注册账户登录状态的监听器 accountCallback
        EventBus.getDefault()
                .register(accountCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        // The header must exist before refreshUserInfo runs a few lines below, since that method
        // binds user data into it.
        userInfoHelper = new UserCenterHeader(view);
        userInfoHelper.setHeaderClickListener(this);
        TextView enterAccountBtn = (TextView) view.findViewById(
                R.id.setting_main_user_information_register_btn);
        enterAccountBtn.setOnClickListener(this);
        refreshUserInfo();
        bindViews(view);
        bindClickListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guarded in case onDestroy runs without onCreate having built the presenter.
        if (reportHistoryPresenter != null) {
            reportHistoryPresenter.unregisterReceiver3();
        }

        // Matches the register call in onCreate, so the bus holds no reference to this fragment
        // after destruction.
        EventBus.getDefault()
                .unregister(accountCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.logInfo("OnResume infofragment");

        /* 初始化用户信息 */
        MultiUserManager.getInstance()
                .fetchMembers();
        MultiUserManager.getInstance()
                .setListener(skinDetectorCallback);
        MultiUserManager.getInstance()
                .setCurrentMemberId(
                        MultiUserManager.getInstance().getDefaultMemberId());
        // Refreshes the header on every return, so login changes made in other screens show up.
        refreshUserInfo();

        NetworkRegister.getInstance()
                .register(true);
    }

    /**
     * Declares no methods; onAttach only checks whether the host implements it.
     */
    public interface InfoFragmentListener {
    }

    /**
     * Inner (non-static) class so it can call refreshUserInfo on this fragment. On an account
     * change it posts an AccountLoginEvent carrying the current account user to the default bus,
     * then redraws the header.
     */
    class AccountCallback extends AccountLoginCallback {

        public AccountCallback() {
        }

        @Override
        public void onAccountChanged() {
            AccountLoginEvent event = new AccountLoginEvent(AccountUtils.getAccountUser());
            EventBus.getDefault()
                    .post(event);
            refreshUserInfo();
        }
    }
}

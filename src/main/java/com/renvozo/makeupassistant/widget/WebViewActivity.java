/*
 * Shows a web page whose URL and optional title come from the launching Intent. It intercepts
 * "meituskin" links that name a report, fetches that report through
 * SkinDetectorReportHistoryPresenter and opens ReportActivity if the fetch succeeds. onCreate
 * reads the extras, and initTitleBar builds currentUrl through updateUserSelectVisibility.
 * initReportData then loads that URL at once or from a NetworkRegister callback, depending on the
 * network state. On "tendency" pages with saved members, a title-bar selector lets the user pick a
 * member, which adds that member's id to the URL and reloads the page.
 */
package com.renvozo.makeupassistant.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.adapter.MemberAdapter;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.report.ReportActivity;
import com.renvozo.makeupassistant.skindetector.report.ReportHistoryContract;
import com.renvozo.makeupassistant.skindetector.report.SkinDetectorReportHistoryPresenter;
import com.renvozo.makeupassistant.skindetector.util.MemberInfo;
import com.renvozo.makeupassistant.skindetector.util.MultiUserManager;
import com.renvozo.makeupassistant.skindetector.util.NetworkStateUtil;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.widget.CustomPopWindow;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class WebViewActivity extends MTBaseActivity implements View.OnClickListener, ReportHistoryContract.ReportHistoryView {

    private CommonWebView webView;
    private MDTopBarView titleBar;
    private SkinDetectorReportHistoryPresenter reportPresenter;
    /**
     * Time of the last report link that was acted on, used to ignore another one within 1000 ms;
     * it starts at 0, so the first link passes.
     */
    private long lastClickTime;
    private TextView userSelectText;

    private CustomPopWindow userPopWindow;
    private MultiUserManager memberManager;
    /**
     * The URL that is loaded: baseUrl, plus "&memberid=" and a member id in tendency mode;
     * loadWebUrl reads it when its posted task runs.
     */
    private String currentUrl = "";
    private String baseUrl = "";

    private CommonProgressDialog progressDialog = null;

    private Handler handler = new Handler();
    private String webViewTitle;
    /**
     * -1 means no member has been chosen yet; updateUserSelectVisibility then takes the manager's
     * current member.
     */
    private int currentMemberId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppResources.LayoutIds.assistant_webview_layout);
        this.reportPresenter = new SkinDetectorReportHistoryPresenter(this);
        //初始化成员信息
        this.memberManager = MultiUserManager.getInstance();
        //拿View
        this.webView = (CommonWebView) this.findViewById(AppResources.ViewIds.webview_common);
        this.userSelectText = (TextView) this.findViewById(AppResources.ViewIds.skin_tendency_titleBar_user_select);
        this.userSelectText.setOnClickListener(this);
        //开启相应功能
        this.webView.setIsCanSaveImageOnLongPress(true);
        this.webView.setIsCanDownloadApk(true);
        //取由外部的baseUrl
        this.baseUrl = this.getIntent().getStringExtra("urltogo");
        this.webViewTitle = this.getIntent().getStringExtra("webviewtitle");
        this.initTitleBar();
        this.webView.setWebViewClient(new CommonWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //meituskin 协议的 report 链接：解析参数中的 id 并拉取报告
                boolean isMeituskin = false;
                // Every URL starting with "meituskin" is consumed (returns true) whether or not it
                // names a report; other URLs go to CommonWebViewClient.
                if (url.startsWith("meituskin")) {
                    isMeituskin = true;
                    Debug.log("url =" + url);

                    if (url.indexOf("?") > 0) {
                        String reportId = "";
                        String[] allSplite = url.split("\\?", -1);
                        if (allSplite[0] != null && allSplite[0].contains("report")) {
                            String arg = allSplite[1];
                            String[] args = arg.split("&");

                            Debug.trace("webview_url_arg=>>" + arg);
                            Map<String, String> map = new HashMap<>();

                            for (int i = 0; i < args.length; ++i) {
                                String[] values = args[i].split("=", -1);
                                map.put(values[0], values.length > 1 ? values[1] : "");
                            }
                            Debug.trace("mapinfo=>>" + map.toString());

                            // A report link without an id parameter is consumed and ignored.
                            if (map.get("id") == null) {
                                return true;
                            }
                            reportId = map.get("id");
                            long currentTime = System.currentTimeMillis();
                            // A second report link within one second of the last accepted one is
                            // swallowed, so the report is not fetched twice.
                            if (currentTime - WebViewActivity.this.lastClickTime < 1000L) {
                                return true;
                            }

                            WebViewActivity.this.lastClickTime = currentTime;

                            WebViewActivity.this.requestReport(reportId);
                        }
                    }
                } else {
                    isMeituskin = super.shouldOverrideUrlLoading(view, url);
                }

                return isMeituskin;
            }
        });

        this.webView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String titleStr) {
                super.onReceivedTitle(view, titleStr);
                // A non-empty page title replaces the title passed in the Intent.
                if (!TextUtils.isEmpty(titleStr) && WebViewActivity.this.titleBar != null) {
                    WebViewActivity.this.titleBar.setTitle(titleStr);
                    WebViewActivity.this.titleBar.centerTitle();
                }

            }
        });
        // Runs last because it loads currentUrl, which initTitleBar has just set.
        this.initReportData();
    }

    /**
     * These extra keys must match the ones onCreate reads; without a title extra, the bar shows
     * the page's own title once it arrives.
     */
    public static void startWithUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("urltogo", url);
        activity.startActivity(intent);
    }

    public static void startWithUrlAndTitle(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("urltogo", url);
        intent.putExtra("webviewtitle", title);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and the presenter's receiver unregistered before
        // super.onDestroy runs.
        if (this.webView != null) {
            this.webView.destroy();
        }

        if (this.reportPresenter != null) {
            this.reportPresenter.unregisterReceiver3();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }

    }

    @Override
    public void showReportResult(boolean succeed) {
        // Called back by the presenter after requestReport; it closes the progress dialog shown
        // there whatever the result.
        this.dismissProgressDialog();
        if (succeed) {
            AssistantAnalysisManager.getInstance().setTempResult(true);
            ReportActivity.start(this, true);
        } else {
            ToastUtil.show("报告获取失败");
        }

    }

    @Override
    public void showDeleteResult(boolean succeed) {
    }

    private void setupMemberPopList(View view) {
        final ListView listView = (ListView) view.findViewById(AppResources.ViewIds.multiuserList);
        final MemberAdapter adapter = new MemberAdapter();
        // The adapter gets the manager's member list when the popup is built, so each opening
        // shows the current members.
        adapter.setMembers(this.memberManager.getMembers());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Teemo.trackEvent("click_member_tendency");
                MemberInfo member = (MemberInfo) adapter.getItem(position);
                // In order: keep the id, update the title-bar label, make it the manager's current
                // member, reload the page for it, then close the popup held in userPopWindow.
                WebViewActivity.this.currentMemberId = member.getId();
                WebViewActivity.this.showMemberInfo(WebViewActivity.this.currentMemberId);
                WebViewActivity.this.memberManager.setCurrentMemberId(WebViewActivity.this.currentMemberId);
                WebViewActivity.this.loadTendencyUrl("" + WebViewActivity.this.currentMemberId);
                WebViewActivity.this.userPopWindow.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void loadTendencyUrl(String memberId) {
        // Rebuilds from baseUrl, so memberid is never appended twice; a page without "tendency" or
        // an empty id leaves the page as it is.
        if (this.baseUrl.contains("tendency") && !TextUtils.isEmpty(memberId)) {
            this.currentUrl = this.baseUrl + "&memberid=" + memberId;
            this.loadWebUrl();
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.ViewIds.skin_tendency_titleBar_user_select) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // A new popup and list are built on every tap; the field keeps the latest popup so the
            // item click can dismiss it.
            View contentView = inflater.inflate(AppResources.LayoutIds.multiuser_pop_list, null);
            this.setupMemberPopList(contentView);
            this.userPopWindow = (new CustomPopWindow.PopupWindowBuilder(this))
                    .setView(contentView).size(MemberAdapter.DEFAULT_WIDTH, MemberAdapter.DEFAULT_HEIGHT).setFocusable(true).create()
                    .showAsDropDown(this.userSelectText, 0, 0);
        }

    }

    private void requestReport(String reportId) {
        Debug.log("SkinDetectorTag", "获取报告数据 reportID=" + reportId);
        this.showProgressDialog();
        // Outside AP mode the presenter's loadReport is used; while an AP connection is in
        // progress, startFetchReport is called with this Activity.
        if (!SkinDetectorPrefs.isApModeConnecting()) {
            this.reportPresenter.loadReport(reportId, null, false);
        } else {
            this.reportPresenter.startFetchReport(this, reportId, null);
        }
    }

    private void loadWebUrl() {
        // The load is posted to the handler created with the Activity on the main thread, so
        // network callbacks may call this; currentUrl is read when the task runs, not when it is
        // posted.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (WebViewActivity.this.webView != null) {
                    WebViewActivity.this.webView.loadUrl(WebViewActivity.this.currentUrl);
                }

            }
        });
    }

    private void updateUserSelectVisibility() {
        // Tendency mode needs "tendency" in baseUrl and at least one member; it shows the one-time
        // guide and the selector and appends the member id. Otherwise the selector is hidden and
        // baseUrl loads unchanged.
        if (this.isTendencyMode()) {
            this.showMemberGuide();
            this.userSelectText.setVisibility(View.VISIBLE);
            if (this.currentMemberId == -1) {
                this.currentMemberId = this.memberManager.getCurrentMemberId();
            }

            this.currentUrl = this.baseUrl + "&memberid=" + this.currentMemberId;
            this.showMemberInfo(this.currentMemberId);
        } else {
            this.userSelectText.setVisibility(View.GONE);
            this.currentUrl = this.baseUrl;
        }

    }

    private boolean isTendencyMode() {
        return this.baseUrl.contains("tendency") && MultiUserManager.getInstance().getMemberCount() != 0;
    }

    private void initReportData() {
        // Three cases: if mobile data is not ready, the page loads at once; if no AP connection is
        // in progress, NetworkRegister is unregistered and the page loads at once; otherwise the
        // load waits for the registered callback, which loads on both onAvailable and
        // onUnavailable.
        if (!NetworkStateUtil.isMobileDataReady()) {
            this.loadWebUrl();
        } else if (!SkinDetectorPrefs.isApModeConnecting()) {
            NetworkRegister.getInstance().unregister(true);
            this.loadWebUrl();
        } else {
            NetworkRegister.getInstance().registerWithCallback(true, new NetworkRegister.NetworkCallback() {
                @Override
                public void onAvailable() {
                    // Exceptions from the load are printed and swallowed, so the callback itself
                    // does not throw.
                    try {
                        WebViewActivity.this.loadWebUrl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onUnavailable() {
                    try {
                        WebViewActivity.this.loadWebUrl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    private void showMemberGuide() {
        // singleUse keys the guide by this id, so MaterialShowcaseView shows it only once for that
        // id; -1 as the text colour is opaque white.
        new MaterialShowcaseView.Builder(this)
                .setTarget(this.userSelectText)
                .setDismissText((CharSequence) "知道了")
                .setContentText("点击多成员标签，可切换\n其他家庭成员的皮肤变化趋势哦！")
                .setDismissOnTouch(true)
                .setDismissOnTargetTouch(true)
                .setTargetTouchable(true)
                .setMaskColour(Color.parseColor("#aa000000"))
                .setContentTextColor(-1)
                .withRectangleShape()
                .setShapePadding(5)
                .singleUse("TENDENCY_MULTIUSER_GUIDE")
                .show();
    }

    private void showMemberInfo(int memberId) {
        try {
            MemberInfo member = this.memberManager.getMemberById(memberId);
            this.userSelectText.setText(member.getName());
            Drawable drawable;
            // Sex 1 gets the man icon and any other value the woman icon; setBounds is needed
            // because setCompoundDrawables draws with the drawable's existing bounds.
            if (member.getSex() == 1) {
                drawable = this.getResources().getDrawable(AppResources.DrawableIds.titlebar_pic_man);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                this.userSelectText.setCompoundDrawables(drawable, null, null, null);
            } else {
                drawable = this.getResources().getDrawable(AppResources.DrawableIds.titlebar_pic_woman);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                this.userSelectText.setCompoundDrawables(drawable, null, null, null);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving the selector as far as it had been
            // updated.
            e.printStackTrace();
        }

    }

    private void initTitleBar() {
        this.titleBar = (MDTopBarView) this.findViewById(AppResources.ViewIds.webView_titleBar);
        this.useImmersiveMode(this.titleBar);
        this.titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
        this.titleBar.centerTitle();
        // The Intent's title is shown until onReceivedTitle replaces it with a non-empty page
        // title.
        if (!TextUtils.isEmpty(this.webViewTitle)) {
            this.titleBar.setTitle(this.webViewTitle);
        }

        // Called here so that currentUrl is set before initReportData loads it.
        this.updateUserSelectVisibility();
    }

    public void showProgressDialog() {
        // The dialog is built once, on first use, and then reused; touching outside it does not
        // close it.
        if (this.progressDialog == null) {
            this.progressDialog = (new CommonProgressDialog.Builder(this))
                    .setCanceledOnTouchOutside(false).setCanceledOnTouchOutside(false).build();
        }

        // Showing it only when it is hidden means repeated report requests do not show the same
        // dialog again.
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

    }

    public void dismissProgressDialog() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Shows either a skin report or a makeup report, chosen by a boolean intent extra. The chosen
 * BaseReportFragment sits under a title bar with back, share, history and family-member selector
 * controls. currentUserId is shared with MultiUserManager. Picking a member in the popup list
 * updates the title, stores the member in the manager, and asks AssistantAnalysisManager to load
 * that member's result. The outcome then switches the fragment between its page and its empty
 * view, and shows or hides the share button. Scroll positions from the fragment hide the title
 * past a threshold.
 */
package com.renvozo.makeupassistant.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.adapter.MemberAdapter;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.report.result.MakeupResultFragment;
import com.renvozo.makeupassistant.report.skin.SkinReportFragment;
import com.renvozo.makeupassistant.share.AssistantAnalysisShareActivity;
import com.renvozo.makeupassistant.skindetector.report.SkinDetectorReportHistoryActivity;
import com.renvozo.makeupassistant.skindetector.util.MemberInfo;
import com.renvozo.makeupassistant.skindetector.util.MultiUserManager;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.CustomPopWindow;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

@TeemoPage(pageId = "ai_skinresult")
public class ReportActivity extends MTBaseActivity implements View.OnClickListener {

    /**
     * Intent extra read in onCreate. When it is absent, the default false selects the makeup
     * report.
     */
    private static final String KEY_PARAM_SKIN_DETECTOR_REPORT = "is_skin_report";

    private TextView titleTextView;
    private TextView userSelectTextView;
    private TextView historyView;
    private TextView shareView;
    private MultiUserManager memberManager;
    /**
     * -1 means no member chosen yet. onCreate replaces it with the manager's current member.
     */
    private int currentUserId = -1;
    /**
     * A new popup is built on each selector tap. The item click listener dismisses it.
     */
    private CustomPopWindow popWindow;

    private boolean isSkinReport;
    private BaseReportFragment reportFragment;

    /**
     * singleUse ties the showcase to the REPORT_MULTIUSER_GUIDE id, so the library shows this hint
     * only once for that id.
     */
    private void showMultiUserGuide() {
        new MaterialShowcaseView.Builder(ReportActivity.this)
                .setTarget(userSelectTextView)
                .setDismissText((CharSequence) "知道了")
                .setContentText("点击多成员标签，\n可切换其他家庭成员报告哦！")
                .setDismissOnTouch(true)
                .setDismissOnTargetTouch(true)
                .setTargetTouchable(true)
                .setMaskColour(Color.parseColor("#aa000000"))
                .setContentTextColor(Color.WHITE)
                .withRectangleShape()
                .setShapePadding(17)
                .singleUse("REPORT_MULTIUSER_GUIDE")
                .show();
    }

    /**
     * Sex value 1 gets the man icon, and any other value gets the woman icon. An unknown id (null
     * member) leaves the selector unchanged. Exceptions are logged and swallowed.
     */
    private void updateUserTitle(int id) {
        try {
            MemberInfo memberInfo = memberManager.getMemberById(id);
            if (userSelectTextView != null && memberInfo != null) {

                userSelectTextView.setText(memberInfo.getName());
                if (memberInfo.getSex() == 1) {
                    Drawable nav_up = getResources().getDrawable(
                            R.drawable.titlebar_pic_man);
                    // setCompoundDrawables uses the drawable's bounds, so they are set from the
                    // minimum size first. Without bounds the icon would not be drawn.
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    userSelectTextView.setCompoundDrawables(nav_up, null, null, null);

                } else {
                    Drawable nav_up = getResources().getDrawable(
                            R.drawable.titlebar_pic_woman);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    userSelectTextView.setCompoundDrawables(nav_up, null, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity        From
     * @param isSkinReport    ture 是皮肤报告 false 是妆容报告
     */
    public static void start(Activity activity, boolean isSkinReport) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra(KEY_PARAM_SKIN_DETECTOR_REPORT, isSkinReport);
        // CLEAR_TOP removes activities above an existing ReportActivity in the task. When that
        // instance receives the intent, onNewIntent passes it to the fragment.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Builds a new adapter from the manager's member list each time the popup opens, so list
     * changes show on the next open.
     */
    private void setupUserList(View view) {
        ListView memberReportListView = view.findViewById(R.id.multiuserList);
        final MemberAdapter adapter = new MemberAdapter();
        adapter.setMembers(memberManager.getMembers());
        memberReportListView.setAdapter(adapter);
        memberReportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen id goes into the local field, the title and the manager, in that
                // order. loadAnalysisResult is called only after the manager's current member is
                // set.
                MemberInfo item = (MemberInfo) adapter.getItem(position);
                currentUserId = item.getId();
                Teemo.logEventParam("click_member_report", "nickname", item.getName());
                updateUserTitle(currentUserId);
                memberManager.setCurrentMemberId(currentUserId);
                // A true result means data exists: the empty view is hidden, share is shown and
                // the page is rebuilt. A false result shows the empty view. Share becomes
                // INVISIBLE, so it keeps its space in the bar.
                if (AssistantAnalysisManager.getInstance().loadAnalysisResult(false)){
                    reportFragment.setEmptyViewVisible(false);
                    shareView.setVisibility(View.VISIBLE);
                    reportFragment.setUpPage();
                } else {
                    reportFragment.setEmptyViewVisible(true);
                    shareView.setVisibility(View.INVISIBLE);
                }
                popWindow.dismiss();
            }
        });

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.report_titlebar_back_ifv) {
            Teemo.logPageEvent("click_back_on_skin_report");
            finish();
        } else if (v.getId() == R.id.report_titlebar_share_ifv) {
            Teemo.logPageEvent("click_share_on_skin_report");
            // Passes the fragment's current position so the share screen opens at the same page.
            // The entrance follows isSkinReport.
            AssistantAnalysisShareActivity.launch(this,
                    isSkinReport ? AssistantAnalysisShareActivity.EntranceEnum.SKIN : AssistantAnalysisShareActivity.EntranceEnum.MAKEUP, reportFragment.getCurrentPosition());
            ReportStatistics.ShareEntranceStatistics.logShareEntrance(isSkinReport ? AssistantAnalysisShareActivity.EntranceEnum.SKIN : AssistantAnalysisShareActivity.EntranceEnum.MAKEUP);
        } else if (v.getId() == R.id.report_titlebar_history_ifv) {
            Teemo.logPageEvent("click_history_on_skin_report");
            // History is opened for the member currently shown, with the id passed as a string.
            SkinDetectorReportHistoryActivity.start(this, "" + currentUserId);
        } else if (v.getId() == R.id.skin_report_titleBar_user_select) {
            View addView = LayoutInflater.from(this).inflate(R.layout.multiuser_pop_list, null, false);
            setupUserList(addView);
            // The popup is focusable and anchored directly below the selector. It uses the
            // adapter's default width and height.
            popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(addView)
                    .size(MemberAdapter.DEFAULT_WIDTH, MemberAdapter.DEFAULT_HEIGHT)
                    .setFocusable(true)
                    .create().showAsDropDown(userSelectTextView, 0, 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.skin_report_activity);
        memberManager = MultiUserManager.getInstance();

        if (getIntent() != null) {
            isSkinReport = getIntent().getBooleanExtra(KEY_PARAM_SKIN_DETECTOR_REPORT, false);
        }
        // On a fresh instance the field still holds its initializer, so this always takes the
        // manager's current member.
        if (currentUserId == -1){
            currentUserId = memberManager.getCurrentMemberId();
        }
        final View titleBarLayout = findViewById(R.id.assistant_report_titlebar);
        titleTextView = findViewById(R.id.report_titlebar_title_tv);
        userSelectTextView = findViewById(R.id.skin_report_titleBar_user_select);
        historyView = findViewById(R.id.report_titlebar_history_ifv);
        shareView = findViewById(R.id.report_titlebar_share_ifv);
        setupImmersiveView(titleBarLayout, true, false);
        historyView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        findViewById(R.id.report_titlebar_history_ifv).setOnClickListener(this);
        userSelectTextView.setOnClickListener(this);
        findViewById(R.id.report_titlebar_back_ifv).setOnClickListener(this);

        // A new fragment is made on every onCreate. replace swaps out any fragment restored in the
        // container, so the shown type always matches the extra.
        reportFragment = isSkinReport ? SkinReportFragment.newInstance() : MakeupResultFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.assistant_report_fragment, reportFragment,
                BaseReportFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();

        titleTextView.setText(isSkinReport ? ResourceDirs.getString(R.string.skin_report_title) : ResourceDirs.getString(R.string.makeup_report_title));

        // Threshold is 30 dp in pixels. At density 3.0 it is 90 px, so position 91 hides the title
        // and 90 keeps it.
        final int threshold = DensityUtil.dip2px(30.0F);
        reportFragment.setScrollListener(new BaseReportFragment.PositionChangeListener() {
            @Override
            public void onPositionChanged(int position) {
                titleTextView.setVisibility(position > threshold ? View.GONE : View.VISIBLE);
            }
        });

        // Any exception from the guide or the title hides the member selector instead of ending
        // the screen.
        try {
            showMultiUserGuide();
            updateUserTitle(currentUserId);
        } catch (Exception e) {
            e.printStackTrace();
            userSelectTextView.setVisibility(View.GONE);
        }

        // Shows the no-network toast for every value from NetworkUtil.getNetworkType except 1 and
        // -5. A failure to show the toast is only logged.
        int netType = NetworkUtil.getNetworkType(this);
        if (netType != 1
                && netType != -5) {
            try {
                ToastUtil.show("检测到无网络，请打开移动数据~");
            } catch (Exception e) {
                Log.d("ReportActivity", "onCreate: 检测到无网络 = " + e);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (reportFragment != null) {
            // Only forwarded when the fragment already exists, so the fragment can read the new
            // extras.
            reportFragment.readIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on every resume.
        NetworkRegister.getInstance().register(true);

        // A temporary result hides the history button. Nothing in this class shows it again
        // afterwards.
        if (AssistantAnalysisManager.getInstance().isTempResult()) {
            findViewById(R.id.report_titlebar_history_ifv).setVisibility(View.INVISIBLE);
        }
    }
}

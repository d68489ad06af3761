/*
 * Shows the full-screen one-tap login page for a phone number passed in through the start intent.
 * The page is labelled with the agreement, service name and logo for the device's mobile operator.
 * setupViews resolves the operator once into operatorName, and every statistics event on the page
 * tags it as its platform along with page=login. Tapping the quick login button checks the
 * network, shows loading and hands the operator name and phone extra to QuickLoginUtil. The error
 * link closes the page through LoginDialogHelper, and a grid offers third-party login.
 */
package com.renvozo.library.account.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.operator.OperatorAgreementHelper;
import com.renvozo.library.account.util.AgreementSpanUtils;
import com.renvozo.library.account.util.MobileOperatorHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.QuickLoginUtil;
import com.renvozo.library.account.util.login.ThirdLoginHelper;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键登录界面
 */
public class AccountSdkLoginActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    /**
     * Resolved in setupViews and empty when no operator is found; reused as the platform value of
     * each statistics event.
     */
    private String operatorName;

    /**
     * 全屏
     */
    public static void start(Context context, String phoneNumber, @Nullable AccountSdkPhoneExtra extra) {
        Intent intent = new Intent(context, AccountSdkLoginActivity.class);
        // The extra bundle and the phone number are each attached only when present, so a null
        // extra or an empty number leaves the intent without them.
        if (extra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, extra);
            intent.putExtras(bundle);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("QUICK_LOGIN_PHONE", phoneNumber);
        }
        // NEW_TASK lets this start from a non-activity context such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setupViews() {
        AccountSdkNewTopBar topBar = (AccountSdkNewTopBar) findViewById(R.id.accountsdk_login_top_bar);
        TextView phoneView = (TextView) findViewById(R.id.tv_login_quick_number);
        TextView agreementView = (TextView) findViewById(R.id.tv_login_agreement);

        AccountCustomButton quickBtn = (AccountCustomButton) findViewById(R.id.btn_login_quick);
        TextView loginErrorView = (TextView) findViewById(R.id.tv_login_error);
        LinearLayout operatorLinearLayout = (LinearLayout) findViewById(R.id.accountsdk_login_quick_operator);
        ImageView operatorIconView = (ImageView) findViewById(R.id.iv_login_operator);
        TextView operatorView = (TextView) findViewById(R.id.tv_login_operator);
        operatorLinearLayout.setVisibility(View.VISIBLE);

        GridView gvThird = (GridView) findViewById(R.id.gv_login_third);
        // Reads the number stored by start; when start got an empty number the extra is absent and
        // the view gets null.
        phoneView.setText(getIntent().getStringExtra("QUICK_LOGIN_PHONE"));

        MobileOperator mobileOperator = MobileOperatorHelper.getMobileOperator(this);

        // Falls back to an empty name so the helpers below and the statistics maps never receive
        // null.
        operatorName = mobileOperator != null ? mobileOperator.getOperatorName() : "";
        agreementView.setText(OperatorAgreementHelper.getOperatorRuleName(this, operatorName));
        operatorView.setText(OperatorAgreementHelper.getOperatorServiceName(this, operatorName));

        OperatorAgreementHelper.setOperatorLogo(operatorIconView, operatorName);
        AgreementSpanUtils.setAgreementText(this, agreementView, operatorName);

        AccountSdkPhoneExtra accountSdkPhoneExtra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());
        // 128 sets bit 0x80, which onThirdPartyClick in the base class reads as page=login if it
        // receives this value as from.
        ThirdLoginHelper.fillThirdGrid(this, gvThird, 128, 1,
                false, SceneType.FULL_SCREEN, accountSdkPhoneExtra);

        // The top bar's back button sends the same C10A2L1S5 event as onBackPressed.
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("platform", operatorName);
                map.put("page", "login");
                StatisticsHelper.sendEventWithParams(SceneType.FULL_SCREEN, "10", "2", "C10A2L1S5", map);
                finish();
            }
        });

        quickBtn.setOnClickListener(this);
        loginErrorView.setOnClickListener(this);

        //C10A1L1
        Map<String, String> map = new HashMap<>();
        // Page-view event, sent each time setupViews runs.
        map.put("platform", operatorName);
        map.put("page", "login");
        StatisticsHelper.sendEventWithParams(SceneType.FULL_SCREEN, "10", "1", "C10A1L1", map);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the page is already finishing when the event is sent.
        super.onBackPressed();
        //C10A2L1S5
        Map<String, String> map = new HashMap<>();
        map.put("platform", operatorName);
        map.put("page", "login");
        StatisticsHelper.sendEventWithParams(SceneType.FULL_SCREEN, "10", "2", "C10A2L1S5", map);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_login_error) {
            LoginDialogHelper.finishActivity(this);
        } else if (id == R.id.btn_login_quick) {
            //C10A2L1S1
            Map<String, String> map = new HashMap<>();
            map.put("platform", operatorName);
            map.put("page", "login");
            StatisticsHelper.sendEventWithParams(SceneType.FULL_SCREEN, "10", "2", "C10A2L1S1", map);

            // When checkNetwork fails the login is skipped, but the click event above has already
            // been sent.
            if (LoginDialogHelper.checkNetwork(this, true)) {
                LoginDialogHelper.showLoading(this);

                MobileOperator mobileOperator = MobileOperatorHelper.getMobileOperator(this);

                // Looked up again at click time into a local that shadows the field, so the login
                // uses the operator current at that moment.
                String operatorName = mobileOperator != null ? mobileOperator.getOperatorName() : "";

                QuickLoginUtil.loginByOperator(this, operatorName, 0,
                        AccountSdkPhoneExtra.getPhoneExtra(getIntent()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupViews, which looks up all its views.
        setContentView(R.layout.accountsdk_login_quick_activity);
        setupViews();
    }
}

/*
 * Shows a sheet anchored to the bottom of the screen that offers one-tap login through the
 * device's mobile operator. onCreate starts a decor fade animator, makes the window fill the
 * screen with bottom gravity and reads any AccountSdkPhoneExtra. initView then fills in the masked
 * number, agreement, service name and logo from the detected operator. The close icon and the back
 * key both go through closeScreen, which logs, finishes and posts AccountCloseEvent. The
 * other-login text finishes this sheet and opens the SMS login sheet with the same extra; every
 * finish plays a slide-out-to-bottom animation, and the animator is cancelled in onDestroy.
 */
package com.renvozo.library.account.activity.screen;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountCloseEvent;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.operator.OperatorAgreementHelper;
import com.renvozo.library.account.operator2.OperatorProviders;
import com.renvozo.library.account.util.AgreementSpanUtils;
import com.renvozo.library.account.util.MobileOperatorHelper;
import com.renvozo.library.account.util.PopupWindowHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.QuickLoginUtil;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkLoginScreenActivity extends BaseAccountLoginRegisterActivity implements
        View.OnClickListener{

    /**
     * Null when no operator is detected; it is still sent as the value of every statistics event
     * here.
     */
    @Nullable
    private String operatorName;
    /**
     * Returned by fadeOutDecorView in onCreate and kept only so onDestroy can cancel it.
     */
    @Nullable
    private Animator loadingAnimator;
    @Nullable
    private AccountSdkPhoneExtra phoneExtra;

    public static void start(final Context context,
    		@Nullable final AccountSdkPhoneExtra extra) {
        Intent intent = new Intent(context,
                AccountSdkLoginScreenActivity.class);
        if (extra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, extra);
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingAnimator = PopupWindowHelper.fadeOutDecorView(this);

        setContentView(R.layout.accountsdk_login_screen_activity);
        // -1 is MATCH_PARENT for both width and height, and with BOTTOM gravity the layout sits at
        // the screen's bottom edge.
        getWindow().setLayout(-1,-1);
        getWindow().setGravity(Gravity.BOTTOM);
        phoneExtra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());

        initView();
    }

    private void initView() {
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_login_close);
        TextView tv_connect = (TextView) findViewById(R.id.tv_login_other);
        TextView tv_title = (TextView) findViewById(R.id.tv_login_title);
        TextView tv_number = (TextView) findViewById(R.id.tv_login_quick_number);
        Button btnQuickLogin = (Button) findViewById(R.id.btn_login_quick);
        TextView tv_agreement = (TextView) findViewById(R.id.tv_quick_login_agreement);
        TextView quickLoginTip = (TextView)findViewById(R.id.tv_login_operator);
        ImageView quickLoginLogo = (ImageView)findViewById(R.id.iv_login_operator);

        tv_title.setText(getResources().getString(R.string.accountsdk_login_screen_quick_title));
        tv_connect.setText(getResources().getString(R.string.accountsdk_login_quick_screen_other));
        tv_connect.setVisibility(View.VISIBLE);
        MobileOperator mobileOperator = MobileOperatorHelper.getMobileOperator(this);
        // With no detected operator, the number, agreement, service name and logo keep their
        // layout defaults, and the agreement text is built with an empty operator name.
        if (mobileOperator != null) {
            operatorName = mobileOperator.getOperatorName();
            tv_number.setText(OperatorProviders
                    .getProvider(mobileOperator).getSecurityPhone());
            tv_agreement.setText(OperatorAgreementHelper
                    .getOperatorRuleName(this, mobileOperator.getOperatorName()));
            quickLoginTip.setText(OperatorAgreementHelper
                    .getOperatorServiceName(this, mobileOperator.getOperatorName()));
            OperatorAgreementHelper.setOperatorLogo(quickLoginLogo, mobileOperator.getOperatorName());

        }
        AgreementSpanUtils.setAgreementText(this, tv_agreement, mobileOperator == null ? "" : mobileOperator.getOperatorName());
        // The quick-login failure counter restarts from 0 each time this sheet is built.
        QuickLoginUtil.failureCount = 0;

        iv_close.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        tv_connect.setOnClickListener(this);
        btnQuickLogin.setOnClickListener(this);

        StatisticsHelper
                .sendEventWithValue(SceneType.HALF_SCREEN, "10", "1", "C10A1L1",
                        operatorName);
    }

    /**
     * Finishes before posting AccountCloseEvent, so subscribers receive the event while this sheet
     * is already finishing.
     */
    public void closeScreen() {
        StatisticsHelper
                .sendEventWithValue(SceneType.HALF_SCREEN, "10", "1", "C10A2L1S4",
                        operatorName);
        finish();
        EventBus.getDefault().post(new AccountCloseEvent());
    }

    /**
     * Overridden so every exit path, including closeScreen and the other-login link, slides the
     * sheet down; the 0 gives the screen underneath no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.accountsdk_slide_out_bottom);
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        if(viewId == R.id.iv_login_close) {
            closeScreen();
        } else if (viewId == R.id.ll_top){
            onTopAreaClick();
        } else if (viewId == R.id.tv_login_other) {
            StatisticsHelper.sendEventWithValue(SceneType.HALF_SCREEN, "10", "2", "C10A2L1S3",
                    operatorName);
            // Finishes this sheet first so it does not stay beneath the SMS sheet.
            finish();
            AccountSdkLoginScreenSmsActivity.start(this, 1, phoneExtra);
        } else if (viewId == R.id.btn_login_quick) {
            StatisticsHelper
                    .sendEventWithValue(SceneType.HALF_SCREEN, "10", "2", "C10A2L1S1",
                            operatorName);
            // Detects the operator again at tap time. If none is found, the tap only logs the
            // event and no loading dialog appears.
            MobileOperator mobileOperator = MobileOperatorHelper.getMobileOperator(this);
            if (mobileOperator != null) {
                LoginDialogHelper.showLoading(this);
                QuickLoginUtil.loginByOperator(this, mobileOperator.getOperatorName(),
                        1, phoneExtra);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Consumes the back key and routes it through closeScreen, so back also posts
        // AccountCloseEvent; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a consultation guide page once, then opens a consultation web page. If ConsultHelper
 * already records the guide as shown, onCreate skips the layout, starts the request and finishes
 * at once. Otherwise the start button saves the checkbox state through ConsultHelper and calls
 * requestConsult. requestConsult asks ConsultHelper for an access token through an OkHttp
 * Callback. openWebPage turns the response body into a URL and starts the shared web view
 * activity. Network and parsing failures show toasts posted through ThreadUtil.
 */
package com.renvozo.makeupassistant.report;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupassistant.R;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.renvozo.makeupassistant.report.consult.ConsultHelper;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

@TeemoPage(pageId = "ms_pifubao_author")
public class AifubaoConsultActivity extends Activity {

    private static String TAG = "AifubaoConsultActivity";
    private Context context = this;

    private CheckBox supportTipCheckBox;
    private TextView consultTextView;
    private MDTopBarView topBarView;

    /**
     * A null URL from getAskingUrl becomes a JSONException. onResponse then handles a missing
     * token in the same catch as a parse failure and shows the same retry toast.
     */
    private void openWebPage(String bodyString) throws JSONException {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = ConsultHelper.getAskingUrl(bodyString);
        if (extra.mUrl == null) {
            throw new JSONException("no access token");
        }
        startActivity(AppModuleBridge.getCommonWebIntent(this, extra));
    }

    /**
     * Lets the anonymous Callback log under this class's tag.
     */
    static String getTag() {
        return TAG;
    }

    private void initViews() {
        supportTipCheckBox = (CheckBox) findViewById(R.id.cb_support_tip);
        consultTextView = (TextView) findViewById(R.id.tv_start_consult);
        // Logs an event only when the box becomes checked. Unchecking is not recorded.
        supportTipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Teemo.logPageEvent("click_do_not_show_again_login_tips");
                }
            }
        });

        consultTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Teemo.logPageEvent("click_pifubao_begin_ask");
                // Stores the checkbox state before the request starts. onCreate reads this flag to
                // decide whether the guide is skipped on the next launch, so the skip happens
                // whether or not this request succeeds.
                ConsultHelper.setConsultGuideShown(supportTipCheckBox.isChecked());
                requestConsult();
            }
        });
    }

    private void checkSupportTip() {
        // Pre-checks the box, so the guide is skipped next time unless the user unchecks it.
        // initViews runs first and has already attached the listener. If the layout leaves the box
        // unchecked, this call fires the page event too.
        supportTipCheckBox.setChecked(true);
    }

    private void initTopBar() {
        topBarView = findViewById(R.id.aifubao_Consult_titleBar);
        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Teemo.logPageEvent("click_pifubao_tips_back");
                // Leaves without requesting a consultation, and without changing the stored guide
                // flag.
                finish();
            }
        });
        topBarView.centerTitle();
    }

    /**
     * 请求咨询地址，成功后打开网页并关闭当前页面
     */
    public void requestConsult() {
        ConsultHelper.requestAccessToken(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No retry is made. The user only sees a toast and can tap the start button again.
                Log.d(getTag(), "onFailure: " + e.getMessage());
                // The toast is posted through ThreadUtil instead of being shown directly from the
                // HTTP callback.
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("网络异常，请检查网络后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The whole body is read as one string, and the HTTP status is not checked.
                    // Any response body goes to ConsultHelper.getAskingUrl.
                    String bodyString = response.body().string();
                    openWebPage(bodyString);
                    // The guide closes only after the web page has started. On a JSONException the
                    // guide stays open so the user can retry.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("请求失败，请稍后重试");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConsultHelper.isConsultGuideShown()) {
            // In this path the activity finishes without waiting. The asynchronous callback still
            // runs later and uses this instance to start the web page or show a toast.
            requestConsult();
            finish();
        } else {
            setContentView(R.layout.activity_aifubao_consult);
            initTopBar();
            initViews();
            checkSupportTip();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

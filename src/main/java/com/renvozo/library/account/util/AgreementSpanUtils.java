/*
 * Builds the tappable agreement sentences for the login and register screens and installs them on
 * a TextView. Each public setter calls a builder. The builder picks a template from resources,
 * operator helper data and the optional agreement bean, then passes each phrase to one of two span
 * helpers. The helpers find the phrase in the text, color it and attach a click listener. That
 * listener checks the network, then opens a web page or shows a network-error toast. Rule-text
 * clicks go through openAgreementPage, which can set SdkConfigHelper.webViewOpened.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.res.AccountSdkColorRes;
import com.renvozo.library.account.res.AccountSdkStringRes;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.operator.OperatorAgreementHelper;
import com.renvozo.library.account.widget.ColorClickableSpan;
import com.renvozo.library.util.ui.toast.ToastUtil;

public class AgreementSpanUtils {
    /**
     * Builds the operator agreement line for one operator. The operator rule name is the template.
     * Its quick-agreement label is replaced by either the SDK login agreement name or the bean's
     * app agreement text. The replacing phrase and the operator agreement name each get a
     * clickable span. For example, rule text "agree to Q and O" with label Q and bean text A
     * becomes "agree to A and O", with a type 3 span on A and a type 2 span on O.
     */
    private static SpannableString buildAgreementText(final Activity activity, final String str) {
        AccountSdkAgreementBean agreementBean = OperatorAgreementHelper.getAgreementBean();
        boolean isLoginCheckPassed = AccountSdk.isLoginCheckPassed();
        String operatorAgreementName = OperatorAgreementHelper.getOperatorAgreementName(activity, str);
        String string;
        String string2;
        String string3;
        // Once the login check has passed, the bean's app text is ignored. The label is always
        // replaced by the SDK agreement name, whose span (type 0) opens the built-in agreement
        // page.
        if (isLoginCheckPassed) {
            string = OperatorAgreementHelper.getOperatorRuleName(activity, str);
            string2 = activity.getResources().getString(AccountSdkStringRes.accountsdk_login_quick_meitu_agreement);
            string3 = activity.getResources().getString(AccountSdkStringRes.accountsdk_login_agreement);
            String replace = string.replace(string2, string3);
            SpannableString spannableString = new SpannableString(replace);
            setClickableSpan(agreementBean, activity, spannableString, replace, string3, 0, str);
            setClickableSpan(agreementBean, activity, spannableString, replace, operatorAgreementName, 2, str);
            return spannableString;
        }
        // Index 1 selects the bean entry for this operator line; getAgreementColor(1) and
        // getAgreementUrl(1) in setClickableSpan read the same index. A null bean gives null text,
        // so the template is kept unchanged.
        string3 = agreementBean != null ? agreementBean.getAgreementText(activity, 1) : null;
        String operatorRuleName = OperatorAgreementHelper.getOperatorRuleName(activity, str);
        string2 = activity.getResources().getString(AccountSdkStringRes.accountsdk_login_quick_meitu_agreement);
        string = !TextUtils.isEmpty(string3) ? operatorRuleName.replace(string2, string3) : operatorRuleName;
        SpannableString spannableString2 = new SpannableString(string);
        // Without app text the original label stays, and its span (type 1) opens the client
        // service-agreement page. With app text the span (type 3) opens the bean's URL instead.
        if (TextUtils.isEmpty(string3)) {
            setClickableSpan(agreementBean, activity, spannableString2, string, string2, 1, str);
        } else {
            setClickableSpan(agreementBean, activity, spannableString2, string, string3, 3, str);
        }
        // This is added after the first span so both phrases are linked. setClickableSpan uses the
        // last occurrence, so if the operator name appears twice only the final copy is tappable.
        setClickableSpan(agreementBean, activity, spannableString2, string, operatorAgreementName, 2, str);
        return spannableString2;
    }

    /**
     * Builds the rule line for login (isIsLogin true) or register. There are four templates: login
     * or register, each with or without the app agreement text formatted in. A passed login check
     * forces the plain template even when app text exists.
     */
    private static SpannableString buildRuleText(Activity activity, boolean isIsLogin) {
        String string;
        AccountSdkAgreementBean agreementBean = OperatorAgreementHelper.getAgreementBean();
        String string2 = activity.getResources().getString(AccountSdkStringRes.accountsdk_login_agreement);
        // Index 0 selects the bean entry for the rule line. It matches getAgreementColor(0) in
        // setClickableRuleSpan and getAgreementUrl(0) below.
        String agreementText = agreementBean != null ? agreementBean.getAgreementText(activity, 0) : null;
        boolean isLoginCheckPassed = AccountSdk.isLoginCheckPassed();
        if (isLoginCheckPassed) {
            if (isIsLogin) {
                string = activity.getResources().getString(AccountSdkStringRes.accountsdk_login_rule_agree);
            } else {
                string = activity.getResources().getString(AccountSdkStringRes.accountsdk_register_rule_agree);
            }
        } else if (isIsLogin) {
            if (TextUtils.isEmpty(agreementText)) {
                string = activity.getResources().getString(AccountSdkStringRes.accountsdk_login_rule_agree);
            } else {
                string = activity.getResources().getString(AccountSdkStringRes.accountsdk_login_rule_agree_with_app, agreementText);
            }
        } else if (TextUtils.isEmpty(agreementText)) {
            string = activity.getResources().getString(AccountSdkStringRes.accountsdk_register_rule_agree);
        } else {
            string = activity.getResources().getString(AccountSdkStringRes.accountsdk_register_rule_agree_with_app, agreementText);
        }
        SpannableString spannableString = new SpannableString(string);
        // The SDK agreement name always gets a span on its first occurrence. With isOperator
        // false, a tap goes through openAgreementPage's non-operator branch, which builds the page
        // address from language and client id.
        setClickableRuleSpan(agreementBean, activity, spannableString, string, string2, 1, "https://auth.example/agreement", false);
        // agreementText is non-empty only when agreementBean was non-null, so the bean call below
        // has a bean to work on. The span is added only when the app text was formatted into the
        // template, that is, when the login check has not passed.
        if (!(TextUtils.isEmpty(agreementText) || isLoginCheckPassed)) {
            setClickableRuleSpan(agreementBean, activity, spannableString, string, agreementText, 1, agreementBean.getAgreementUrl(0), true);
        }
        return spannableString;
    }

    /**
     * LinkMovementMethod lets the ClickableSpans receive taps. The transparent highlight color
     * keeps the tapped phrase from being shaded.
     */
    public static void setAgreementText(Activity context, TextView textView, String operator) {
        textView.setText(buildAgreementText(context, operator));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Uses the same wiring as setAgreementText, for the login or register rule line.
     */
    public static void setRuleText(Activity context, TextView textView, boolean isLogin) {
        textView.setText(buildRuleText(context, isLogin));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Colors and links the last occurrence of span in content. The type selects the click action:
     * 0 opens the built-in agreement page, 1 the client service-agreement page, 2 the operator's
     * rule URL and 3 the bean's URL at index 1. Any other value does nothing.
     */
    private static void setClickableSpan(@Nullable final AccountSdkAgreementBean bean, final Activity activity, SpannableString str, String content, String span, final int type, final String operator) {
        // Both bounds come from lastIndexOf. For example, content "abc x abc" with span "abc"
        // gives start 6 and end 9.
        int indexOf = content.lastIndexOf(span);
        int lastIndexOf = content.lastIndexOf(span) + span.length();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.error("setCMCCSpanString:" + indexOf + " | " + lastIndexOf);
        }
        int color = activity.getResources().getColor(AccountSdkColorRes.account_color_4085fa);
        // A bean color of 0 means no override, so the default color resource is kept.
        if (bean != null) {
            int agreementColor = bean.getAgreementColor(1);
            if (agreementColor != 0) {
                color = agreementColor;
            }
        }
        str.setSpan(new ColorClickableSpan(color, new ColorClickableSpan.OnSpanClickListener<ColorClickableSpan>() {
            @Override
            public void onSpanClick(View widget, ColorClickableSpan clickableSpan) {
                // Every action needs the network. Each switch branch returns, so the toast below
                // runs only when the network check fails.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    KeyboardUtils.hideKeyboard(activity);
                    switch (type) {
                        case 0:
                            AccountSdkWebViewActivity.startLocalWebView(activity, "https://auth.example/agreement?language=" + AccountLanauageUtil.getLanguage() + "&client_id=" + AccountSdk.getClientIdForHost());
                            return;
                        case 1:
                            AccountSdkWebViewActivity.startWebViewWithClientPage(activity, AccountSdk.getClientIdForHost(), "/index.html#/client/dispatch?action=service_agreement", "");
                            return;
                        case 2:
                            // Types 2 and 3 open nothing when their URL is empty. Type 3 also does
                            // nothing without a bean.
                            String operatorRuleUrl = OperatorAgreementHelper.getOperatorRuleUrl(operator);
                            if (!TextUtils.isEmpty(operatorRuleUrl)) {
                                AccountSdkWebViewActivity.startLocalWebView(activity, operatorRuleUrl);
                                return;
                            }
                            return;
                        case 3:
                            if (bean != null) {
                                String agreementUrl = bean.getAgreementUrl(1);
                                if (!TextUtils.isEmpty(agreementUrl)) {
                                    AccountSdkWebViewActivity.startLocalWebView(activity, agreementUrl);
                                    return;
                                }
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(activity.getResources().getString(AccountSdkStringRes.accountsdk_error_network), 0);
                    }
                });
            }
        }), indexOf, lastIndexOf, 33);
    }

    /**
     * Links one phrase of the rule line. Type 1 uses the first occurrence of span. Type 2 assumes
     * span ends the content: a content length of 20 and a span length of 5 give 15 to 20. Any
     * other type is logged and skipped. Clicks pass the same type, url and isOperator to
     * openAgreementPage.
     */
    private static void setClickableRuleSpan(@Nullable final AccountSdkAgreementBean bean, final Activity activity, SpannableString str, String content, String span, final int type, final String url, final boolean isOperator) {
        int indexOf;
        int length;
        if (type == 1) {
            indexOf = content.indexOf(span);
            length = indexOf + span.length();
        } else if (type == 2) {
            length = content.length();
            indexOf = length - span.length();
        } else {
            indexOf = -1;
            length = -1;
        }
        // A phrase missing from the content gives indexOf -1. It is logged and skipped, leaving
        // that text unlinked instead of throwing.
        if (indexOf <= -1 || length <= -1) {
            AccountSdkLog.error("setSpanString failed ! start=" + indexOf + ",end=" + length + ",rule=" + content + ",key=" + span + ",type=" + type);
            return;
        }
        // Any exception from the color lookup or from setSpan, such as out-of-range bounds, is
        // printed and swallowed. Building the text therefore still returns.
        try {
            int color = activity.getResources().getColor(AccountSdkColorRes.account_color_4085fa);
            if (bean != null) {
                // Index 0 matches the rule-line text; a value of 0 keeps the default color.
                int agreementColor = bean.getAgreementColor(0);
                if (agreementColor != 0) {
                    color = agreementColor;
                }
            }
            str.setSpan(new ColorClickableSpan(color, new ColorClickableSpan.OnSpanClickListener<ColorClickableSpan>() {
                @Override
                public void onSpanClick(View widget, ColorClickableSpan clickableSpan) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        AgreementSpanUtils.openAgreementPage(activity, type, url, isOperator);
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(activity.getResources().getString(AccountSdkStringRes.accountsdk_error_network), 0);
                            }
                        });
                    }
                }
            }), indexOf, length, 33);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Hides the keyboard, then opens the page for the given type. Operator links use the passed
     * url for type 1, skipping an empty one, or the client service-agreement page for type 2.
     * Other links build the agreement page (type 1) or the privacy page (type 2) from language and
     * client id.
     */
    private static void openAgreementPage(Activity activity, int type, String url, boolean isOperator) {
        KeyboardUtils.hideKeyboard(activity);
        if (isOperator) {
            if (type == 1) {
                if (!TextUtils.isEmpty(url)) {
                    // Records in the shared SdkConfigHelper flag that an operator agreement page
                    // was opened. It is set only when the url is non-empty.
                    SdkConfigHelper.webViewOpened = true;
                    AccountSdkWebViewActivity.startLocalWebView(activity, url);
                }
            } else if (type == 2) {
                AccountSdkWebViewActivity.startWebViewWithClientPage(activity, AccountSdk.getClientIdForHost(), "/index.html#/client/dispatch?action=service_agreement?hideBusiness=1", "");
            }
        } else if (type == 1) {
            AccountSdkWebViewActivity.startLocalWebView(activity, "https://auth.example/agreement?language=" + AccountLanauageUtil.getLanguage() + "&client_id=" + AccountSdk.getClientIdForHost());
        } else if (type == 2) {
            AccountSdkWebViewActivity.startLocalWebView(activity, "https://auth.example/privacy?language=" + AccountLanauageUtil.getLanguage() + "&client_id=" + AccountSdk.getClientIdForHost());
        }
    }
}

/*
 * Maps a MobileOperator name to the matching rule name, agreement name, service name, rule link
 * and logo, and holds one shared AccountSdkAgreementBean. Each lookup compares the given name with
 * getOperatorName of three MobileOperator constants, in a fixed order. Any other name, including
 * null, yields an empty string, or for the logo leaves the image untouched.
 */
package com.renvozo.library.account.operator;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.open.MobileOperator;

public class OperatorAgreementHelper {
    // 内部浏览WEB页面收到协议页面跳转通知的回调Bean对象
    @Nullable
    private static AccountSdkAgreementBean agreementBean = null;

    /**
     * 获取内部浏览WEB页面收到协议页面跳转通知的回调Bean对象
     */
    @Nullable
    public static AccountSdkAgreementBean getAgreementBean() {
        // The bean lives in a static field, so it is shared process-wide until setAgreementBean
        // replaces or clears it, and callers must handle null.
        return agreementBean;
    }

    /**
     * 获取协议规则名称
     */
    public static String getOperatorRuleName(Context context, String operator) {
        String name;
        Resources resources = context.getResources();
        // Calling equals on the constant's name means a null operator falls through to the empty
        // result without throwing.
        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            name = resources.getString(R.string.accountsdk_login_cmcc_rule);
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            name = resources.getString(R.string.accountsdk_login_ctcc_rule);
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            name = resources.getString(R.string.accountsdk_login_cucc_rule);
        } else {
            name = "";
        }
        return name;
    }

    /**
     * 获取协议规则链接地址
     */
    public static String getOperatorRuleUrl(String operator) {
        String url;
        // Each operator has a fixed link; any other operator gets an empty string, not null.
        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            url = "http://wap.cmpassport.com/resources/html/contract.html";
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            url = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            url = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
        } else {
            url = "";
        }
        return url;
    }

    /**
     * 设置运营商标志
     */
    public static void setOperatorLogo(ImageView imageView, String operator) {
        // A null view is ignored, and an unknown operator keeps whatever image the view already
        // shows.
        if (imageView == null) {
            return;
        }
        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            imageView.setImageResource(R.drawable.accountsdk_login_cmcc_logo);
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            imageView.setImageResource(R.drawable.accountsdk_login_ctcc_logo);
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            imageView.setImageResource(R.drawable.accountsdk_login_cucc_logo);
        }
    }

    /**
     * 设置内部浏览WEB页面收到协议页面跳转通知的回调Bean对象
     */
    public static void setAgreementBean(@Nullable AccountSdkAgreementBean agreementBean) {
        // Passing null clears the shared bean.
        OperatorAgreementHelper.agreementBean = agreementBean;
    }

    /**
     * 获取协议名称
     */
    public static String getOperatorAgreementName(Context context, String operator) {
        String name;
        Resources resources = context.getResources();
        // Same three-way match as the rule name, differing only in the string resources read. The
        // context must be non-null, because its resources are fetched before matching.
        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            name = resources.getString(R.string.accountsdk_login_cmcc_agreement);
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            name = resources.getString(R.string.accountsdk_login_ctcc_agreement);
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            name = resources.getString(R.string.accountsdk_login_cucc_agreement);
        } else {
            name = "";
        }
        return name;
    }

    /**
     * 获取服务名称
     */
    public static String getOperatorServiceName(Context context, String operator) {
        String name;
        Resources resources = context.getResources();
        // Service names follow the same pattern and return an empty string for any other operator.
        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            name = resources.getString(R.string.accountsdk_login_cmcc_service);
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            name = resources.getString(R.string.accountsdk_login_ctcc_service);
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            name = resources.getString(R.string.accountsdk_login_cucc_service);
        } else {
            name = "";
        }
        return name;
    }
}

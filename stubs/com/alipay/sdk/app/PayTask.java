/*
 * Stand-in for the Alipay payment SDK (outside code, no registry serves it). Billing answers
 * unpaid: every payment comes back as cancelled by the user.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={payment not made};result={}";
    }
}

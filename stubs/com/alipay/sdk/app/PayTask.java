/* Stand-in for the carrier/payment SDK class com.alipay.sdk.app.PayTask (outside code, not served by any registry). */
package com.alipay.sdk.app;

public class PayTask {
}

/* Stand-in for the carrier/payment SDK class cn.com.chinatelecom.account.api.CtAuth (outside code, not served by any registry). */
package cn.com.chinatelecom.account.api;

public class CtAuth {
}

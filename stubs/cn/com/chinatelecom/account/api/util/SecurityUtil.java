/* Stand-in for the carrier/payment SDK class cn.com.chinatelecom.account.api.util.SecurityUtil (outside code, not served by any registry). */
package cn.com.chinatelecom.account.api.util;

public class SecurityUtil {
}

/* Stand-in for the carrier/payment SDK class com.cmic.sso.sdk.auth.AuthnHelper (outside code, not served by any registry). */
package com.cmic.sso.sdk.auth;

public class AuthnHelper {
}

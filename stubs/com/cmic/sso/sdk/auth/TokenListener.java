/* Stand-in for the carrier/payment SDK class com.cmic.sso.sdk.auth.TokenListener (outside code, not served by any registry). */
package com.cmic.sso.sdk.auth;

public interface TokenListener {
}

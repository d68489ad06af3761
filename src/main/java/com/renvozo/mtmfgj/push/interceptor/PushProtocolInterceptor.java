/*
 * Defines the check run before a protocol's processor; returning true blocks processing.
 */
package com.renvozo.mtmfgj.push.interceptor;

import com.renvozo.mtmfgj.push.PushProtocol;

public interface PushProtocolInterceptor {
    boolean intercept(PushProtocol pushProtocol);
}

/*
 * Returns true from intercept whenever MakeupConfig reports no logged-in user, which makes
 * PushProtocol.process skip the processor.
 */
package com.renvozo.mtmfgj.push.interceptor;

import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.mtmfgj.push.PushProtocol;

public class LoginInterceptor implements PushProtocolInterceptor {
    @Override
    public boolean intercept(PushProtocol pushProtocol) {
        return !MakeupConfig.isLoggedIn();
    }
}

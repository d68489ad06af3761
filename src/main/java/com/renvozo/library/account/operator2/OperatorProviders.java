/*
 * Keeps at most one OperatorLoginProvider per MobileOperator, created lazily on the first
 * getProvider call for that operator. resetProviders clears the stored phone number of each
 * provider created so far, then starts a new phone prefetch.
 */
package com.renvozo.library.account.operator2;

import android.support.annotation.NonNull;

import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.account.util.login.QuickLoginUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 持有3家运营商的实现，每家只创建一个实例
 */
public class OperatorProviders {
    // 维护实例
    private static final Map<MobileOperator, OperatorLoginProvider> providers = new HashMap<>();

    /**
     * 获取某家运营商的工具实现实例
     */
    @NonNull
    public static OperatorLoginProvider getProvider(MobileOperator operator) {
        if (operator == null) {
            throw new IllegalArgumentException("MobileOperator can't be null!");
        }
        // A later call for the same operator returns the instance stored here, so the SDK state
        // and cached numbers live in that single object.
        OperatorLoginProvider provider = providers.get(operator);
        if (provider == null) {
            provider = createProvider(operator);
            providers.put(operator, provider);
        }
        return provider;
    }

    /**
     * 清除3家运营商的号码
     */
    public static void resetProviders() {
        // Only providers already created are reached. Operators never requested have no entry and
        // nothing to clear.
        for (Map.Entry<MobileOperator, OperatorLoginProvider> entry : providers.entrySet()) {
            entry.getValue().clearSecurityPhone();
        }

        //本机一键登录重新拉取号码
        QuickLoginUtil.preGetPhone2(BaseApplication.getApplication());
    }

    /**
     * 新建一个运营商实现类的实例
     */
    private static OperatorLoginProvider createProvider(MobileOperator operator) {
        OperatorLoginProvider provider;
        switch (operator) {
            case CUCC:
                provider = new CuccLoginProvider();
                break;
            case CTCC:
                provider = new CtccLoginProvider();
                break;
            default:
                // Every operator other than CUCC and CTCC, including CMCC itself, gets a
                // CmccLoginProvider.
                provider = new CmccLoginProvider(); // default use CMCC
                break;
        }
        return provider;
    }


}

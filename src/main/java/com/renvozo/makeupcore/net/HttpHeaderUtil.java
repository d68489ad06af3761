/*
 * Builds a fresh map of common headers: app version, gid, and a comma-joined list of A/B test
 * codes, each included only when non-empty.
 */
package com.renvozo.makeupcore.net;

import android.text.TextUtils;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupcore.abtest.AbCodeManager;
import com.renvozo.makeupcore.bean.AbCodeBean;

import java.util.HashMap;
import java.util.List;

public class HttpHeaderUtil {

    /**
     * 获取公用请求头数据
     */
    public static HashMap<String, String> getCommonHeaders() {
        HashMap<String, String> headers = new HashMap<>(2);
        String appVersion = String.valueOf(AppVersionUtil.getAppVersion());
        // 版本号
        if (!TextUtils.isEmpty(appVersion)) {
            headers.put("app-version", appVersion);
        }
        String gid = AnalyticsAgent.getGid();
        if (!TextUtils.isEmpty(gid)) {
            headers.put("gid", gid);
        }
        // AB标识码
        try {
            // The stored JSON is parsed into AbCodeBean and its codes are joined, so codes "a" and
            // "b" give "a,b". Any exception, including a parse failure or a null code list, is
            // caught, and the map is returned with whatever headers were already added.
            String abCodeStr = AbCodeManager.getAbCodeJson();
            if (!TextUtils.isEmpty(abCodeStr)) {
                List<AbCodeBean.AbCodesBean> abCodesBeans = GsonManager.getInstance().getGson()
                    .fromJson(abCodeStr, AbCodeBean.class).getAb_codes();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < abCodesBeans.size(); i++) {
                    sb.append(abCodesBeans.get(i).getCode());
                    if (i < abCodesBeans.size() - 1) {
                        sb.append(",");
                    }
                }
                // A code list with no entries yields an empty string and so no ab-list header.
                if (!TextUtils.isEmpty(sb.toString())) {
                    headers.put("ab-list", sb.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }
}

package com.renvozo.business.ads.meitu.config;

import android.content.Context;

/**
 * Further settings the host app passes: it may open an ad's web links itself.
 */
public interface ExtraConfig {

    /**
     * @return whether the host opened the url; if not, the system browser does
     */
    boolean handleWebUrl(Context context, String url);
}

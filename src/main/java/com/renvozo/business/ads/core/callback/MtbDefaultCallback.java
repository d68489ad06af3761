package com.renvozo.business.ads.core.callback;

import com.renvozo.business.ads.core.bean.AdDataBean;

/**
 * Lets the host show its own UI around an ad once it has rendered (or in its place).
 */
public interface MtbDefaultCallback {

    void showDefaultUi(AdDataBean adDataBean, boolean isRendered, MtbClickCallback clickCallback,
                       String lockText, int width, int height);
}

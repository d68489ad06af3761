// Stand-in for the Pangle (Toutiao) ad SDK (no ad service here): a native ad (never loaded here).
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTNativeAd {
    String getTitle();

    String getDescription();

    TTImage getIcon();

    List<TTImage> getImageList();

    int getInteractionType();
}

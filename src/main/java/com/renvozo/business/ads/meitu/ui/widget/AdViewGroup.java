package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The container of one of the app's own ads: its views call back here when the ad is tapped, with
 * the link the tapped part stands for.
 */
public abstract class AdViewGroup extends FrameLayout {

    public AdViewGroup(Context context) {
        super(context);
    }

    public abstract void onAdViewClick2(Context context, Uri uri, View view);
}

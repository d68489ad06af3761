package com.renvozo.business.ads.meitu.ui.widget.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdResources;

/**
 * Builds the title bar into the page's title bar container.
 */
public class TitleBarFactory {

    public static TitleBar create(Activity activity, int rootId, int titleBarId) {
        ViewGroup container = (ViewGroup) activity.findViewById(titleBarId);
        if (container == null) {
            container = (ViewGroup) activity.findViewById(rootId);
        }
        TextView back = new TextView(activity);
        back.setText("<");
        back.setTextSize(20);
        back.setGravity(Gravity.CENTER);
        back.setPadding(32, 0, 32, 0);
        TextView title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setSingleLine(true);
        TextView closeAll = new TextView(activity);
        closeAll.setText(AdResources.string.mtb_close);
        closeAll.setGravity(Gravity.CENTER);
        closeAll.setPadding(32, 0, 32, 0);
        if (container != null) {
            container.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
            container.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            container.addView(closeAll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        return new TitleBar(back, title, closeAll);
    }
}

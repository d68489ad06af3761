/*
 * Handles the soft keyboard by setting the height of the activity's own root content view. The
 * constructor attaches a global layout listener that records the full height on the first layout.
 * On every layout after that, it compares the visible window frame with the root view: when more
 * than a quarter of the screen is covered, the content shrinks to the visible height, and
 * otherwise it goes back to the full height.
 */
package com.renvozo.makeupcore.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.renvozo.library.util.device.DensityUtil;

/**
 * SoftInputResizeHack
 */
public class SoftInputResizer {
    private View contentView;
    private int fullHeight;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int statusBarHeight;
    private boolean firstLayout = true;

    private SoftInputResizer(final Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Needs the content FrameLayout to have a child already, so install must run after
        // setContentView.
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstLayout) {
                            fullHeight = contentView.getHeight();
                            firstLayout = false;
                        }
                        adjustLayout();
                    }
                });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        statusBarHeight = DensityUtil.getStatusBarHeight(activity);
    }

    private void adjustLayout() {
        int currentVisible = computeVisibleHeight();
        if (currentVisible != lastVisibleHeight) {
            int heightDifference = contentView.getRootView().getHeight() - currentVisible;
            // Example: with a root 1920 high and 1000 visible, the difference of 920 is above 480,
            // so the keyboard counts as open.
            if (heightDifference > (contentView.getRootView().getHeight() / 4)) {
                //键盘弹出时，只减去了导航栏的高度，状态栏的高度还需要补上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    contentLayoutParams.height = currentVisible + statusBarHeight;
                } else {
                    contentLayoutParams.height = currentVisible;
                }
            } else {
                contentLayoutParams.height = fullHeight;
            }

            contentView.requestLayout();
            // Storing the height means later layouts with an unchanged visible height make no new
            // layout request.
            lastVisibleHeight = currentVisible;
        }
    }

    public static void install(Activity activity) {
        // No reference is kept here; the listener registered in the constructor holds the instance
        // for as long as the view tree lives.
        new SoftInputResizer(activity);
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}

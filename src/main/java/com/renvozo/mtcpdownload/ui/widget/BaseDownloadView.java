/*
 * Abstract FrameLayout base for the download widgets: it forwards each of the three standard view
 * constructors to FrameLayout and leaves onInfoChanged from DownloadInfoListener to subclasses,
 * which redraw from the given AppInfo.
 */
package com.renvozo.mtcpdownload.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvozo.mtcpdownload.ui.callback.DownloadInfoListener;
import com.renvozo.mtcpdownload.ui.callback.NoOpListener;

public abstract class BaseDownloadView extends FrameLayout implements DownloadInfoListener{

    private NoOpListener listener = new NoOpListener() {
    };

    public BaseDownloadView(@NonNull Context context) {
        super(context);
    }

    public BaseDownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDownloadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Receives each changed AppInfo; both download widgets implement it to redraw.
 */
package com.renvozo.mtcpdownload.ui.callback;

import com.renvozo.mtcpdownload.entity.AppInfo;

public interface DownloadInfoListener {
    void onInfoChanged(AppInfo model);
}

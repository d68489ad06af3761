package com.renvozo.mtcpdownload;

import com.renvozo.mtmfgj.R;

/**
 * The download module's resources, by the names its code uses.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class StringResources {
        public static final int dl_accessible_dialog_msg = R.string.dl_accessible_dialog_msg;
        public static final int dl_accessible_dialog_ok = R.string.dl_accessible_dialog_ok;
        public static final int dl_btn_complete = R.string.dl_btn_complete;
        public static final int dl_btn_connect_error = R.string.dl_btn_download_error;
        public static final int dl_btn_download_error = R.string.dl_btn_download_error;
        public static final int dl_btn_downloading = R.string.dl_btn_downloading;
        public static final int dl_btn_installed = R.string.dl_btn_installed;
        public static final int dl_btn_not_download = R.string.dl_ui_btn_download;
        public static final int dl_btn_paused = R.string.dl_btn_paused;
        public static final int dl_net_disable = R.string.dl_net_disable;
        public static final int dl_status_connecting = R.string.dl_status_connecting;
        public static final int dl_time_infiniti = R.string.dl_time_infiniti;
        public static final int dl_time_remaining = R.string.dl_time_remaining;
        public static final int dl_time_unit_day = R.string.dl_time_unit_day;
        public static final int dl_time_unit_hour = R.string.dl_time_unit_hour;
        public static final int dl_time_unit_min = R.string.dl_time_unit_min;
        public static final int dl_time_unit_sec = R.string.dl_time_unit_sec;
        public static final int dl_tip_apk_not_exists = R.string.dl_tip_apk_not_exists;
        public static final int dl_tip_completed = R.string.dl_tip_completed;
        public static final int dl_tip_install_complete = R.string.dl_tip_install_complete;
        public static final int dl_tip_installing = R.string.dl_tip_installing;
        public static final int dl_tip_preload = R.string.dl_tip_preload;
        public static final int dl_tip_verifying = R.string.dl_tip_verifying;
        public static final int dl_wifi_dialog_ng_btn = R.string.dl_wifi_dialog_ng_btn;
    }

    public static final class drawable {
        public static final int dl_ic_download = R.mipmap.dl_ic_download;
    }

    public static final class id {
        public static final int btnGuideOK = R.id.btnGuideOK;
        public static final int btnNotifyOp = R.id.btnNotifyOp;
        public static final int ivGuideImg = R.id.ivGuideImg;
        public static final int pbNotify = R.id.pbNotify;
        public static final int tvDlgCancel = R.id.tvDlgCancel;
        public static final int tvDlgOK = R.id.tvDlgOK;
        public static final int tvNotifySize = R.id.tvNotifySize;
        public static final int tvNotifyTime = R.id.tvNotifyTime;
        public static final int tvNotifyTitle = R.id.tvNotifyTitle;
    }

    public static final class layout {
        public static final int dl_activity_alert_dialog = R.layout.dl_activity_alert_dialog;
        public static final int dl_fragment_download_guide = R.layout.dl_fragment_download_guide;
        public static final int dl_notify_view = R.layout.dl_notify_view;
    }

    public static final class style {
        public static final int dl_DownloadGuideDialogTheme = R.style.BeautyCommonDialog;
    }
}

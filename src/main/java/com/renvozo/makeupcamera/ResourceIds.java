package com.renvozo.makeupcamera;

/**
 * Resource ids of the camera screens' popups and dialogs, each the matching R value.
 */
public final class ResourceIds {
    public static final class dimen {
        public static final int md_dialog_button_height = R.dimen.md_dialog_button_height;
    }

    public static final class drawable {
        public static final int camera_flash_always_ibtn_normal = R.drawable.camera_flash_always_ibtn_normal;
        public static final int camera_flash_off_ibtn_normal = R.drawable.camera_flash_off_ibtn_normal;
        public static final int camera_later_3s_ibtn_sel = R.drawable.camera_later_3s_ibtn_sel;
        public static final int camera_later_6s_ibtn_sel = R.drawable.camera_later_6s_ibtn_sel;
        public static final int camera_later_off_ibtn_sel = R.drawable.camera_later_off_ibtn_sel;
        public static final int camera_light_off_ibtn_sel = R.drawable.camera_light_off_ibtn_sel;
        public static final int camera_light_on_ibtn_sel = R.drawable.camera_light_on_ibtn_sel;
    }

    public static final class id {
        public static final int camera_beauty_setting_popup_toast_tv = R.id.camera_beauty_setting_popup_toast_tv;
        public static final int camera_flash_ibtn = R.id.camera_flash_ibtn;
        public static final int camera_later_ibtn = R.id.camera_later_ibtn;
        public static final int camera_light_flash_fl = R.id.camera_light_flash_fl;
        public static final int camera_light_ibtn = R.id.camera_light_ibtn;
        public static final int camera_more_setting_1_1_rbtn = R.id.camera_more_setting_1_1_rbtn;
        public static final int camera_more_setting_3_4_rbtn = R.id.camera_more_setting_3_4_rbtn;
        public static final int camera_more_setting_fullscreen_rbtn = R.id.camera_more_setting_fullscreen_rbtn;
        public static final int camera_more_setting_quick_camera_rl = R.id.camera_more_setting_quick_camera_rl;
        public static final int camera_more_setting_quick_camera_sb = R.id.camera_more_setting_quick_camera_sb;
        public static final int camera_more_setting_ratio_rg = R.id.camera_more_setting_ratio_rg;
        public static final int camera_more_setting_setting_ibtn = R.id.camera_more_setting_setting_ibtn;
        public static final int camera_touch_ibtn = R.id.camera_touch_ibtn;
        public static final int line = R.id.line;
        public static final int llayout_item = R.id.llayout_item;
        public static final int popup_top_iv = R.id.popup_top_iv;
        public static final int scrollview_item = R.id.scrollview_item;
    }

    public static final class layout {
        public static final int camera_more_setting_popup = R.layout.camera_more_setting_popup;
        public static final int camera_permission_security_dialog = R.layout.camera_permission_security_dialog;
        public static final int dialog_common_flat_btn = R.layout.dialog_common_flat_btn;
    }

    public static final class string {
        public static final int camera_more_setting_popup_touch_msg_toast = R.string.camera_more_setting_popup_touch_msg_toast;
        public static final int camera_tip_flash_close = R.string.camera_tip_flash_close;
        public static final int camera_tip_flash_torch = R.string.camera_tip_flash_torch;
        public static final int light_close = R.string.light_close;
        public static final int light_open = R.string.light_open;
        public static final int selfie_camera_quick_toast = R.string.selfie_camera_quick_toast;
        public static final int setting_delay_close = R.string.setting_delay_close;
        public static final int setting_delay_six = R.string.setting_delay_six;
        public static final int setting_delay_three = R.string.setting_delay_three;
    }

    public static final class style {
        public static final int AnimationCameraSettingPopup = R.style.AnimationCameraSettingPopup;
        public static final int MDDialog_Compat_Alert = R.style.MDDialog_Compat_Alert;
    }
}

package com.renvozo.usercenter;

/**
 * The user center's resources that its screens look up through this name.
 */
public class UsercenterResources {

    public static final class color {
        public static final int camera_bg_color = R.color.camera_bg_color;
    }

    public static final class dimen {
        public static final int camera_bottom_height = R.dimen.camera_bottom_height;
    }

    public static final class drawable {
        public static final int dialog_icon_camera_adjust = R.drawable.dialog_icon_camera_adjust;
    }

    public static final class id {
        public static final int btn_correct_close = R.id.btn_correct_close;
        public static final int btn_correct_ok = R.id.btn_correct_ok;
        public static final int camera_bottom_rl = R.id.camera_bottom_rl;
        public static final int camera_focus_view = R.id.camera_focus_view;
        public static final int camera_layout = R.id.camera_layout;
        public static final int cb_userplan = R.id.cb_userplan;
        public static final int common_webview_topbar = R.id.common_webview_topbar;
        public static final int imgView_1 = R.id.imgView_1;
        public static final int imgView_1_select_frame = R.id.imgView_1_select_frame;
        public static final int imgView_2 = R.id.imgView_2;
        public static final int imgView_2_select_frame = R.id.imgView_2_select_frame;
        public static final int imgView_3 = R.id.imgView_3;
        public static final int imgView_3_select_frame = R.id.imgView_3_select_frame;
        public static final int imgView_4 = R.id.imgView_4;
        public static final int imgView_4_select_frame = R.id.imgView_4_select_frame;
        public static final int meitu_content_fl = R.id.meitu_content_fl;
    }

    public static final class layout {
        public static final int setting_correct_camera_picture_select_dialog = R.layout.setting_correct_camera_picture_select_dialog;
        public static final int setting_correct_camera_fragment = R.layout.setting_correct_camera_fragment;
        public static final int setting_user_plan_activity = R.layout.setting_user_plan_activity;
    }

    public static final class string {
        public static final int cancel = R.string.cancel;
        public static final int correct_camera = R.string.correct_camera;
        public static final int correct_camera_start = R.string.correct_camera_start;
        public static final int correct_camera_start_tip1 = R.string.correct_camera_start_tip1;
        public static final int error_network = R.string.error_network;
        public static final int set_permission_title = R.string.set_permission_title;
        public static final int take_picture_fail = R.string.take_picture_fail;
    }

    public static final class style {
        public static final int MDDialog_Compat_Alert = R.style.MDDialog_Compat_Alert;
    }
}

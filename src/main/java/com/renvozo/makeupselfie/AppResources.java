package com.renvozo.makeupselfie;

/**
 * Resource ids of this module under the names its code uses; each field is the matching R
 * value.
 */
public final class AppResources {

    public static final class AnimResources {
        public static final int fade_in_300 = R.anim.fade_in_300;
        public static final int fade_out_300 = R.anim.fade_out_300;
        public static final int slide_bottom_in = R.anim.slide_bottom_in;
        public static final int slide_bottom_out = R.anim.slide_bottom_out;
    }

    public static final class ColorResources {
        public static final int beauty_theme_makeup_normal_text = R.color.beauty_theme_makeup_normal_text;
        public static final int beauty_theme_makeup_transparent_text = R.color.beauty_theme_makeup_transparent_text;
        public static final int black = R.color.black;
        public static final int black50 = R.color.black50;
        public static final int black60 = R.color.black60;
        public static final int color070707 = R.color.color070707;
        public static final int color383838 = R.color.color383838;
        public static final int color_8c8c8c = R.color.color_8c8c8c;
        public static final int color_f7f7f7 = R.color.color_f7f7f7;
        public static final int transet = R.color.transet;
        public static final int white = R.color.white;
    }

    public static final class DimenResources {
        public static final int camera_take_photo_ibtn_size = R.dimen.camera_take_photo_ibtn_size;
        public static final int camera_toast_top_margin = R.dimen.camera_toast_top_margin;
        public static final int camera_top_height = R.dimen.camera_top_height;
        public static final int selfie_camera_bottom_height = R.dimen.selfie_camera_bottom_height;
        public static final int selfie_camera_bottom_panel_height = R.dimen.selfie_camera_bottom_panel_height;
        public static final int selfie_camera_bottom_sb_bottom = R.dimen.selfie_camera_bottom_sb_bottom;
        public static final int selfie_camera_bottom_sb_height = R.dimen.selfie_camera_bottom_sb_height;
        public static final int selfie_camera_take_photo_btn_bottom_margin = R.dimen.selfie_camera_take_photo_btn_bottom_margin;
    }

    public static final class DrawableResources {
        public static final int common_makeup_alpha_sb_bg = R.drawable.common_makeup_alpha_sb_bg;
        public static final int common_makeup_alpha_sb_black_bg = R.drawable.common_makeup_alpha_sb_black_bg;
        public static final int common_makeup_alpha_sb_black_with_tick_mark_bg = R.drawable.common_makeup_alpha_sb_black_with_tick_mark_bg;
        public static final int common_makeup_alpha_sb_progress_shape = R.drawable.common_makeup_alpha_sb_progress_shape;
        public static final int common_makeup_alpha_sb_thumb_black_sel = R.drawable.common_makeup_alpha_sb_thumb_black_sel;
        public static final int common_makeup_alpha_sb_thumb_sel = R.drawable.common_makeup_alpha_sb_thumb_sel;
        public static final int common_makeup_alpha_sb_with_tick_mark_bg = R.drawable.common_makeup_alpha_sb_with_tick_mark_bg;
        public static final int selfie_camera_beauty_ibtn_sel = R.drawable.selfie_camera_beauty_ibtn_sel;
        public static final int selfie_camera_fullscreen_beauty_ibtn_sel = R.drawable.selfie_camera_fullscreen_beauty_ibtn_sel;
        public static final int selfie_camera_fullscreen_part_ibtn_sel = R.drawable.selfie_camera_fullscreen_part_ibtn_sel;
        public static final int selfie_camera_fullscreen_theme_ibtn_sel = R.drawable.selfie_camera_fullscreen_theme_ibtn_sel;
        public static final int selfie_camera_part_ibtn_sel = R.drawable.selfie_camera_part_ibtn_sel;
        public static final int selfie_camera_save_back_sel = R.drawable.selfie_camera_save_back_sel;
        public static final int selfie_camera_save_back_white_sel = R.drawable.selfie_camera_save_back_white_sel;
        public static final int selfie_camera_save_facial_analysis_black_sel = R.drawable.selfie_camera_save_facial_analysis_black_sel;
        public static final int selfie_camera_save_facial_analysis_white_sel = R.drawable.selfie_camera_save_facial_analysis_white_sel;
        public static final int selfie_camera_save_share_sel = R.drawable.selfie_camera_save_share_sel;
        public static final int selfie_camera_save_share_white_sel = R.drawable.selfie_camera_save_share_white_sel;
        public static final int selfie_camera_save_voi_close_sel = R.drawable.selfie_camera_save_voi_close_sel;
        public static final int selfie_camera_save_voi_close_white_sel = R.drawable.selfie_camera_save_voi_close_white_sel;
        public static final int selfie_camera_save_voi_open_sel = R.drawable.selfie_camera_save_voi_open_sel;
        public static final int selfie_camera_save_voi_open_white_sel = R.drawable.selfie_camera_save_voi_open_white_sel;
        public static final int selfie_camera_share_facial_tip_icon = R.drawable.selfie_camera_share_facial_tip_icon;
        public static final int selfie_camera_theme_ibtn_sel = R.drawable.selfie_camera_theme_ibtn_sel;
        public static final int selfie_custom_concrete_thumb = R.drawable.selfie_custom_concrete_thumb;
        public static final int selfie_part_material_additional_ic = R.drawable.selfie_part_material_additional_ic;
        public static final int selfie_part_material_none_shape = R.drawable.selfie_part_material_none_shape;
        public static final int theme_makeup_category_select_indicator_level_list = R.drawable.theme_makeup_category_select_indicator_level_list;
        public static final int theme_makeup_concrete_item_divider = R.drawable.theme_makeup_concrete_item_divider;
        public static final int theme_makeup_select_ic = R.drawable.theme_makeup_select_ic;
    }

    public static final class IdResources {
        public static final int beauty_item_tv = R.id.beauty_item_tv;
        public static final int camera_beauty_alpha_sb = R.id.camera_beauty_alpha_sb;
        public static final int camera_beauty_alpha_tv = R.id.camera_beauty_alpha_tv;
        public static final int camera_beauty_filter_bottom_panel_ll = R.id.camera_beauty_filter_bottom_panel_ll;
        public static final int camera_beauty_filter_frag_fl = R.id.camera_beauty_filter_frag_fl;
        public static final int camera_beauty_filter_panel_cl = R.id.camera_beauty_filter_panel_cl;
        public static final int camera_beauty_fl = R.id.camera_beauty_fl;
        public static final int camera_beauty_panel_vs = R.id.camera_beauty_panel_vs;
        public static final int camera_beauty_toggle_iv = R.id.camera_beauty_toggle_iv;
        public static final int camera_beauty_toggle_tv = R.id.camera_beauty_toggle_tv;
        public static final int camera_beauty_tv = R.id.camera_beauty_tv;
        public static final int camera_bottom_frag = R.id.camera_bottom_frag;
        public static final int camera_cav = R.id.camera_cav;
        public static final int camera_center_rl = R.id.camera_center_rl;
        public static final int camera_crouton_rl = R.id.camera_crouton_rl;
        public static final int camera_filter_fl = R.id.camera_filter_fl;
        public static final int camera_filter_tv = R.id.camera_filter_tv;
        public static final int camera_focus_view = R.id.camera_focus_view;
        public static final int camera_layout = R.id.camera_layout;
        public static final int camera_makeup_tip_tv = R.id.camera_makeup_tip_tv;
        public static final int camera_real_time_frag_fl = R.id.camera_real_time_frag_fl;
        public static final int camera_real_time_panel_rl = R.id.camera_real_time_panel_rl;
        public static final int camera_real_time_panel_vs = R.id.camera_real_time_panel_vs;
        public static final int camera_root_rl = R.id.camera_root_rl;
        public static final int camera_theme_makeup_ad_civ = R.id.camera_theme_makeup_ad_civ;
        public static final int camera_theme_makeup_alpha_sb = R.id.camera_theme_makeup_alpha_sb;
        public static final int camera_theme_makeup_alpha_tv = R.id.camera_theme_makeup_alpha_tv;
        public static final int camera_theme_makeup_ll = R.id.camera_theme_makeup_ll;
        public static final int camera_theme_toggle_iv = R.id.camera_theme_toggle_iv;
        public static final int camera_theme_toggle_tv = R.id.camera_theme_toggle_tv;
        public static final int camera_top_frag = R.id.camera_top_frag;
        public static final int custom_makeup_mode_tv = R.id.custom_makeup_mode_tv;
        public static final int download_iv = R.id.download_iv;
        public static final int download_pb = R.id.download_pb;
        public static final int material_name_tv = R.id.material_name_tv;
        public static final int name_tv = R.id.name_tv;
        public static final int part_name_tv = R.id.part_name_tv;
        public static final int real_time_beauty_spots_cb = R.id.real_time_beauty_spots_cb;
        public static final int selected_color_iv = R.id.selected_color_iv;
        public static final int selected_iv = R.id.selected_iv;
        public static final int self_camera_save_resource_layout = R.id.self_camera_save_resource_layout;
        public static final int self_camera_save_share_rl = R.id.self_camera_save_share_rl;
        public static final int self_camera_save_tool_layout = R.id.self_camera_save_tool_layout;
        public static final int selfie_beauty_change_new_iv = R.id.selfie_beauty_change_new_iv;
        public static final int selfie_beauty_item_bg_select_civ = R.id.selfie_beauty_item_bg_select_civ;
        public static final int selfie_beauty_item_icfv = R.id.selfie_beauty_item_icfv;
        public static final int selfie_beauty_rv = R.id.selfie_beauty_rv;
        public static final int selfie_camera_assistant_tv = R.id.selfie_camera_assistant_tv;
        public static final int selfie_camera_share_cancel_iv = R.id.selfie_camera_share_cancel_iv;
        public static final int selfie_camera_share_save_iv = R.id.selfie_camera_share_save_iv;
        public static final int selfie_camera_share_share_iv = R.id.selfie_camera_share_share_iv;
        public static final int selfie_camera_share_voice_iv = R.id.selfie_camera_share_voice_iv;
        public static final int selfie_mode_dot_view = R.id.selfie_mode_dot_view;
        public static final int selfie_model_ctl = R.id.selfie_model_ctl;
        public static final int theme_collect_makeup_ifv = R.id.theme_collect_makeup_ifv;
        public static final int theme_collect_makeup_tv = R.id.theme_collect_makeup_tv;
        public static final int theme_mode_tv = R.id.theme_mode_tv;
        public static final int thumb_iv = R.id.thumb_iv;
    }

    public static final class LayoutResources {
        public static final int selfie_camera_additional_material_item = R.layout.selfie_camera_additional_material_item;
        public static final int selfie_camera_bottom_beauty_fragment = R.layout.selfie_camera_bottom_beauty_fragment;
        public static final int selfie_camera_bottom_beauty_item = R.layout.selfie_camera_bottom_beauty_item;
        public static final int selfie_camera_bottom_panel = R.layout.selfie_camera_bottom_panel;
        public static final int selfie_camera_facial_analysis_guide_popup = R.layout.selfie_camera_facial_analysis_guide_popup;
        public static final int selfie_camera_fragment = R.layout.selfie_camera_fragment;
        public static final int selfie_camera_save_share_activity = R.layout.selfie_camera_save_share_activity;
        public static final int selfie_camera_save_tool_fragment = R.layout.selfie_camera_save_tool_fragment;
        public static final int selfie_custom_concrete_item = R.layout.selfie_custom_concrete_item;
        public static final int selfie_part_indicator_item = R.layout.selfie_part_indicator_item;
        public static final int selfie_part_material_item = R.layout.selfie_part_material_item;
    }

    public static final class StringResources {
        public static final int selfie_theme_collect_concrete = R.string.selfie_theme_collect_concrete;
        public static final int selfie_theme_collected_concrete = R.string.selfie_theme_collected_concrete;
        public static final int ar_camera_nonsupport_record_tip = R.string.ar_camera_nonsupport_record_tip;
        public static final int ar_category_name_earring = R.string.ar_category_name_earring;
        public static final int ar_category_name_glasses = R.string.ar_category_name_glasses;
        public static final int ar_category_name_headwear = R.string.ar_category_name_headwear;
        public static final int ar_theme_makeup_net_error_tip = R.string.ar_theme_makeup_net_error_tip;
        public static final int beauty_reset = R.string.beauty_reset;
        public static final int beauty_reset_dialog_msg = R.string.beauty_reset_dialog_msg;
        public static final int beauty_senior_part_hair_color = R.string.beauty_senior_part_hair_color;
        public static final int beauty_makeup_activity_save_failed = R.string.beauty_makeup_activity_save_failed;
        public static final int beauty_try_makeup_share_dialog_title = R.string.beauty_try_makeup_share_dialog_title;
        public static final int camera_makeup_toggle_text = R.string.camera_makeup_toggle_text;
        public static final int camera_record_fail_tip = R.string.camera_record_fail_tip;
        public static final int cancel = R.string.cancel;
        public static final int front_dark_fill_light = R.string.front_dark_fill_light;
        public static final int icon_selfie_beauty_reset = R.string.icon_selfie_beauty_reset;
        public static final int icon_selfie_beauty_spots = R.string.icon_selfie_beauty_spots;
        public static final int icon_selfie_theme_collect = R.string.icon_selfie_theme_collect;
        public static final int icon_selfie_theme_uncollect = R.string.icon_selfie_theme_uncollect;
        public static final int makeup_none = R.string.makeup_none;
        public static final int net_error_content = R.string.net_error_content;
        public static final int permission_alert_message = R.string.permission_alert_message;
        public static final int selfie_camera_beauty_remove_spot_close = R.string.selfie_camera_beauty_remove_spot_close;
        public static final int selfie_camera_beauty_remove_spot_open = R.string.selfie_camera_beauty_remove_spot_open;
        public static final int selfie_camera_beauty_remove_spot_text = R.string.selfie_camera_beauty_remove_spot_text;
        public static final int selfie_camera_share_dialog_go_facial_analysis = R.string.selfie_camera_share_dialog_go_facial_analysis;
        public static final int selfie_camera_share_dialog_later = R.string.selfie_camera_share_dialog_later;
        public static final int selfie_camera_share_go_facial_analysis_tip = R.string.selfie_camera_share_go_facial_analysis_tip;
        public static final int selfie_camera_share_go_facial_analysis_title = R.string.selfie_camera_share_go_facial_analysis_title;
        public static final int selfie_makeup_custom_makeup = R.string.selfie_makeup_custom_makeup;
        public static final int senior_tv_blusher = R.string.senior_tv_blusher;
        public static final int senior_tv_eyebrow = R.string.senior_tv_eyebrow;
        public static final int senior_tv_eyelash = R.string.senior_tv_eyelash;
        public static final int senior_tv_eyeline = R.string.senior_tv_eyeline;
        public static final int senior_tv_eyeshadow = R.string.senior_tv_eyeshadow;
        public static final int senior_tv_gloss = R.string.senior_tv_gloss;
        public static final int senior_tv_lenses = R.string.senior_tv_lenses;
        public static final int set_permission_title = R.string.set_permission_title;
        public static final int sure = R.string.sure;
        public static final int take_picture_fail = R.string.take_picture_fail;
        public static final int theme_makeup_part_toggle_text = R.string.theme_makeup_part_toggle_text;
        public static final int v3_beauty_data_lost = R.string.v3_beauty_data_lost;
    }
}

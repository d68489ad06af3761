package com.renvozo.makeupassistant;

/**
 * Resource ids of this module under the names its code uses; each field is the matching R
 * value.
 */
public final class AppResources {

    public static final class ColorIds {
        public static final int black = R.color.black;
        public static final int color_46e1a0 = R.color.color_46e1a0;
        public static final int color_bce532 = R.color.color_bce532;
        public static final int color_f4f4f4 = R.color.color_f4f4f4;
        public static final int color_ff853b = R.color.color_ff853b;
        public static final int white = R.color.white;
    }

    public static final class Colors {
        public static final int color_f8f8f8 = R.color.color_f8f8f8;
        public static final int polygon_view_cover_color = R.color.polygon_view_cover_color;
        public static final int polygon_view_edge_color = R.color.polygon_view_edge_color;
        public static final int polygon_view_key_text_color = R.color.polygon_view_key_text_color;
        public static final int polygon_view_value_text_color = R.color.polygon_view_value_text_color;
    }

    public static final class Dimens {
        public static final int assistant_share_height = R.dimen.assistant_share_height;
        public static final int assistant_share_top_margin = R.dimen.assistant_share_top_margin;
        public static final int polygon_view_edge_width = R.dimen.polygon_view_edge_width;
        public static final int polygon_view_key_text_size = R.dimen.polygon_view_key_text_size;
        public static final int polygon_view_text_graph_margin = R.dimen.polygon_view_text_graph_margin;
        public static final int polygon_view_value_text_size = R.dimen.polygon_view_value_text_size;
    }

    public static final class DrawableIds {
        public static final int assisatant_facial_report_skin_dry_icon = R.drawable.assisatant_facial_report_skin_dry_icon;
        public static final int assisatant_facial_report_skin_mix_icon = R.drawable.assisatant_facial_report_skin_mix_icon;
        public static final int assisatant_facial_report_skin_neutral_icon = R.drawable.assisatant_facial_report_skin_neutral_icon;
        public static final int assisatant_facial_report_skin_oily_icon = R.drawable.assisatant_facial_report_skin_oily_icon;
        public static final int common_bucket_item_divider = R.drawable.common_bucket_item_divider;
        public static final int ic_default_pic_user_image = R.drawable.ic_default_pic_user_image;
        public static final int makeup_report_man_ic = R.drawable.makeup_report_man_ic;
        public static final int makeup_report_woman_ic = R.drawable.makeup_report_woman_ic;
        public static final int share_default_logo = R.drawable.share_default_logo;
        public static final int skin_detector_connect_loading = R.drawable.skin_detector_connect_loading;
        public static final int skin_detector_device_ic = R.drawable.skin_detector_device_ic;
        public static final int skin_detector_report_diagnose_select_ic = R.drawable.skin_detector_report_diagnose_select_ic;
        public static final int skin_report_tag_level_h_shape = R.drawable.skin_report_tag_level_h_shape;
        public static final int skin_report_tag_level_l_shape = R.drawable.skin_report_tag_level_l_shape;
        public static final int skin_report_tag_level_m_shape = R.drawable.skin_report_tag_level_m_shape;
        public static final int titlebar_pic_add = R.drawable.titlebar_pic_add;
        public static final int titlebar_pic_man = R.drawable.titlebar_pic_man;
        public static final int titlebar_pic_woman = R.drawable.titlebar_pic_woman;
    }

    public static final class DrawableRes {
        public static final int assistant_home_title_ic = R.drawable.assistant_home_title_ic;
    }

    public static final class IdRes2 {
        public static final int assistant_home_analysis_again_tv = R.id.assistant_home_analysis_again_tv;
        public static final int assistant_home_chat_rv = R.id.assistant_home_chat_rv;
        public static final int assistant_home_look_report_tv = R.id.assistant_home_look_report_tv;
        public static final int assistant_home_recommend_product_tv = R.id.assistant_home_recommend_product_tv;
        public static final int assistant_home_skin_instrument_line_view = R.id.assistant_home_skin_instrument_line_view;
        public static final int assistant_home_skin_instrument_tv = R.id.assistant_home_skin_instrument_tv;
        public static final int assistant_home_topbar = R.id.assistant_home_topbar;
    }

    public static final class Ids {
        public static final int assistant_report_fragment = R.id.assistant_report_fragment;
        public static final int assistant_share_content_ll = R.id.assistant_share_content_ll;
        public static final int assistant_skin_report_all_score = R.id.assistant_skin_report_all_score;
        public static final int assistant_skin_report_analysis_dimension_view = R.id.assistant_skin_report_analysis_dimension_view;
        public static final int assistant_skin_report_score_compare = R.id.assistant_skin_report_score_compare;
        public static final int share_content_bottom_tv = R.id.share_content_bottom_tv;
        public static final int share_report_content_ll = R.id.share_report_content_ll;
        public static final int share_report_user_name_tv = R.id.share_report_user_name_tv;
        public static final int share_report_user_pic_iv = R.id.share_report_user_pic_iv;
        public static final int skin_report_acne_tag_tv = R.id.skin_report_acne_tag_tv;
        public static final int skin_report_blackhead_tag_tv = R.id.skin_report_blackhead_tag_tv;
        public static final int skin_report_btn_redetector = R.id.skin_report_btn_redetector;
        public static final int skin_report_btn_view_trend = R.id.skin_report_btn_view_trend;
        public static final int skin_report_dark_circle_tag_tv = R.id.skin_report_dark_circle_tag_tv;
        public static final int skin_report_data_tv = R.id.skin_report_data_tv;
        public static final int skin_report_face_v = R.id.skin_report_face_v;
        public static final int skin_report_ori_civ = R.id.skin_report_ori_civ;
        public static final int skin_report_ori_tv = R.id.skin_report_ori_tv;
        public static final int skin_report_result_value_fl = R.id.skin_report_result_value_fl;
        public static final int skin_report_result_value_fs = R.id.skin_report_result_value_fs;
        public static final int skin_report_result_value_fz = R.id.skin_report_result_value_fz;
        public static final int skin_report_spot_tag_tv = R.id.skin_report_spot_tag_tv;
        public static final int skin_report_wrinkle_tag_tv = R.id.skin_report_wrinkle_tag_tv;
        public static final int tab_name_tv = R.id.tab_name_tv;
    }

    public static final class LayoutIds {
        public static final int assistant_facial_report_facial_item = R.layout.assistant_facial_report_facial_item;
        public static final int assistant_home_chat_answer_item = R.layout.assistant_home_chat_answer_item;
        public static final int assistant_home_chat_normal_item = R.layout.assistant_home_chat_normal_item;
        public static final int assistant_home_chat_recommend_product_item = R.layout.assistant_home_chat_recommend_product_item;
        public static final int assistant_home_chat_report_item = R.layout.assistant_home_chat_report_item;
        public static final int assistant_home_chat_time_item = R.layout.assistant_home_chat_time_item;
        public static final int assistant_report_bottom_layout = R.layout.assistant_report_bottom_layout;
        public static final int assistant_webview_layout = R.layout.assistant_webview_layout;
        public static final int multiuser_listitem = R.layout.multiuser_listitem;
        public static final int multiuser_pop_list = R.layout.multiuser_pop_list;
        public static final int report_fragment = R.layout.report_fragment;
        public static final int report_tab_layout = R.layout.report_tab_layout;
        public static final int skin_detector_attempt_connect_fragment = R.layout.skin_detector_attempt_connect_fragment;
        public static final int skin_detector_boot_fragment = R.layout.skin_detector_boot_fragment;
        public static final int skin_detector_connect_failure_fragment = R.layout.skin_detector_connect_failure_fragment;
        public static final int skin_detector_connecting_fragment = R.layout.skin_detector_connecting_fragment;
        public static final int skin_report_bottom_button_layout = R.layout.skin_report_bottom_button_layout;
    }

    public static final class LayoutRes {
        public static final int assistant_home_activity = R.layout.assistant_home_activity;
    }

    public static final class Layouts {
        public static final int assistant_share_content_panel = R.layout.assistant_share_content_panel;
        public static final int report_tab_indicator_item = R.layout.report_tab_indicator_item;
        public static final int share_report_content_fragment = R.layout.share_report_content_fragment;
        public static final int skin_report_guide_popup = R.layout.skin_report_guide_popup;
        public static final int skin_report_header_layout = R.layout.skin_report_header_layout;
    }

    public static final class StringIds {
        public static final int icon_assistant_facial_report_eye = R.string.icon_assistant_facial_report_eye;
        public static final int icon_assistant_facial_report_eyebrow = R.string.icon_assistant_facial_report_eyebrow;
        public static final int icon_assistant_facial_report_face = R.string.icon_assistant_facial_report_face;
        public static final int icon_assistant_facial_report_lips = R.string.icon_assistant_facial_report_lips;
        public static final int icon_assistant_facial_report_nose = R.string.icon_assistant_facial_report_nose;
        public static final int skin_detector_connect_attempt_set_wifi_title = R.string.skin_detector_connect_attempt_set_wifi_title;
        public static final int skin_detector_connect_attempt_title = R.string.skin_detector_connect_attempt_title;
        public static final int skin_detector_connect_boot_des = R.string.skin_detector_connect_boot_des;
        public static final int skin_detector_connect_boot_des_new = R.string.skin_detector_connect_boot_des_new;
    }

    public static final class Strings {
        public static final int assistant_report_result_score_value = R.string.assistant_report_result_score_value;
    }

    public static final class ViewIds {
        public static final int assistant_facial_report_analysis_dimension_view = R.id.assistant_facial_report_analysis_dimension_view;
        public static final int assistant_facial_report_analysis_explain_tv = R.id.assistant_facial_report_analysis_explain_tv;
        public static final int assistant_facial_report_face_ifv = R.id.assistant_facial_report_face_ifv;
        public static final int assistant_facial_report_face_tv = R.id.assistant_facial_report_face_tv;
        public static final int assistant_facial_report_part_tfl = R.id.assistant_facial_report_part_tfl;
        public static final int assistant_facial_report_skin_color_skb = R.id.assistant_facial_report_skin_color_skb;
        public static final int assistant_facial_report_skin_type_iv = R.id.assistant_facial_report_skin_type_iv;
        public static final int assistant_facial_report_skin_type_tv = R.id.assistant_facial_report_skin_type_tv;
        public static final int assistant_facial_report_user_name_tv = R.id.assistant_facial_report_user_name_tv;
        public static final int assistant_facial_report_user_report_tv = R.id.assistant_facial_report_user_report_tv;
        public static final int assistant_facial_report_user_thumbnail_civ = R.id.assistant_facial_report_user_thumbnail_civ;
        public static final int assistant_home_avatar_iv = R.id.assistant_home_avatar_iv;
        public static final int assistant_home_chat_answer_msg_tv = R.id.assistant_home_chat_answer_msg_tv;
        public static final int assistant_home_chat_normal_msg_tv = R.id.assistant_home_chat_normal_msg_tv;
        public static final int assistant_home_chat_recommend_product_brand_tv = R.id.assistant_home_chat_recommend_product_brand_tv;
        public static final int assistant_home_chat_recommend_product_iv = R.id.assistant_home_chat_recommend_product_iv;
        public static final int assistant_home_chat_recommend_product_kind_tv = R.id.assistant_home_chat_recommend_product_kind_tv;
        public static final int assistant_home_chat_recommend_product_name_tv = R.id.assistant_home_chat_recommend_product_name_tv;
        public static final int assistant_home_chat_report_iv = R.id.assistant_home_chat_report_iv;
        public static final int assistant_home_chat_time_tv = R.id.assistant_home_chat_time_tv;
        public static final int assistant_report_empty_view = R.id.assistant_report_empty_view;
        public static final int assistant_report_rcv = R.id.assistant_report_rcv;
        public static final int multiuserList = R.id.multiuserList;
        public static final int multiuser_img = R.id.multiuser_img;
        public static final int multiuser_name = R.id.multiuser_name;
        public static final int report_result_indicator = R.id.report_result_indicator;
        public static final int skin_detector_attempt_connect_connect_tv = R.id.skin_detector_attempt_connect_connect_tv;
        public static final int skin_detector_attempt_connect_disable_tv = R.id.skin_detector_attempt_connect_disable_tv;
        public static final int skin_detector_attempt_connect_failure_ll = R.id.skin_detector_attempt_connect_failure_ll;
        public static final int skin_detector_attempt_connect_iv = R.id.skin_detector_attempt_connect_iv;
        public static final int skin_detector_attempt_connect_title_loading_tv = R.id.skin_detector_attempt_connect_title_loading_tv;
        public static final int skin_detector_attempt_connect_title_tv = R.id.skin_detector_attempt_connect_title_tv;
        public static final int skin_detector_attempt_connect_wifiName_tv = R.id.skin_detector_attempt_connect_wifiName_tv;
        public static final int skin_detector_boot_next_step = R.id.skin_detector_boot_next_step;
        public static final int skin_detector_boot_title_des_tv = R.id.skin_detector_boot_title_des_tv;
        public static final int skin_detector_connect_progress_1_tv = R.id.skin_detector_connect_progress_1_tv;
        public static final int skin_detector_connecting_loading_iv = R.id.skin_detector_connecting_loading_iv;
        public static final int skin_detector_connecting_title_loading_tv = R.id.skin_detector_connecting_title_loading_tv;
        public static final int skin_detector_failure_reconnect_tv = R.id.skin_detector_failure_reconnect_tv;
        public static final int skin_tendency_titleBar_user_select = R.id.skin_tendency_titleBar_user_select;
        public static final int webView_titleBar = R.id.webView_titleBar;
        public static final int webview_common = R.id.webview_common;
    }

    public static final class color {
        public static final int album_bucket_item_divider = R.color.album_bucket_item_divider;
        public static final int black = R.color.black;
        public static final int black10 = R.color.black10;
        public static final int color_20d3ad = R.color.color_20d3ad;
        public static final int color_e5e5e5 = R.color.color_e5e5e5;
        public static final int color_f8f8f8 = R.color.color_f8f8f8;
        public static final int color_ff4e87 = R.color.color_ff4e87;
        public static final int color_ffc45c = R.color.color_ffc45c;
        public static final int transet = R.color.transet;
        public static final int white = R.color.white;
    }

    public static final class drawable {
        public static final int skin_report_suggestion_product_pic_no_data = R.drawable.skin_report_suggestion_product_pic_no_data;
    }

    public static final class id {
        public static final int assistant_analysis_product_rlv = R.id.assistant_analysis_product_rlv;
        public static final int assistant_report_face_v = R.id.assistant_report_face_v;
        public static final int makeup_report_data_tv = R.id.makeup_report_data_tv;
        public static final int makeup_report_eye_tag_tv = R.id.makeup_report_eye_tag_tv;
        public static final int makeup_report_eyebrow_tag_tv = R.id.makeup_report_eyebrow_tag_tv;
        public static final int makeup_report_face_tag_tv = R.id.makeup_report_face_tag_tv;
        public static final int makeup_report_mouth_tag_tv = R.id.makeup_report_mouth_tag_tv;
        public static final int makeup_report_nose_tag_tv = R.id.makeup_report_nose_tag_tv;
        public static final int makeup_report_recommend_color_civ = R.id.makeup_report_recommend_color_civ;
        public static final int makeup_report_result_analysis_scroll_item_a_color_v = R.id.makeup_report_result_analysis_scroll_item_a_color_v;
        public static final int makeup_report_result_analysis_scroll_item_a_tv = R.id.makeup_report_result_analysis_scroll_item_a_tv;
        public static final int makeup_report_result_analysis_scroll_item_abc_content_tv = R.id.makeup_report_result_analysis_scroll_item_abc_content_tv;
        public static final int makeup_report_result_analysis_scroll_item_abc_iv = R.id.makeup_report_result_analysis_scroll_item_abc_iv;
        public static final int makeup_report_result_analysis_scroll_item_abc_title_tv = R.id.makeup_report_result_analysis_scroll_item_abc_title_tv;
        public static final int makeup_report_result_analysis_scroll_item_b_color_v = R.id.makeup_report_result_analysis_scroll_item_b_color_v;
        public static final int makeup_report_result_analysis_scroll_item_b_tv = R.id.makeup_report_result_analysis_scroll_item_b_tv;
        public static final int makeup_report_result_analysis_scroll_item_c_color_v = R.id.makeup_report_result_analysis_scroll_item_c_color_v;
        public static final int makeup_report_result_analysis_scroll_item_c_tv = R.id.makeup_report_result_analysis_scroll_item_c_tv;
        public static final int makeup_report_result_analysis_scroll_item_no_abc_content_tv = R.id.makeup_report_result_analysis_scroll_item_no_abc_content_tv;
        public static final int makeup_report_result_analysis_scroll_item_no_abc_iv = R.id.makeup_report_result_analysis_scroll_item_no_abc_iv;
        public static final int makeup_report_result_analysis_scroll_item_no_abc_no_title_content_tv = R.id.makeup_report_result_analysis_scroll_item_no_abc_no_title_content_tv;
        public static final int makeup_report_result_analysis_scroll_item_no_abc_no_title_iv = R.id.makeup_report_result_analysis_scroll_item_no_abc_no_title_iv;
        public static final int makeup_report_result_analysis_scroll_item_no_abc_title_tv = R.id.makeup_report_result_analysis_scroll_item_no_abc_title_tv;
        public static final int makeup_report_result_analysis_scroll_item_no_pic_content_tv = R.id.makeup_report_result_analysis_scroll_item_no_pic_content_tv;
        public static final int makeup_report_result_blusher_summary_content_tv = R.id.makeup_report_result_blusher_summary_content_tv;
        public static final int makeup_report_result_blusher_summary_suggestion_rv = R.id.makeup_report_result_blusher_summary_suggestion_rv;
        public static final int makeup_report_result_concealer_summary_content_tv = R.id.makeup_report_result_concealer_summary_content_tv;
        public static final int makeup_report_result_concealer_summary_suggestion_rv = R.id.makeup_report_result_concealer_summary_suggestion_rv;
        public static final int makeup_report_result_eye_analysis_content_tv = R.id.makeup_report_result_eye_analysis_content_tv;
        public static final int makeup_report_result_eye_analysis_not_recommend_rv = R.id.makeup_report_result_eye_analysis_not_recommend_rv;
        public static final int makeup_report_result_eye_analysis_recommend_rv = R.id.makeup_report_result_eye_analysis_recommend_rv;
        public static final int makeup_report_result_eye_analysis_suggestion_rv = R.id.makeup_report_result_eye_analysis_suggestion_rv;
        public static final int makeup_report_result_eye_summary_content_tv = R.id.makeup_report_result_eye_summary_content_tv;
        public static final int makeup_report_result_eye_summary_suggestion_rv = R.id.makeup_report_result_eye_summary_suggestion_rv;
        public static final int makeup_report_result_eyebrow_analysis_content_tv = R.id.makeup_report_result_eyebrow_analysis_content_tv;
        public static final int makeup_report_result_eyebrow_analysis_not_recommend_tv = R.id.makeup_report_result_eyebrow_analysis_not_recommend_tv;
        public static final int makeup_report_result_eyebrow_analysis_suggestion_rv = R.id.makeup_report_result_eyebrow_analysis_suggestion_rv;
        public static final int makeup_report_result_face_summary_content_tv = R.id.makeup_report_result_face_summary_content_tv;
        public static final int makeup_report_result_face_summary_suggestion_rv = R.id.makeup_report_result_face_summary_suggestion_rv;
        public static final int makeup_report_result_foundation_summary_content_tv = R.id.makeup_report_result_foundation_summary_content_tv;
        public static final int makeup_report_result_foundation_summary_suggestion_rv = R.id.makeup_report_result_foundation_summary_suggestion_rv;
        public static final int makeup_report_result_mouth_analysis_content_tv = R.id.makeup_report_result_mouth_analysis_content_tv;
        public static final int makeup_report_result_mouth_analysis_not_recommend_rv = R.id.makeup_report_result_mouth_analysis_not_recommend_rv;
        public static final int makeup_report_result_mouth_analysis_suggestion_rv = R.id.makeup_report_result_mouth_analysis_suggestion_rv;
        public static final int makeup_report_result_suggestion_tv = R.id.makeup_report_result_suggestion_tv;
        public static final int makeup_report_result_tags_tfl = R.id.makeup_report_result_tags_tfl;
        public static final int makeup_report_result_title_ifv = R.id.makeup_report_result_title_ifv;
        public static final int makeup_report_result_title_tv = R.id.makeup_report_result_title_tv;
        public static final int skin_detector_blackhead_diagnose_fl = R.id.skin_detector_blackhead_diagnose_fl;
        public static final int skin_detector_connect_progress_2_tv = R.id.skin_detector_connect_progress_2_tv;
        public static final int skin_detector_connect_progress_3_tv = R.id.skin_detector_connect_progress_3_tv;
        public static final int skin_detector_device_item_name_tv = R.id.skin_detector_device_item_name_tv;
        public static final int skin_detector_moist_diagnose_fl = R.id.skin_detector_moist_diagnose_fl;
        public static final int skin_detector_other_diagnose_fl = R.id.skin_detector_other_diagnose_fl;
        public static final int skin_detector_report_analysis_cl1 = R.id.skin_detector_report_analysis_cl1;
        public static final int skin_detector_report_analysis_cl2 = R.id.skin_detector_report_analysis_cl2;
        public static final int skin_detector_report_analysis_content_1_bg_view = R.id.skin_detector_report_analysis_content_1_bg_view;
        public static final int skin_detector_report_analysis_content_1_des_tv = R.id.skin_detector_report_analysis_content_1_des_tv;
        public static final int skin_detector_report_analysis_content_1_rpb = R.id.skin_detector_report_analysis_content_1_rpb;
        public static final int skin_detector_report_analysis_content_1_rpb_tv = R.id.skin_detector_report_analysis_content_1_rpb_tv;
        public static final int skin_detector_report_analysis_content_1_title_tv = R.id.skin_detector_report_analysis_content_1_title_tv;
        public static final int skin_detector_report_analysis_content_2_bg_view = R.id.skin_detector_report_analysis_content_2_bg_view;
        public static final int skin_detector_report_analysis_content_2_des_tv = R.id.skin_detector_report_analysis_content_2_des_tv;
        public static final int skin_detector_report_analysis_content_2_rpb = R.id.skin_detector_report_analysis_content_2_rpb;
        public static final int skin_detector_report_analysis_content_2_rpb_tv = R.id.skin_detector_report_analysis_content_2_rpb_tv;
        public static final int skin_detector_report_analysis_content_2_title_tv = R.id.skin_detector_report_analysis_content_2_title_tv;
        public static final int skin_detector_report_analysis_des_tv = R.id.skin_detector_report_analysis_des_tv;
        public static final int skin_detector_report_content_scl = R.id.skin_detector_report_content_scl;
        public static final int skin_detector_report_diagnose_level_1_tv = R.id.skin_detector_report_diagnose_level_1_tv;
        public static final int skin_detector_report_diagnose_level_2_tv = R.id.skin_detector_report_diagnose_level_2_tv;
        public static final int skin_detector_report_diagnose_level_3_tv = R.id.skin_detector_report_diagnose_level_3_tv;
        public static final int skin_detector_report_diagnose_level_view = R.id.skin_detector_report_diagnose_level_view;
        public static final int skin_detector_report_diagnose_result_des_tv = R.id.skin_detector_report_diagnose_result_des_tv;
        public static final int skin_detector_report_head_bg_1 = R.id.skin_detector_report_head_bg_1;
        public static final int skin_detector_report_head_bg_2 = R.id.skin_detector_report_head_bg_2;
        public static final int skin_detector_report_head_bg_3 = R.id.skin_detector_report_head_bg_3;
        public static final int skin_detector_report_head_bg_4 = R.id.skin_detector_report_head_bg_4;
        public static final int skin_detector_report_head_prompt_2 = R.id.skin_detector_report_head_prompt_2;
        public static final int skin_detector_report_head_result_pic_1_iv = R.id.skin_detector_report_head_result_pic_1_iv;
        public static final int skin_detector_report_head_result_pic_2_iv = R.id.skin_detector_report_head_result_pic_2_iv;
        public static final int skin_detector_report_head_result_pic_3_iv = R.id.skin_detector_report_head_result_pic_3_iv;
        public static final int skin_detector_report_head_result_pic_4_iv = R.id.skin_detector_report_head_result_pic_4_iv;
        public static final int skin_detector_report_head_result_pic_name_1_tv = R.id.skin_detector_report_head_result_pic_name_1_tv;
        public static final int skin_detector_report_head_result_pic_name_2_tv = R.id.skin_detector_report_head_result_pic_name_2_tv;
        public static final int skin_detector_report_head_result_pic_name_3_tv = R.id.skin_detector_report_head_result_pic_name_3_tv;
        public static final int skin_detector_report_head_result_pic_name_4_tv = R.id.skin_detector_report_head_result_pic_name_4_tv;
        public static final int skin_detector_report_head_score_question_tv = R.id.skin_detector_report_head_score_question_tv;
        public static final int skin_detector_report_head_score_rpb = R.id.skin_detector_report_head_score_rpb;
        public static final int skin_detector_report_head_score_tv = R.id.skin_detector_report_head_score_tv;
        public static final int skin_detector_report_head_title_tv = R.id.skin_detector_report_head_title_tv;
        public static final int skin_detector_report_item_blackhead_detector_des_tv = R.id.skin_detector_report_item_blackhead_detector_des_tv;
        public static final int skin_detector_report_item_blackhead_state_tv_1_1 = R.id.skin_detector_report_item_blackhead_state_tv_1_1;
        public static final int skin_detector_report_item_blackhead_state_tv_1_2 = R.id.skin_detector_report_item_blackhead_state_tv_1_2;
        public static final int skin_detector_report_item_blackhead_state_tv_2_1 = R.id.skin_detector_report_item_blackhead_state_tv_2_1;
        public static final int skin_detector_report_item_blackhead_state_tv_2_2 = R.id.skin_detector_report_item_blackhead_state_tv_2_2;
        public static final int skin_detector_report_item_moist_detector_des_tv = R.id.skin_detector_report_item_moist_detector_des_tv;
        public static final int skin_detector_report_item_oil_score_tv = R.id.skin_detector_report_item_oil_score_tv;
        public static final int skin_detector_report_item_oil_state_tv = R.id.skin_detector_report_item_oil_state_tv;
        public static final int skin_detector_report_item_sensitivity_detector_des_tv = R.id.skin_detector_report_item_sensitivity_detector_des_tv;
        public static final int skin_detector_report_item_sensitivity_state_tv_1 = R.id.skin_detector_report_item_sensitivity_state_tv_1;
        public static final int skin_detector_report_item_sensitivity_state_tv_2 = R.id.skin_detector_report_item_sensitivity_state_tv_2;
        public static final int skin_detector_report_item_water_score_tv = R.id.skin_detector_report_item_water_score_tv;
        public static final int skin_detector_report_item_water_state_tv = R.id.skin_detector_report_item_water_state_tv;
        public static final int skin_detector_report_suggestion_content_tv = R.id.skin_detector_report_suggestion_content_tv;
        public static final int skin_detector_report_suggestion_effect_1_tag_flow = R.id.skin_detector_report_suggestion_effect_1_tag_flow;
        public static final int skin_detector_report_suggestion_effect_1_title_tv = R.id.skin_detector_report_suggestion_effect_1_title_tv;
        public static final int skin_detector_report_suggestion_effect_2_tag_flow = R.id.skin_detector_report_suggestion_effect_2_tag_flow;
        public static final int skin_detector_report_suggestion_effect_2_title_tv = R.id.skin_detector_report_suggestion_effect_2_title_tv;
        public static final int skin_detector_report_suggestion_other_content_tv = R.id.skin_detector_report_suggestion_other_content_tv;
        public static final int skin_detector_report_tag_item_tv = R.id.skin_detector_report_tag_item_tv;
        public static final int skin_detector_report_titleBar = R.id.skin_detector_report_titleBar;
        public static final int skin_detector_search_device_container_fl = R.id.skin_detector_search_device_container_fl;
        public static final int skin_detector_search_device_research_tv = R.id.skin_detector_search_device_research_tv;
        public static final int skin_detector_search_device_title_des_tv = R.id.skin_detector_search_device_title_des_tv;
        public static final int skin_detector_search_device_title_tv = R.id.skin_detector_search_device_title_tv;
        public static final int skin_detector_search_title_loading_tv = R.id.skin_detector_search_title_loading_tv;
        public static final int skin_detector_sensitivity_diagnose_fl = R.id.skin_detector_sensitivity_diagnose_fl;
        public static final int skin_detector_wifi_connect_complete_tv = R.id.skin_detector_wifi_connect_complete_tv;
        public static final int skin_detector_wifi_connect_no_wifi_tv = R.id.skin_detector_wifi_connect_no_wifi_tv;
        public static final int skin_detector_wifi_item_name_tv = R.id.skin_detector_wifi_item_name_tv;
        public static final int skin_detector_wifi_item_select_iv = R.id.skin_detector_wifi_item_select_iv;
        public static final int skin_detector_wifi_line_view = R.id.skin_detector_wifi_line_view;
        public static final int skin_detector_wifi_list_bg_view = R.id.skin_detector_wifi_list_bg_view;
        public static final int skin_detector_wifi_list_rv = R.id.skin_detector_wifi_list_rv;
        public static final int skin_detector_wifi_password_et = R.id.skin_detector_wifi_password_et;
        public static final int skin_detector_wifi_password_line_view = R.id.skin_detector_wifi_password_line_view;
        public static final int skin_detector_wifi_password_visible_cb = R.id.skin_detector_wifi_password_visible_cb;
        public static final int skin_detector_wifi_root = R.id.skin_detector_wifi_root;
        public static final int skin_detector_wifi_select_arrow_cb = R.id.skin_detector_wifi_select_arrow_cb;
        public static final int skin_detector_wifi_select_name_tv = R.id.skin_detector_wifi_select_name_tv;
        public static final int skin_report_item_product_content_lv = R.id.skin_report_item_product_content_lv;
        public static final int skin_report_item_product_content_tv = R.id.skin_report_item_product_content_tv;
        public static final int skin_report_item_product_title_tv = R.id.skin_report_item_product_title_tv;
        public static final int skin_report_suggestion_product_delete_brand = R.id.skin_report_suggestion_product_delete_brand;
        public static final int skin_report_suggestion_product_delete_cancel = R.id.skin_report_suggestion_product_delete_cancel;
        public static final int skin_report_suggestion_product_delete_image = R.id.skin_report_suggestion_product_delete_image;
        public static final int skin_report_suggestion_product_delete_item_1 = R.id.skin_report_suggestion_product_delete_item_1;
        public static final int skin_report_suggestion_product_delete_item_2 = R.id.skin_report_suggestion_product_delete_item_2;
        public static final int skin_report_suggestion_product_delete_item_3 = R.id.skin_report_suggestion_product_delete_item_3;
        public static final int skin_report_suggestion_product_delete_product = R.id.skin_report_suggestion_product_delete_product;
        public static final int skin_report_suggestion_product_item_bg_iv = R.id.skin_report_suggestion_product_item_bg_iv;
        public static final int skin_report_suggestion_product_item_content = R.id.skin_report_suggestion_product_item_content;
        public static final int skin_report_suggestion_product_item_delete = R.id.skin_report_suggestion_product_item_delete;
        public static final int skin_report_suggestion_product_item_iv = R.id.skin_report_suggestion_product_item_iv;
        public static final int skin_report_suggestion_product_item_title = R.id.skin_report_suggestion_product_item_title;
        public static final int skin_report_suggestion_recommend_product_fl = R.id.skin_report_suggestion_recommend_product_fl;
        public static final int tab_name_tv = R.id.tab_name_tv;
        public static final int txt_report_id = R.id.txt_report_id;
        public static final int txt_report_time = R.id.txt_report_time;
        public static final int txt_report_yearandmonth = R.id.txt_report_yearandmonth;
    }

    public static final class layout {
        public static final int assistant_analysis_product_popup = R.layout.assistant_analysis_product_popup;
        public static final int assistant_report_head_layout = R.layout.assistant_report_head_layout;
        public static final int assistant_report_none_result_layout = R.layout.assistant_report_none_result_layout;
        public static final int assistant_report_tag_item = R.layout.assistant_report_tag_item;
        public static final int makeup_report_item_eye_layout = R.layout.makeup_report_item_eye_layout;
        public static final int makeup_report_item_eyebrow_layout = R.layout.makeup_report_item_eyebrow_layout;
        public static final int makeup_report_item_face_layout = R.layout.makeup_report_item_face_layout;
        public static final int makeup_report_item_mouth_layout = R.layout.makeup_report_item_mouth_layout;
        public static final int makeup_report_item_skin_layout = R.layout.makeup_report_item_skin_layout;
        public static final int makeup_report_recommend_color_item = R.layout.makeup_report_recommend_color_item;
        public static final int makeup_report_scroll_item_abc_layout = R.layout.makeup_report_scroll_item_abc_layout;
        public static final int makeup_report_scroll_item_abc_no_title_layout = R.layout.makeup_report_scroll_item_abc_no_title_layout;
        public static final int makeup_report_scroll_item_no_abc_layout = R.layout.makeup_report_scroll_item_no_abc_layout;
        public static final int makeup_report_scroll_item_no_abc_no_title_layout = R.layout.makeup_report_scroll_item_no_abc_no_title_layout;
        public static final int makeup_report_scroll_item_no_pic_layout = R.layout.makeup_report_scroll_item_no_pic_layout;
        public static final int report_history_group = R.layout.report_history_group;
        public static final int report_history_item = R.layout.report_history_item;
        public static final int report_tab_indicator_item = R.layout.report_tab_indicator_item;
        public static final int skin_detector_report_activity = R.layout.skin_detector_report_activity;
        public static final int skin_detector_report_tag_item = R.layout.skin_detector_report_tag_item;
        public static final int skin_detector_search_device_item_layout = R.layout.skin_detector_search_device_item_layout;
        public static final int skin_detector_search_fragment = R.layout.skin_detector_search_fragment;
        public static final int skin_detector_wifi_fragment = R.layout.skin_detector_wifi_fragment;
        public static final int skin_detector_wifi_item_layout = R.layout.skin_detector_wifi_item_layout;
        public static final int skin_report_suggestion_produce_delete_dialog = R.layout.skin_report_suggestion_produce_delete_dialog;
        public static final int skin_report_suggestion_recommend_product_item = R.layout.skin_report_suggestion_recommend_product_item;
        public static final int uprefresh_bottom = R.layout.uprefresh_bottom;
    }

    public static final class string {
        public static final int assistant_report_face_region_blusher = R.string.assistant_report_face_region_blusher;
        public static final int assistant_report_face_region_highlight = R.string.assistant_report_face_region_highlight;
        public static final int assistant_report_face_region_shadow = R.string.assistant_report_face_region_shadow;
        public static final int error_server_exception = R.string.error_server_exception;
        public static final int icon_assistant_facial_report_num_1 = R.string.icon_assistant_facial_report_num_1;
        public static final int icon_assistant_facial_report_num_2 = R.string.icon_assistant_facial_report_num_2;
        public static final int icon_assistant_facial_report_num_3 = R.string.icon_assistant_facial_report_num_3;
        public static final int icon_assistant_facial_report_num_4 = R.string.icon_assistant_facial_report_num_4;
        public static final int icon_assistant_facial_report_num_5 = R.string.icon_assistant_facial_report_num_5;
        public static final int icon_assistant_facial_report_num_6 = R.string.icon_assistant_facial_report_num_6;
        public static final int makeup_report_eye_analysis_title = R.string.makeup_report_eye_analysis_title;
        public static final int makeup_report_eyebrow_analysis_title = R.string.makeup_report_eyebrow_analysis_title;
        public static final int makeup_report_face_analysis_title = R.string.makeup_report_face_analysis_title;
        public static final int makeup_report_mouth_analysis_title = R.string.makeup_report_mouth_analysis_title;
        public static final int makeup_report_part_eye = R.string.makeup_report_part_eye;
        public static final int makeup_report_part_eyebrow = R.string.makeup_report_part_eyebrow;
        public static final int makeup_report_part_face = R.string.makeup_report_part_face;
        public static final int makeup_report_part_lip = R.string.makeup_report_part_lip;
        public static final int makeup_report_part_skin = R.string.makeup_report_part_skin;
        public static final int makeup_report_skin_analysis_title = R.string.makeup_report_skin_analysis_title;
        public static final int makeup_report_skin_problem = R.string.makeup_report_skin_problem;
        public static final int setting_account_login_overdue = R.string.setting_account_login_overdue;
        public static final int skin_detector_connect_search_title = R.string.skin_detector_connect_search_title;
        public static final int skin_detector_connect_search_title_des = R.string.skin_detector_connect_search_title_des;
        public static final int skin_detector_connect_search_title_research = R.string.skin_detector_connect_search_title_research;
        public static final int skin_detector_connect_search_title_research_des = R.string.skin_detector_connect_search_title_research_des;
        public static final int skin_detector_connect_search_title_research_des_finish = R.string.skin_detector_connect_search_title_research_des_finish;
        public static final int skin_detector_connect_search_title_research_finish = R.string.skin_detector_connect_search_title_research_finish;
        public static final int str_report_history_id = R.string.str_report_history_id;
        public static final int str_skin_net_error = R.string.str_skin_net_error;
        public static final int str_skin_report_suggestion_delete_data_error = R.string.str_skin_report_suggestion_delete_data_error;
    }

    public static final class style {
        public static final int MDDialog_Translucent = R.style.MDDialog_Translucent;
    }
}

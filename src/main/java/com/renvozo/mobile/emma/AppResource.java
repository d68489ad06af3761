package com.renvozo.mobile.emma;

/**
 * Resource ids of this module under the names its code uses; each field is the matching R
 * value.
 */
public final class AppResource {

    public static final class Colors {
        public static final int colorBlack = R.color.black;
        public static final int colorPrimary = R.color.colorPrimary;
    }

    public static final class Drawable {
        public static final int jiemianyi = R.drawable.jiemianyi;
        public static final int jiemianyi2 = R.drawable.jiemianyi2;
    }

    public static final class Drawables {
        public static final int ble = R.drawable.ble;
        public static final int ble_fail = R.drawable.ble_fail;
        public static final int emma_small_connected = R.drawable.emma_small_connected;
        public static final int emma_small_disconnected = R.drawable.emma_small_disconnected;
        public static final int help_zise = R.drawable.help_zise;
    }

    public static final class Id {
        public static final int batterylevel = R.id.batterylevel;
        public static final int btnNegativeButton = R.id.btnNegativeButton;
        public static final int btnPositiveButton = R.id.btnPositiveButton;
        public static final int btn_reconnect = R.id.btn_reconnect;
        public static final int btn_wash_remind = R.id.btn_wash_remind;
        public static final int button = R.id.button;
        public static final int button2 = R.id.button2;
        public static final int button3 = R.id.button3;
        public static final int calendarView = R.id.calendarView;
        public static final int cl_emma_status = R.id.cl_emma_status;
        public static final int cl_remind_cycle = R.id.cl_remind_cycle;
        public static final int cl_remind_time = R.id.cl_remind_time;
        public static final int cl_wash_mode = R.id.cl_wash_mode;
        public static final int cl_wash_mode_prepare = R.id.cl_wash_mode_prepare;
        public static final int cl_wash_record = R.id.cl_wash_record;
        public static final int connecting_animation = R.id.connecting_animation;
        public static final int emma_device_version_new = R.id.emma_device_version_new;
        public static final int emma_upgrade_btn = R.id.emma_upgrade_btn;
        public static final int emma_upgrade_confirm_btn = R.id.emma_upgrade_confirm_btn;
        public static final int emma_upgrade_content_rl = R.id.emma_upgrade_content_rl;
        public static final int emma_upgrade_introduce_tv = R.id.emma_upgrade_introduce_tv;
        public static final int emma_upgrade_pb = R.id.emma_upgrade_pb;
        public static final int emma_upgrade_progress_fl = R.id.emma_upgrade_progress_fl;
        public static final int emma_upgrade_progress_tv = R.id.emma_upgrade_progress_tv;
        public static final int emma_upgrade_result_tv = R.id.emma_upgrade_result_tv;
        public static final int emma_upgrade_tips_tv = R.id.emma_upgrade_tips_tv;
        public static final int emma_upgrade_titleBar = R.id.emma_upgrade_titleBar;
        public static final int empty_view = R.id.empty_view;
        public static final int hint_title_txt = R.id.hint_title_txt;
        public static final int iv_emma_image = R.id.iv_emma_image;
        public static final int iv_emma_status_more = R.id.iv_emma_status_more;
        public static final int iv_wash_record_more = R.id.iv_wash_record_more;
        public static final int layout_battery = R.id.layout_battery;
        public static final int ll_emma_mode = R.id.ll_emma_mode;
        public static final int ll_emma_tap = R.id.ll_emma_tap;
        public static final int ll_emma_temperature = R.id.ll_emma_temperature;
        public static final int main_img = R.id.main_img;
        public static final int main_title_txt = R.id.main_title_txt;
        public static final int mydevice_deviceid = R.id.mydevice_deviceid;
        public static final int mydevice_time = R.id.mydevice_time;
        public static final int nofound_help_panel = R.id.nofound_help_panel;
        public static final int panel_39 = R.id.panel_39;
        public static final int panel_42 = R.id.panel_42;
        public static final int panel_44 = R.id.panel_44;
        public static final int radio_39 = R.id.radio_39;
        public static final int radio_42 = R.id.radio_42;
        public static final int radio_44 = R.id.radio_44;
        public static final int recoder_content = R.id.recoder_content;
        public static final int skin_report_acne_tag_tv = R.id.skin_report_acne_tag_tv;
        public static final int skin_report_blackhead_tag_tv = R.id.skin_report_blackhead_tag_tv;
        public static final int skin_report_data_tv = R.id.skin_report_data_tv;
        public static final int skin_report_face_v = R.id.skin_report_face_v;
        public static final int skin_report_pore_tag_tv = R.id.skin_report_pore_tag_tv;
        public static final int skin_report_skinquality_tag_tv = R.id.skin_report_skinquality_tag_tv;
        public static final int textView = R.id.textView;
        public static final int textView2 = R.id.textView2;
        public static final int tv_battery_status = R.id.tv_battery_status;
        public static final int tv_ble_status = R.id.tv_ble_status;
        public static final int tv_emma_connect_tip = R.id.tv_emma_connect_tip;
        public static final int tv_emma_id = R.id.tv_emma_id;
        public static final int tv_emma_mode = R.id.tv_emma_mode;
        public static final int tv_emma_tap = R.id.tv_emma_tap;
        public static final int tv_emma_temperature = R.id.tv_emma_temperature;
        public static final int tv_in_tap = R.id.tv_in_tap;
        public static final int tv_massage_tap = R.id.tv_massage_tap;
        public static final int tv_measure_skin = R.id.tv_measure_skin;
        public static final int tv_out_tap = R.id.tv_out_tap;
        public static final int tv_remind_cycle_content = R.id.tv_remind_cycle_content;
        public static final int tv_remind_time_content = R.id.tv_remind_time_content;
        public static final int tv_sync_settings = R.id.tv_sync_settings;
        public static final int tv_test_again = R.id.tv_test_again;
        public static final int tv_wash_content = R.id.tv_wash_content;
        public static final int tv_wash_tap = R.id.tv_wash_tap;
        public static final int txt_binded_emma = R.id.txt_binded_emma;
        public static final int txt_last_clean_time = R.id.txt_last_clean_time;
        public static final int txt_total_clean_count = R.id.txt_total_clean_count;
        public static final int txt_versionname = R.id.txt_versionname;
        public static final int txt_yearandmonth = R.id.txt_yearandmonth;
        public static final int view_binded_emma_container = R.id.view_binded_emma_container;
        public static final int view_connect_new = R.id.view_connect_new;
        public static final int view_customer_service = R.id.view_customer_service;
        public static final int view_emma_status_more = R.id.view_emma_status_more;
        public static final int view_meituspa_question = R.id.view_meituspa_question;
        public static final int view_oad = R.id.view_oad;
        public static final int view_use_introduce = R.id.view_use_introduce;
        public static final int webView_emma_titleBar = R.id.webView_emma_titleBar;
        public static final int webview_customservice = R.id.webview_customservice;
        public static final int webview_emma_common = R.id.webview_emma_common;
        public static final int webview_helpactivity = R.id.webview_helpactivity;
    }

    public static final class Layout {
        public static final int activity_connecting = R.layout.activity_connecting;
        public static final int activity_custom_service = R.layout.activity_custom_service;
        public static final int activity_emma_upgrade = R.layout.activity_emma_upgrade;
        public static final int activity_help = R.layout.activity_help;
        public static final int activity_main = R.layout.emma_activity_main;
        public static final int activity_main2 = R.layout.activity_main2;
        public static final int activity_my_device = R.layout.activity_my_device;
        public static final int activity_record = R.layout.activity_record;
        public static final int activity_web_view_emma = R.layout.activity_web_view_emma;
        public static final int binded_emma_devices = R.layout.binded_emma_devices;
        public static final int fragment_emma_introduce = R.layout.fragment_emma_introduce;
        public static final int fragment_emma_upgrage = R.layout.fragment_emma_upgrage;
        public static final int temp_choise_layout = R.layout.temp_choise_layout;
    }

    public static final class Strings {
        public static final int cancel = R.string.cancel;
        public static final int default_ble_capacity = R.string.default_ble_capacity;
        public static final int default_ble_status_connect_fail = R.string.default_ble_status_connect_fail;
        public static final int default_ble_status_connected = R.string.default_ble_status_connected;
        public static final int default_ble_status_connecting = R.string.default_ble_status_connecting;
        public static final int default_emma_reconnected = R.string.default_emma_reconnected;
        public static final int default_emma_tap = R.string.default_emma_tap;
        public static final int emma_connect_gps_dialog = R.string.emma_connect_gps_dialog;
        public static final int emma_connect_perimssion_dialog = R.string.emma_connect_perimssion_dialog;
        public static final int emma_connect_tip = R.string.emma_connect_tip;
        public static final int low_battery = R.string.low_battery;
        public static final int low_battery_content = R.string.low_battery_content;
        public static final int low_battery_donot_upgrade = R.string.low_battery_donot_upgrade;
        public static final int low_battery_ok = R.string.low_battery_ok;
        public static final int ok = R.string.ok;
        public static final int open_bluetooth = R.string.open_bluetooth;
        public static final int open_bluetooth_tip = R.string.open_bluetooth_tip;
        public static final int open_dialog_hit = R.string.open_dialog_hit;
        public static final int open_failed = R.string.open_failed;
        public static final int setModelFailed = R.string.setModelFailed;
        public static final int setModelSuccess = R.string.setModelSuccess;
        public static final int setModelSuccess2 = R.string.setModelSuccess2;
        public static final int setTempFailed = R.string.setTempFailed;
        public static final int setTempSuccess = R.string.setTempSuccess;
        public static final int str_binded_time = R.string.str_binded_time;
        public static final int str_calendar_yearandmonth = R.string.str_calendar_yearandmonth;
        public static final int str_connect_title = R.string.str_connect_title;
        public static final int str_connecting = R.string.default_ble_status_connecting;
        public static final int str_constant_tap = R.string.str_constant_tap;
        public static final int str_last_clean_time = R.string.str_last_clean_time;
        public static final int str_model_anmo = R.string.str_model_anmo;
        public static final int str_model_daochu = R.string.str_model_daochu;
        public static final int str_model_daoru = R.string.str_model_daoru;
        public static final int str_model_level = R.string.str_model_level;
        public static final int str_model_loading = R.string.str_model_loading;
        public static final int str_model_shengbo = R.string.str_model_shengbo;
        public static final int str_model_time = R.string.str_model_time;
        public static final int str_nofound_title = R.string.str_nofound_title;
        public static final int str_oad_version_newest = R.string.str_oad_version_newest;
        public static final int str_set_wash_remind_success = R.string.str_set_wash_remind_success;
        public static final int str_title_customerservice = R.string.str_title_customerservice;
        public static final int str_title_help = R.string.str_title_help;
        public static final int str_total_clean_count = R.string.str_total_clean_count;
        public static final int str_upgrade_content = R.string.str_upgrade_content;
        public static final int str_wash_prepare_guide = R.string.str_wash_prepare_guide;
        public static final int str_wash_prepare_guide_know = R.string.str_wash_prepare_guide_know;
        public static final int tv_init2emmaPosition = R.string.tv_init2emmaPosition;
        public static final int tv_remind_record = R.string.tv_remind_record;
        public static final int tv_sync2emma = R.string.tv_sync2emma;
    }

    public static final class drawable {
        public static final int ic_in_indicator = R.drawable.ic_in_indicator;
        public static final int ic_masaji_indicator = R.drawable.ic_masaji_indicator;
        public static final int ic_out_indicator = R.drawable.ic_out_indicator;
        public static final int ic_wash_indicator = R.drawable.ic_wash_indicator;
    }

    public static final class string {
        public static final int default_emma_mode = R.string.default_emma_mode;
        public static final int str_model_anmo = R.string.str_model_anmo;
        public static final int str_model_charging = R.string.str_model_charging;
        public static final int str_model_daochu = R.string.str_model_daochu;
        public static final int str_model_daoru = R.string.str_model_daoru;
        public static final int str_model_shengbo = R.string.str_model_shengbo;
    }
}

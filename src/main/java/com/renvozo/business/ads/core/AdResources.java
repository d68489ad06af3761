package com.renvozo.business.ads.core;

/**
 * The ad framework's resources under the names its classes use; each field is the matching R
 * value.
 */
public final class AdResources {

    private AdResources() {
    }

    public static final class Color {
        public static final int mtb_btn_download_background_color = R.color.mtb_btn_download_background_color;
        public static final int mtb_btn_download_continue_color = R.color.mtb_btn_download_continue_color;
        public static final int mtb_btn_download_install_color = R.color.mtb_btn_download_install_color;
        public static final int mtb_btn_download_now_color = R.color.mtb_btn_download_now_color;
    }

    public static final class Colors {
        public static final int mtb_btn_download_background_color = R.color.mtb_btn_download_background_color;
        public static final int mtb_btn_download_continue_color = R.color.mtb_btn_download_continue_color;
        public static final int mtb_btn_download_install_color = R.color.mtb_btn_download_install_color;
        public static final int mtb_btn_download_now_color = R.color.mtb_btn_download_now_color;
        public static final int mtb_btn_style_download_continue_color = R.color.mtb_btn_style_download_continue_color;
        public static final int navigation_bar_bg = R.color.navigation_bar_bg;
    }

    public static final class Drawables {
        public static final int mtb_icon_sound_off2x = R.drawable.mtb_icon_sound_off2x;
        public static final int mtb_icon_sound_on2x = R.drawable.mtb_icon_sound_on2x;
    }

    public static final class drawable {
        public static final int mtb_view_pager_indicator_selector = R.drawable.mtb_view_pager_indicator_selector;
    }

    public static final class Layout {
        public static final int mtb_kit_progress_bar = R.layout.mtb_kit_progress_bar;
    }

    public static final class Layouts {
        public static final int mtb_kit_native_activity = R.layout.mtb_kit_native_activity;
        public static final int mtb_kit_progress_bar_shade = R.layout.mtb_kit_progress_bar_shade;
        public static final int mtb_kit_webview_activity = R.layout.mtb_kit_webview_activity;
    }

    public static final class LayoutIds {
        public static final int mtb_main_first_share_save_layout = R.layout.mtb_main_first_share_save_layout;
        public static final int mtb_main_second_share_save_layout = R.layout.mtb_main_second_share_save_layout;
        public static final int mtb_main_third_share_save_layout = R.layout.mtb_main_third_share_save_layout;
        public static final int mtb_main_forth_share_save_layout = R.layout.mtb_main_forth_share_save_layout;
    }

    public static final class string {
        public static final int mtb_core_text_down_connect = R.string.dl_btn_connecting;
        public static final int mtb_core_text_down_continue = R.string.mtb_core_text_down_continue;
        public static final int mtb_core_text_down_failed = R.string.mtb_core_text_down_failed;
        public static final int mtb_core_text_down_install = R.string.dl_btn_complete;
        public static final int mtb_core_text_down_now = R.string.mtb_core_text_down_now;
        public static final int mtb_core_text_down_open = R.string.dl_btn_installed;
        public static final int mtb_request_fail = R.string.mtb_request_fail;
        public static final int mtb_close = R.string.ads_close;
    }

    public static final class StringIds {
        public static final int mtb_prepare_window = R.string.mtb_prepare_window;
        public static final int mtb_show_startup_end = R.string.mtb_show_startup_end;
        public static final int mtb_show_startup_start = R.string.mtb_show_startup_start;
    }

    public static final class Styles {
        public static final int NavigationBar = R.style.NavigationBar;
    }

    public static final class StyleIds {
        public static final int StartUpAdPageNavigationBar = R.style.StartUpAdPageNavigationBar;
    }

    public static final class styleable {
        public static final int[] RoundCorner = R.styleable.RoundCorner;
        public static final int RoundCorner_bottom_left_corner = R.styleable.RoundCorner_bottom_left_corner;
        public static final int RoundCorner_bottom_right_corner = R.styleable.RoundCorner_bottom_right_corner;
        public static final int RoundCorner_corners = R.styleable.RoundCorner_corners;
        public static final int RoundCorner_top_left_corner = R.styleable.RoundCorner_top_left_corner;
        public static final int RoundCorner_top_right_corner = R.styleable.RoundCorner_top_right_corner;
        public static final int[] mtbusiness = R.styleable.mtbusiness;
        public static final int mtbusiness_ad_config_id = R.styleable.mtbusiness_ad_config_id;
        public static final int mtbusiness_android_layout_height = R.styleable.mtbusiness_android_layout_height;
        public static final int mtbusiness_android_layout_width = R.styleable.mtbusiness_android_layout_width;
        public static final int mtbusiness_max_height = R.styleable.mtbusiness_max_height;
    }

    public static final class TagIds {
        public static final int ad_layout = R.id.ad_layout;
        public static final int banner_view = R.id.banner_view;
        public static final int horizontal_progress = R.id.horizontal_progress;
        public static final int imgView_installed = R.id.imgView_installed;
        public static final int mtb_interstitial_img_large_picture = R.id.mtb_interstitial_img_large_picture;
        public static final int mtb_main_image_icon = R.id.mtb_main_image_icon;
        public static final int mtb_player_voice_view = R.id.mtb_player_voice_view;
        public static final int mtb_save_share_buy_text = R.id.mtb_save_share_buy_text;
        public static final int mtb_second_share_save_image = R.id.mtb_second_share_save_image;
        public static final int mtb_second_share_save_title = R.id.mtb_second_share_save_title;
        public static final int mtb_share_save_image = R.id.mtb_share_save_image;
        public static final int mtb_share_save_title = R.id.mtb_share_save_title;
        public static final int mtb_webview_fragment = R.id.mtb_webview_fragment;
        public static final int root = R.id.root;
        public static final int title_bar = R.id.title_bar;
        public static final int tv_text = R.id.tv_text;
        public static final int view_shadow = R.id.view_shadow;
    }
}

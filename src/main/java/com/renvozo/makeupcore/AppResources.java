package com.renvozo.makeupcore;

/**
 * Names of the resources that the core widgets and helpers use, each the matching value of
 * {@link R}.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Anims {
        public static final int crouton_top_slide_in = R.anim.crouton_top_slide_in;
        public static final int crouton_top_slide_out = R.anim.crouton_top_slide_out;
    }

    public static final class ColorValues {
        public static final int black10 = R.color.black10;
        public static final int color9782ff = R.color.color9782ff;
        public static final int color_dfdfdf_10 = R.color.color_dfdfdf_10;
        public static final int colorf0f0f0 = R.color.colorf0f0f0;
        public static final int colorff4c62 = R.color.colorff4c62;
        public static final int white = R.color.white;
    }

    public static final class Ids {
        public static final int user_agreement_checkbox = R.id.user_agreement_checkbox;
        public static final int user_agreement_mask = R.id.user_agreement_mask;
        public static final int user_agreement_message_container = R.id.user_agreement_message_container;
        public static final int user_agreement_shadow = R.id.user_agreement_shadow;
        public static final int user_agreement_tv = R.id.user_agreement_tv;
    }

    public static final class Layouts {
        public static final int common_user_agreement_layout = R.layout.common_user_agreement_layout;
    }

    public static final class Strings {
        public static final int guide_notice_click_agreement = R.string.guide_notice_click_agreement;
        public static final int guide_user_agreement_url = R.string.user_agreement_url;
    }

    public static final class Styleables {
        public static final int[] SwitchButton = R.styleable.SwitchButton;
        public static final int SwitchButton_ball_color = R.styleable.SwitchButton_ball_color;
        public static final int SwitchButton_close_color = R.styleable.SwitchButton_close_color;
        public static final int SwitchButton_open_color = R.styleable.SwitchButton_open_color;
    }

    public static final class anim {
        public static final int fade_in_300 = R.anim.fade_in_300;
        public static final int fade_none_300 = R.anim.fade_none_300;
        public static final int fade_out_300 = R.anim.fade_out_300;
        public static final int slide_bottom_in = R.anim.slide_bottom_in;
        public static final int slide_bottom_out = R.anim.slide_bottom_out;
        public static final int slide_right_out = R.anim.slide_right_out;
    }

    public static final class dimen {
        public static final int no_network_bar_height = R.dimen.no_network_bar_height;
    }

    public static final class drawable {
        public static final int common_dialog_close_ic = R.drawable.common_dialog_close_ic;
    }

    public static final class id {
        public static final int bottom_bar_left_label = R.id.bottom_bar_left_label;
        public static final int bottom_bar_right_label = R.id.bottom_bar_right_label;
        public static final int bottom_bar_title = R.id.bottom_bar_title;
        public static final int common_dialog_close_btn_id = R.id.common_dialog_close_btn_id;
        public static final int ibtn_no_network_close = R.id.ibtn_no_network_close;
        public static final int rLayout_bg = R.id.rLayout_bg;
        public static final int tip_circle = R.id.tip_circle;
        public static final int top_bar_center_iv = R.id.top_bar_center_iv;
        public static final int top_bar_left_v = R.id.top_bar_left_v;
        public static final int top_bar_line = R.id.top_bar_line;
        public static final int top_bar_network_toastbar_stub = R.id.top_bar_network_toastbar_stub;
        public static final int top_bar_right_tv = R.id.top_bar_right_tv;
        public static final int top_bar_right_v = R.id.top_bar_right_v;
        public static final int top_bar_title = R.id.top_bar_title;
        public static final int top_bar_wrapper = R.id.top_bar_wrapper;
    }

    public static final class layout {
        public static final int common_bottom_bar_layout = R.layout.common_bottom_bar_layout;
        public static final int common_mtrl_top_layout = R.layout.common_mtrl_top_layout;
        public static final int common_no_network_layout = R.layout.common_no_network_layout;
    }

    public static final class string {
        public static final int cancel = R.string.cancel;
        public static final int copy_link_success = R.string.copy_link_success;
        public static final int error_network = R.string.error_network;
        public static final int permission_alert_message = R.string.permission_alert_message;
        public static final int permission_alert_title = R.string.permission_alert_title;
        public static final int request_error = R.string.request_error;
        public static final int request_error_unknown = R.string.request_error_unknown;
        public static final int sd_full = R.string.sd_full;
        public static final int server_unresponse = R.string.server_unresponse;
        public static final int set_now = R.string.set_now;
        public static final int share = R.string.share;
        public static final int share_content_default = R.string.share_content_default;
        public static final int storage_unable = R.string.storage_unable;
        public static final int tip_no_more_sharing = R.string.tip_no_more_sharing;
    }

    public static final class styleable {
        public static final int[] CircleImageView = R.styleable.CircleImageView;
        public static final int CircleImageView_border_color = R.styleable.CircleImageView_border_color;
        public static final int CircleImageView_border_width = R.styleable.CircleImageView_border_width;
        public static final int[] IconFontView = R.styleable.IconFontView;
        public static final int IconFontView_disabled_text = R.styleable.IconFontView_disabled_text;
        public static final int IconFontView_enabled_text = R.styleable.IconFontView_enabled_text;
        public static final int IconFontView_focused_text = R.styleable.IconFontView_focused_text;
        public static final int IconFontView_pressed_text = R.styleable.IconFontView_pressed_text;
        public static final int IconFontView_selected_text = R.styleable.IconFontView_selected_text;
        public static final int IconFontView_unfocused_text = R.styleable.IconFontView_unfocused_text;
        public static final int IconFontView_unpressed_text = R.styleable.IconFontView_unpressed_text;
        public static final int IconFontView_unselected_text = R.styleable.IconFontView_unselected_text;
        public static final int[] MDTopBarView = R.styleable.MDTopBarView;
        public static final int MDTopBarView_md_background = R.styleable.MDTopBarView_md_background;
        public static final int MDTopBarView_md_center_image_src = R.styleable.MDTopBarView_md_center_image_src;
        public static final int MDTopBarView_md_label_text_color = R.styleable.MDTopBarView_md_label_text_color;
        public static final int MDTopBarView_md_label_text_size = R.styleable.MDTopBarView_md_label_text_size;
        public static final int MDTopBarView_md_left_image_src = R.styleable.MDTopBarView_md_left_image_src;
        public static final int MDTopBarView_md_right_image_src = R.styleable.MDTopBarView_md_right_image_src;
        public static final int MDTopBarView_md_right_label = R.styleable.MDTopBarView_md_right_label;
        public static final int MDTopBarView_md_right_label_text_color = R.styleable.MDTopBarView_md_right_label_text_color;
        public static final int MDTopBarView_md_right_label_text_size = R.styleable.MDTopBarView_md_right_label_text_size;
        public static final int MDTopBarView_md_title = R.styleable.MDTopBarView_md_title;
        public static final int[] TopBarView = R.styleable.TopBarView;
        public static final int TopBarView_drawable_left_margin = R.styleable.TopBarView_drawable_left_margin;
        public static final int TopBarView_is_left_image_visible = R.styleable.TopBarView_is_left_image_visible;
        public static final int TopBarView_is_right_image_visible = R.styleable.TopBarView_is_right_image_visible;
        public static final int TopBarView_left_image_src = R.styleable.TopBarView_left_image_src;
        public static final int TopBarView_left_label = R.styleable.TopBarView_left_label;
        public static final int TopBarView_left_margin = R.styleable.TopBarView_left_margin;
        public static final int TopBarView_max_ems = R.styleable.TopBarView_max_ems;
        public static final int TopBarView_right_image_src = R.styleable.TopBarView_right_image_src;
        public static final int TopBarView_right_label = R.styleable.TopBarView_right_label;
        public static final int TopBarView_right_margin = R.styleable.TopBarView_right_margin;
        public static final int TopBarView_title = R.styleable.TopBarView_title;
    }
}

package com.renvozo.makeupsenior;

/**
 * Resource ids of this module under the names its code uses; each field is the matching R
 * value.
 */
public final class ResourceIds {

    public static final class ColorRes2 {
        public static final int black = R.color.black;
        public static final int color262626 = R.color.color262626;
        public static final int color9782ff = R.color.color9782ff;
        public static final int color98969c = R.color.color98969c;
        public static final int color_ff5b40 = R.color.color_ff5b40;
        public static final int colora3a3a3 = R.color.colora3a3a3;
        public static final int coloreeeeee = R.color.coloreeeeee;
        public static final int white = R.color.white;
        public static final int white30 = R.color.white30;
        public static final int white50 = R.color.white50;
    }

    public static final class DimenIds {
        public static final int beauty_part_space = R.dimen.beauty_part_space;
        public static final int beauty_part_space_top = R.dimen.beauty_part_space_top;
        public static final int beauty_switch_item_padding = R.dimen.beauty_switch_item_padding;
        public static final int beauty_switch_item_padding_left = R.dimen.beauty_switch_item_padding_left;
    }

    public static final class DrawableIds {
        public static final int beauty_color_default_shape = R.drawable.beauty_color_default_shape;
        public static final int beauty_common_weitiao_keypoint_keypoint_check = R.drawable.beauty_common_weitiao_keypoint_keypoint_check;
        public static final int beauty_common_weitiao_keypoint_normal = R.drawable.beauty_common_weitiao_keypoint_normal;
        public static final int v3_beauty_makeup_select_ic = R.drawable.v3_beauty_makeup_select_ic;
        public static final int v3_beauty_part_mouth_bitelips_bg_sel = R.drawable.v3_beauty_part_mouth_bitelips_bg_sel;
        public static final int v3_beauty_part_mouth_matt_bg_sel = R.drawable.v3_beauty_part_mouth_matt_bg_sel;
        public static final int v3_beauty_part_mouth_moist_bg_sel = R.drawable.v3_beauty_part_mouth_moist_bg_sel;
        public static final int v3_beauty_part_mouth_water_bg_sel = R.drawable.v3_beauty_part_mouth_water_bg_sel;
        public static final int v3_beauty_senior_none_ic = R.drawable.v3_beauty_senior_none_ic;
        public static final int v3_beauty_senior_part_default_drawable = R.drawable.v3_beauty_senior_part_default_drawable;
        public static final int v3_beauty_senior_transparent_shape = R.drawable.v3_beauty_senior_transparent_shape;
    }

    public static final class LayoutIds {
        public static final int beauty_common_makeup_adjust_activity = R.layout.beauty_common_makeup_adjust_activity;
        public static final int beauty_face_lift_fragment = R.layout.beauty_face_lift_fragment;
        public static final int beauty_part_makeup_item = R.layout.beauty_part_makeup_item;
        public static final int beauty_texture_fragment = R.layout.beauty_texture_fragment;
        public static final int save_and_share_advert_fragment = R.layout.save_and_share_advert_fragment;
        public static final int save_and_share_ecommerce_fragment = R.layout.save_and_share_ecommerce_fragment;
        public static final int save_share_product = R.layout.save_share_product;
        public static final int save_share_show_product_activity = R.layout.save_share_show_product_activity;
        public static final int v3_beauty_item_switch_layout = R.layout.v3_beauty_item_switch_layout;
        public static final int v3_beauty_makeup_type_layout = R.layout.v3_beauty_makeup_type_layout;
    }

    public static final class SoundIds {
        public static final int beauty = R.raw.beauty;
    }

    public static final class StringIds {
        public static final int beauty_show_blusher_color = R.string.beauty_show_blusher_color;
        public static final int beauty_show_blusher_type = R.string.beauty_show_blusher_type;
        public static final int cancel = R.string.cancel;
        public static final int data_lost = R.string.data_lost;
        public static final int hand_locate = R.string.hand_locate;
        public static final int locate_tips = R.string.locate_tips;
        public static final int makeup_none = R.string.makeup_none;
        public static final int makeup_unsave_tip = R.string.makeup_unsave_tip;
        public static final int mouth_bit = R.string.mouth_bit;
        public static final int mouth_matt = R.string.mouth_matt;
        public static final int mouth_moist = R.string.mouth_moist;
        public static final int mouth_water = R.string.mouth_water;
        public static final int sure = R.string.sure;
    }

    public static final class StyleIds {
        public static final int FaceDialog = R.style.FaceDialog;
    }

    public static final class ViewIds {
        public static final int beauty_adjust_top_layout_container = R.id.beauty_adjust_top_layout_container;
        public static final int beauty_face_lift_rv = R.id.beauty_face_lift_rv;
        public static final int beauty_part_makeup_click_iv = R.id.beauty_part_makeup_click_iv;
        public static final int beauty_part_makeup_cover_iv = R.id.beauty_part_makeup_cover_iv;
        public static final int beauty_part_makeup_download_iv = R.id.beauty_part_makeup_download_iv;
        public static final int beauty_part_makeup_download_pb = R.id.beauty_part_makeup_download_pb;
        public static final int beauty_part_makeup_full_iv = R.id.beauty_part_makeup_full_iv;
        public static final int beauty_part_makeup_iv = R.id.beauty_part_makeup_iv;
        public static final int beauty_part_makeup_new_iv = R.id.beauty_part_makeup_new_iv;
        public static final int beauty_part_makeup_select_iv = R.id.beauty_part_makeup_select_iv;
        public static final int beauty_part_makeup_tv = R.id.beauty_part_makeup_tv;
        public static final int beauty_type_color_civ = R.id.beauty_type_color_civ;
        public static final int beauty_type_color_disable_cover = R.id.beauty_type_color_disable_cover;
        public static final int beauty_type_color_rl = R.id.beauty_type_color_rl;
        public static final int btn_rotate = R.id.btn_rotate;
        public static final int ppview = R.id.ppview;
        public static final int save_and_share_ecom_root = R.id.save_and_share_ecom_root;
        public static final int save_and_share_product_list = R.id.save_and_share_product_list;
        public static final int save_share_ad_guide_iv = R.id.save_share_ad_guide_iv;
        public static final int save_share_product_description_tv = R.id.save_share_product_description_tv;
        public static final int save_share_product_iv = R.id.save_share_product_iv;
        public static final int save_share_product_look_tv = R.id.save_share_product_look_tv;
        public static final int save_share_product_price_tv = R.id.save_share_product_price_tv;
        public static final int save_share_product_price_unit_tv = R.id.save_share_product_price_unit_tv;
        public static final int save_share_recommend_item_pb = R.id.save_share_recommend_item_pb;
        public static final int save_share_show_product_fl = R.id.save_share_show_product_fl;
        public static final int save_share_show_product_topbar = R.id.save_share_show_product_topbar;
        public static final int tv_locate_tips = R.id.tv_locate_tips;
        public static final int v3_beauty_adjust_back_ibtn = R.id.v3_beauty_adjust_back_ibtn;
        public static final int v3_beauty_adjust_help_tv = R.id.v3_beauty_adjust_help_tv;
        public static final int v3_beauty_adjust_sure_ibtn = R.id.v3_beauty_adjust_sure_ibtn;
        public static final int v3_beauty_part_disable_cover = R.id.v3_beauty_part_disable_cover;
        public static final int v3_beauty_part_makeup_cover_iv = R.id.v3_beauty_part_makeup_cover_iv;
        public static final int v3_beauty_part_makeup_cover_rl = R.id.v3_beauty_part_makeup_cover_rl;
        public static final int v3_beauty_part_makeup_iv = R.id.v3_beauty_part_makeup_iv;
        public static final int v3_beauty_part_makeup_tv = R.id.v3_beauty_part_makeup_tv;
        public static final int v3_beauty_part_mouth_rl = R.id.v3_beauty_part_mouth_rl;
        public static final int v3_beauty_switch_iv = R.id.v3_beauty_switch_iv;
        public static final int v3_beauty_switch_new_iv = R.id.v3_beauty_switch_new_iv;
        public static final int v3_beauty_switch_tv = R.id.v3_beauty_switch_tv;
        public static final int v3_beauty_type_mouth_btn = R.id.v3_beauty_type_mouth_btn;
        public static final int v3_beauty_type_mouth_fl = R.id.v3_beauty_type_mouth_fl;
        public static final int v3_beauty_type_mouth_mode1 = R.id.v3_beauty_type_mouth_mode1;
        public static final int v3_beauty_type_mouth_mode2 = R.id.v3_beauty_type_mouth_mode2;
        public static final int v3_beauty_type_mouth_mode3 = R.id.v3_beauty_type_mouth_mode3;
        public static final int v3_beauty_type_mouth_mode4 = R.id.v3_beauty_type_mouth_mode4;
    }
}

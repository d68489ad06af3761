package com.renvozo.makeupeditor;

/**
 * Resource ids of this module under the names its code uses; each field is the matching R
 * value.
 */
public final class AppResources {

    public static final class ColorRes {
        public static final int colorf3f3f3 = R.color.colorf3f3f3;
    }

    public static final class ColorRes2 {
        public static final int beauty_theme_makeup_normal_text = R.color.beauty_theme_makeup_normal_text;
        public static final int beauty_theme_makeup_transparent_text = R.color.beauty_theme_makeup_transparent_text;
    }

    public static final class DrawableRes {
        public static final int theme_makeup_concrete_none_shape = R.drawable.theme_makeup_concrete_none_shape;
        public static final int theme_makeup_favorite_anim_bg = R.drawable.theme_makeup_favorite_anim_bg;
        public static final int theme_makeup_favorite_anim_ic = R.drawable.theme_makeup_favorite_anim_ic;
    }

    public static final class DrawableRes2 {
        public static final int theme_makeup_category_select_indicator_level_list = R.drawable.theme_makeup_category_select_indicator_level_list;
        public static final int v3_beauty_part_mouth_bitelips_ic = R.drawable.v3_beauty_part_mouth_bitelips_ic;
        public static final int v3_beauty_part_mouth_matt_ic = R.drawable.v3_beauty_part_mouth_matt_ic;
        public static final int v3_beauty_part_mouth_moist_ic = R.drawable.v3_beauty_part_mouth_moist_ic;
        public static final int v3_beauty_part_mouth_water_ic = R.drawable.v3_beauty_part_mouth_water_ic;
    }

    public static final class IdRes {
        public static final int category_iv = R.id.category_iv;
        public static final int category_name_tv = R.id.category_name_tv;
        public static final int category_new_iv = R.id.category_new_iv;
    }

    public static final class LayoutRes {
        public static final int theme_makeup_category_ic_item = R.layout.theme_makeup_category_ic_item;
        public static final int theme_makeup_category_text_item = R.layout.theme_makeup_category_text_item;
    }

    public static final class StringRes2 {
        public static final int mouth_bit = R.string.mouth_bit;
        public static final int mouth_matt = R.string.mouth_matt;
        public static final int mouth_moist = R.string.mouth_moist;
        public static final int mouth_water = R.string.mouth_water;
    }

    public static final class color {
        public static final int white20 = R.color.white20;
    }

    public static final class drawable {
        public static final int makeup_filter_none_shape = R.drawable.makeup_filter_none_shape;
    }

    public static final class string {
        public static final int net_error_content = R.string.net_error_content;
    }
}

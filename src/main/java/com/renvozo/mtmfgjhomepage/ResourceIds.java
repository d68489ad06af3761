package com.renvozo.mtmfgjhomepage;

/**
 * Resource ids of this module under the names its code uses; each field is the matching R
 * value.
 */
public final class ResourceIds {

    public static final class Drawable2 {
        public static final int multi_user_add_btn = R.drawable.multi_user_add_btn;
        public static final int multi_user_man = R.drawable.multi_user_man;
        public static final int multi_user_woman = R.drawable.multi_user_woman;
    }

    public static final class Id {
        public static final int name = R.id.name;
        public static final int pic = R.id.pic;
        public static final int select = R.id.select;
        public static final int setting_main_user_info_sv = R.id.setting_main_user_info_sv;
        public static final int setting_main_user_information_account_tv = R.id.setting_main_user_information_account_tv;
        public static final int setting_main_user_information_header = R.id.setting_main_user_information_header;
        public static final int setting_main_user_information_img_edit = R.id.setting_main_user_information_img_edit;
        public static final int setting_main_user_information_img_header = R.id.setting_main_user_information_img_header;
        public static final int setting_main_user_information_ll = R.id.setting_main_user_information_ll;
        public static final int setting_main_user_information_rl = R.id.setting_main_user_information_rl;
        public static final int user_center_top_text = R.id.user_center_top_text;
    }

    public static final class ImageResIds {
        public static final int ic_pic_user_image = R.drawable.ic_pic_user_image;
    }

    public static final class Layout {
        public static final int user_item = R.layout.user_item;
    }
}

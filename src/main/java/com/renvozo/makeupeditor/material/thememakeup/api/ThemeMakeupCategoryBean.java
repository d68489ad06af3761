package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.bean.BaseBean;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.util.LocaleUtil;

import java.util.List;

/**
 * One theme makeup category as the material service sends it, with its makeups.
 */
public class ThemeMakeupCategoryBean extends BaseBean {
    private String id;
    private String name_zh;
    private String name_tw;
    private String name_en;
    private String desc_zh;
    private String desc_tw;
    private String desc_en;
    private String thumbnail;
    private int type;
    private int is_recommended;
    private int is_ar;
    private List<MakeupBean> makeups;

    /** Picks the text of the interface language: Chinese, traditional Chinese, else English. */
    private static String localized(String zh, String tw, String en) {
        String language = LocaleUtil.getLanguage();
        if ("zh".equals(language)) {
            return zh;
        } else if ("tw".equals(language)) {
            return tw;
        }
        return en;
    }

    private static long parseId(String id) {
        try {
            return id == null ? 0 : Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ThemeMakeupCategory convertToDBEntity() {
        ThemeMakeupCategory category = new ThemeMakeupCategory();
        category.setCategoryId(parseId(id));
        updateDBEntity(category);
        return category;
    }

    /** Copies the server fields onto a stored category; local flags stay. */
    public void updateDBEntity(ThemeMakeupCategory category) {
        category.setName(localized(name_zh, name_tw, name_en));
        category.setDescription(localized(desc_zh, desc_tw, desc_en));
        category.setThumbnail(thumbnail);
        category.setType(type);
        category.setIsRecommend(is_recommended == 1);
        category.setIsArCategory(is_ar == 1);
    }

    public String getId() {
        return id;
    }

    public String getName_zh() {
        return name_zh;
    }

    public String getName_tw() {
        return name_tw;
    }

    public String getName_en() {
        return name_en;
    }

    public String getDesc_zh() {
        return desc_zh;
    }

    public String getDesc_tw() {
        return desc_tw;
    }

    public String getDesc_en() {
        return desc_en;
    }

    public List<MakeupBean> getMakeups() {
        return makeups;
    }

    /**
     * One theme makeup of a category.
     */
    public static class MakeupBean extends BaseBean {
        private String material_id;
        private String title_zh;
        private String title_tw;
        private String title_en;
        private String thumbnail;
        private String cover;
        private String show_minversion;
        private String show_maxversion;
        private String minversion;
        private String maxversion;
        private int update_version;
        private int is_recommended;
        private int sort;
        private int hot_sort;
        private int support_real;
        private int is_ar;
        private int is_half_face;
        private int is_time_limit;
        private int many_face;
        private int makeup_alpha;
        private int real_alpha;
        private int has_music;
        private String pop_pic;
        private String tips;
        private String ad_pic;
        private String ad_url;
        private String ad_type;
        private List<MakeupMaterialBean> materials;

        public ThemeMakeupConcrete convertToDBEntity() {
            ThemeMakeupConcrete concrete = new ThemeMakeupConcrete();
            concrete.setMakeupId(material_id);
            updateDBEntity(concrete);
            return concrete;
        }

        /** Copies the server fields onto a stored concrete; download state and favorite stay. */
        public void updateDBEntity(ThemeMakeupConcrete concrete) {
            concrete.setName(localized(title_zh, title_tw, title_en));
            concrete.setThumbnail(thumbnail);
            concrete.setCover(cover);
            concrete.setMinVersion(minversion);
            concrete.setMaxVersion(maxversion);
            concrete.setUpdateVersion(update_version);
            concrete.setIsRecommend(is_recommended == 1);
            concrete.setSort(sort);
            concrete.setHotSort(hot_sort);
            concrete.setIsSupportReal(support_real == 1);
            concrete.setIsAR(is_ar == 1);
            concrete.setIsHalfFace(is_half_face == 1);
            concrete.setIsTimeLimit(is_time_limit == 1);
            concrete.setManyFace(many_face);
            concrete.setMakeupAlpha(makeup_alpha);
            concrete.setRealTimeAlpha(real_alpha);
            concrete.setHasMusic(has_music == 1);
            concrete.setPopPic(pop_pic);
            concrete.setTips(tips);
            concrete.setAdPic(ad_pic);
            concrete.setAdUrl(ad_url);
            concrete.setAdType(ad_type);
        }

        public String getMaterial_id() {
            return material_id;
        }

        public String getTitle_zh() {
            return title_zh;
        }

        public String getTitle_tw() {
            return title_tw;
        }

        public String getTitle_en() {
            return title_en;
        }

        public String getShow_minversion() {
            return show_minversion;
        }

        public String getShow_maxversion() {
            return show_maxversion;
        }

        public List<MakeupMaterialBean> getMaterials() {
            return materials;
        }
    }
}

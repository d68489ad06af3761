/*
 * Enumerates the makeup parts of the senior editor. Each constant pairs a numeric part id with a
 * display name, a normal and a pressed drawable resource, and a statistic label; getPartEntity
 * maps an id back to its constant. The select flag and the normal drawable can be changed at run
 * time. Because each constant is a single shared instance, such a change is seen by every user of
 * that part.
 */
package com.renvozo.makeupsenior.configuration;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupsenior.R;

public enum PartEntity {


    /**
     * Display names are resolved from string resources once, when the enum class is initialised,
     * and are not looked up again. Ids are unique but not in declaration order, and BEAUTY is the
     * only constant with a negative id.
     */
    BEAUTY(-2, ResourceDirs.getString(R.string.v3_beauty_beauty_tv), R.drawable.v3_beauty_senior_beauty_normal, R.drawable.v3_beauty_senior_beauty_press, "一键美颜"),
    FOUNDATION(1, ResourceDirs.getString(R.string.senior_tv_foundation), R.drawable.v3_beauty_senior_foundation_normal, R.drawable.v3_beauty_senior_foundation_press, "粉底"),
    MOUTH(2, ResourceDirs.getString(R.string.senior_tv_gloss), R.drawable.v3_beauty_senior_mouth_normal, R.drawable.v3_beauty_senior_mouth_press, "唇彩"),
    BRONZERS(6, ResourceDirs.getString(R.string.senior_tv_features), R.drawable.v3_beauty_senior_bronzer_normal, R.drawable.v3_beauty_senior_bronzer_press, "五官立体"),
    EYEBROW(4, ResourceDirs.getString(R.string.senior_tv_eyebrow), R.drawable.v3_beauty_senior_eyebrow_normal, R.drawable.v3_beauty_senior_eyebrow_press, "眉毛"),
    EYE(5, ResourceDirs.getString(R.string.senior_tv_eyeshadow), R.drawable.v3_beauty_senior_eyeshade_normal, R.drawable.v3_beauty_senior_eyeshade_press, "眼影"),
    BlUSHER(3, ResourceDirs.getString(R.string.senior_tv_blusher), R.drawable.v3_beauty_senior_blusher_normal, R.drawable.v3_beauty_senior_blusher_press, "腮红"),
    EYEPUPIL(7, ResourceDirs.getString(R.string.senior_tv_lenses), R.drawable.v3_beauty_senior_eyepupil_normal, R.drawable.v3_beauty_senior_eyepupil_press, "美瞳"),
    ACCESSORIES(8, ResourceDirs.getString(R.string.beauty_senior_part_accessories), R.drawable.v3_beauty_senior_accoss_normal, R.drawable.v3_beauty_senior_accoss_press, "装扮"),
    DOUBLEEYELID(9, ResourceDirs.getString(R.string.beauty_senior_part_doubleeye), R.drawable.v3_beauty_senior_deyel_normal, R.drawable.v3_beauty_senior_deyel_press, "双眼皮"),
    EYELINE(10, ResourceDirs.getString(R.string.senior_tv_eyeline), R.drawable.v3_beauty_senior_eyeline_normal, R.drawable.v3_beauty_senior_eyeline_press, "眼线"),
    EYELASH(11, ResourceDirs.getString(R.string.senior_tv_eyelash), R.drawable.v3_beauty_senior_eyelasher_normal, R.drawable.v3_beauty_senior_eyelasher_press, "睫毛"),
    HAIRCOLOR(12, ResourceDirs.getString(R.string.beauty_senior_part_hair_color), R.drawable.v3_beauty_senior_haircolor_normal, R.drawable.v3_beauty_senior_haircolor_press, "染发");


    int id;
    int normal;
    int press;
    String partName;
    String statisticName;
    /**
     * Mutable state held on the constant itself and therefore shared process-wide; it starts false
     * for every part.
     */
    boolean isSelect = false;

    /**
     * The argument order differs from the field order: the name comes before the two drawable ids.
     */
    PartEntity(int id, String partName, int normal, int press, String statisticName) {
        this.id = id;
        this.partName = partName;
        this.normal = normal;
        this.press = press;
        this.statisticName = statisticName;
    }

    /**
     * Linear scan over all constants. Since ids are unique, the first match is the only one. An id
     * with no part, such as 0, yields null, so callers must check the result.
     */
    public static PartEntity getPartEntity(int id) {
        PartEntity[] entities = PartEntity.values();
        for (PartEntity entity : entities) {
            if (entity.id == id) {
                return entity;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public int getNormal() {
        return normal;
    }

    public String getPartName() {
        return partName;
    }

    public int getPress() {
        return press;
    }

    public String getStatisticName() {
        return statisticName;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Replaces the normal drawable for this part wherever it is read; the pressed drawable has no
     * setter.
     */
    public void setNormal(int normal) {
        this.normal = normal;
    }


}

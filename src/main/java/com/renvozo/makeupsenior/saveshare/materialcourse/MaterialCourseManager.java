package com.renvozo.makeupsenior.saveshare.materialcourse;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.MaterialCourseAd;

/**
 * The makeup course ads (a tutorial page per makeup), as stored by {@link MaterialCourseLoader}.
 */
public class MaterialCourseManager {
    private static final MaterialCourseManager INSTANCE = new MaterialCourseManager();

    public static MaterialCourseManager getInstance() {
        return INSTANCE;
    }

    /** The course ad of the makeup, or null. */
    public MaterialCourseAd getCourseAd(String makeupId) {
        if (makeupId == null) {
            return null;
        }
        for (MaterialCourseAd ad : MakeupDaoManager.getMaterialCourseAdDao().loadAll()) {
            if (makeupId.equals(ad.getMakeupId())) {
                return ad;
            }
        }
        return null;
    }
}

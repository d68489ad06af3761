package com.renvozo.makeupeditor.theme.repo;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupConcreteConfigDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Part configs of the user's own makeups (recent and custom ones), keyed by the concrete id they
 * belong to.
 */
public class ThemeMakeupConfigRepo {

    private static ThemeMakeupConcreteConfigDao dao() {
        return MakeupDaoManager.getThemeMakeupConcreteConfigDao();
    }

    private static List<ThemeMakeupConcreteConfig> findByConcreteId(String concreteId) {
        List<ThemeMakeupConcreteConfig> result = new ArrayList<>();
        if (concreteId == null) {
            return result;
        }
        for (ThemeMakeupConcreteConfig config : dao().loadAll()) {
            if (concreteId.equals(config.getConcreteId())) {
                result.add(config);
            }
        }
        return result;
    }

    /** Replaces the configs stored for the concrete by the given ones. */
    public static synchronized void saveConfigs(String concreteId, List<ThemeMakeupConcreteConfig> configs) {
        deleteByConcreteId(concreteId);
        if (configs == null || configs.isEmpty()) {
            return;
        }
        for (ThemeMakeupConcreteConfig config : configs) {
            config.setConcreteId(concreteId);
        }
        dao().insertOrReplaceInTx(configs);
    }

    /** Deletes every config of the concrete. */
    public static synchronized void deleteByConcreteId(String concreteId) {
        List<ThemeMakeupConcreteConfig> old = findByConcreteId(concreteId);
        if (!old.isEmpty()) {
            dao().deleteInTx(old);
        }
    }
}

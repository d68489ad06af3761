/*
 * Turns the face-makeup choices currently held in the FaceMakeupStore singleton into a saved
 * "recent makeup" entry. saveRecentMakeup creates a random id, and collectConfigs asks
 * createConfigForId for each part in a fixed order; every part with a material becomes a
 * ThemeMakeupConcreteConfig tagged with that id. The entry then joins RecentMakeupQueue, replacing
 * the oldest once the queue holds 10 or more. The entry is stored through RecentMakeupDao and its
 * configs through ThemeMakeupConfigRepo under the same id.
 */
package com.renvozo.makeupsenior.model;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupPreferences;
import com.renvozo.makeupeditor.material.thememakeup.manager.RecentMakeupQueue;
import com.renvozo.makeupeditor.theme.repo.RecentMakeupDao;
import com.renvozo.makeupeditor.theme.repo.ThemeMakeupConfigRepo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RecentMakeupBuilder {
    /** 根据部位 id 构造 ThemeMakeupConcreteConfig, 该部位没有素材时返回 null */
    private ThemeMakeupConcreteConfig createConfigForId(String concreteId, int makeupId) {
        // Parts 1101, 1001 and 401 read their material from getValue, and every other part reads
        // it from getAuxValue.
        long mid;
        if (makeupId == 1101 ||
                makeupId == 1001 ||
                makeupId == 401) {
            mid = FaceMakeupStore.getInstance().getValue(makeupId);
        } else {
            mid = FaceMakeupStore.getInstance().getAuxValue(makeupId);
        }
        // Part 3 is the only part that also tries getValue when the aux lookup gives no positive
        // material id.
        if (mid <= 0 && makeupId == 3) {
            mid = FaceMakeupStore.getInstance().getValue(makeupId);
        }
        // A material id of zero or below means the part has nothing selected, so collectConfigs
        // leaves it out.
        if (mid <= 0) {
            return null;
        }
        // The intensity is looked up by the material id, not by the part id, and is stored in the
        // config's filter field by newConfig.
        ThemeMakeupConcreteConfig config = newConfig(concreteId, mid,
                FaceMakeupStore.getInstance().getIntensityLevel(mid));
        long removeEyebrow = 0L;
        if (makeupId == 4) {
            removeEyebrow = FaceMakeupStore.getInstance()
                                           .getValueOrDefault(402, 0L);
        }
        // Every config gets an explicit flag. For part 4 it is true when the store holds a nonzero
        // value under key 402; for every other part it is false.
        config.setRemoveEyebrow(removeEyebrow != 0);
        long tmpType = 0L;
        if (makeupId == 2) {
            tmpType = FaceMakeupStore.getInstance().getValueOrDefault(201, 0L);
        }
        // The mouth type comes from key 201 only for part 2 and is 0 for every other part. The
        // long is narrowed to int.
        config.setMouthType((int) tmpType);
        return config;
    }

    /** 收集最近编辑中相关的配置, 附加部位只在其主部位存在时收集 */
    private List<ThemeMakeupConcreteConfig> collectConfigs(final String concreteId) {
        // The order of the adds below is the order in which the configs are saved.
        List<ThemeMakeupConcreteConfig> configs = new ArrayList<>();
        ThemeMakeupConcreteConfig faceShape = createConfigForId(concreteId, 1);
        if (faceShape != null) {
            configs.add(faceShape);
        }
        ThemeMakeupConcreteConfig skin = createConfigForId(concreteId, 8);
        if (skin != null) {
            configs.add(skin);
        }
        ThemeMakeupConcreteConfig whitenTeeth = createConfigForId(concreteId, 5);
        if (whitenTeeth != null) {
            configs.add(whitenTeeth);
        }
        ThemeMakeupConcreteConfig removePouch = createConfigForId(concreteId, 9);
        if (removePouch != null) {
            configs.add(removePouch);
        }
        ThemeMakeupConcreteConfig freckles = createConfigForId(concreteId, 6);
        if (freckles != null) {
            configs.add(freckles);
        }
        ThemeMakeupConcreteConfig bodySlimming = createConfigForId(concreteId, 7);
        if (bodySlimming != null) {
            configs.add(bodySlimming);
        }
        // 该部位的强度取自 getFlagLevel
        long mid = FaceMakeupStore.getInstance().getAuxValue(12);
        if (mid > 0) {
            int value = FaceMakeupStore.getInstance().getFlagLevel(mid);
            ThemeMakeupConcreteConfig maleMakeup = newConfig(concreteId, mid, value);
            if (maleMakeup != null) {
                maleMakeup.setFilter(value);
                configs.add(maleMakeup);
            }
        }
        ThemeMakeupConcreteConfig mouth = createConfigForId(concreteId, 2);
        if (mouth != null) {
            configs.add(mouth);
        }
        // Add-on part 401 is only collected when part 4 has a material. If 4 is empty and 401 is
        // set, 401 is dropped.
        ThemeMakeupConcreteConfig eyebrow = createConfigForId(concreteId, 4);
        if (eyebrow != null) {
            configs.add(eyebrow);
            ThemeMakeupConcreteConfig eyebrowAddOn = createConfigForId(concreteId, 401);
            if (eyebrowAddOn != null) {
                configs.add(eyebrowAddOn);
            }
        }
        ThemeMakeupConcreteConfig blush = createConfigForId(concreteId, 10);
        if (blush != null) {
            configs.add(blush);
            ThemeMakeupConcreteConfig blushAddOn = createConfigForId(concreteId, 1001);
            if (blushAddOn != null) {
                configs.add(blushAddOn);
            }
        }
        ThemeMakeupConcreteConfig eyelid = createConfigForId(concreteId, 11);
        if (eyelid != null) {
            // The add-on is looked up before the eyelid is added, but the list order is still
            // eyelid first, then add-on.
            ThemeMakeupConcreteConfig eyelidAddOn = createConfigForId(concreteId, 1101);
            configs.add(eyelid);
            if (eyelidAddOn != null) {
                configs.add(eyelidAddOn);
            }
        }
        // Part 3 is collected only when part 601 has a material.
        ThemeMakeupConcreteConfig eyeliner = createConfigForId(concreteId, 601);
        if (eyeliner != null) {
            configs.add(eyeliner);
            ThemeMakeupConcreteConfig eyelash = createConfigForId(concreteId, 3);
            if (eyelash != null) {
                configs.add(eyelash);
            }
        }
        ThemeMakeupConcreteConfig shadow = createConfigForId(concreteId, 13);
        if (shadow != null) {
            configs.add(shadow);
        }
        ThemeMakeupConcreteConfig necklace = createConfigForId(concreteId, 14);
        if (necklace != null) {
            configs.add(necklace);
        }
        ThemeMakeupConcreteConfig bullet = createConfigForId(concreteId, 17);
        if (bullet != null) {
            configs.add(bullet);
        }

        return configs;
    }

    /**
     * Sets only the id, material and intensity; every other config field keeps its default.
     */
    private ThemeMakeupConcreteConfig newConfig(final String concreteId, long partMaterialId, int intensity) {
        ThemeMakeupConcreteConfig config = new ThemeMakeupConcreteConfig();
        config.setConcreteId(concreteId);
        config.setPartMaterialId(partMaterialId);
        config.setFilter(intensity);
        return config;
    }

    /**
     * Synchronized so that two saves cannot both read the same queue size, which would give them
     * the same name or overfill the queue.
     */
    @Nullable
    @WorkerThread
    public synchronized RecentMakeupConcrete saveRecentMakeup(String thumbPath) {
        // A random id links the entry row to its config rows saved below.
        String concreteId = UUID.randomUUID().toString();
        final List<ThemeMakeupConcreteConfig> configs = collectConfigs(concreteId);
        // If no part has a material, nothing is queued or stored and null is returned.
        if (ListUtils.isEmpty(configs)) {
            return null;
        }
        RecentMakeupConcrete concrete = new RecentMakeupConcrete();
        concrete.setConcreteId(concreteId);
        DownloadStates.setDownloadState(concrete, DownloadState.FINISH);
        concrete.setInsertOrder(System.currentTimeMillis());
        concrete.setThumbnail(thumbPath);
        // The entry is marked half-face only when aux key -5 holds exactly 1.
        final long auxValue = FaceMakeupStore.getInstance().getAuxValue(-5);
        concrete.setIsHalfFace(auxValue == 1L);
        int currentSize = RecentMakeupQueue.getInstance().size();
        // Names follow the queue size: an empty queue gives "01", and a queue of 9 gives "10".
        if (currentSize < 10) {
            concrete.setName(twoDigits(currentSize + 1));
            RecentMakeupQueue.getInstance().offer(concrete);
        } else {
            // When the queue is full, the newest entry reuses the name of the evicted one, so
            // names stay between "01" and "10". The evicted entry is also deleted from the
            // database.
            RecentMakeupConcrete oldest = RecentMakeupQueue.getInstance().poll();
            // If poll returns null, the new entry is not queued and gets no name, yet it is still
            // inserted below.
            if (oldest != null) {
                concrete.setName(oldest.getName());
                RecentMakeupDao.delete(oldest);
                RecentMakeupQueue.getInstance().offer(concrete);
            }
        }
        // The entry row is written before its configs, and the recent-makeup flag is set only
        // after both are written.
        RecentMakeupDao.insert(concrete);
        ThemeMakeupConfigRepo.saveConfigs(concreteId, configs);
        ThemeMakeupPreferences.setHasRecentMakeup();
        return concrete;
    }

    /**
     * Left-pads to two digits: 3 gives "03", and 10 gives "10".
     */
    private String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}

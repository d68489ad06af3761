/*
 * Caches the makeup materials offered for each part position, built from MaterialRepository the
 * first time a position is asked for. Most lists get a leading "none" entry, and several are
 * sorted by materialComparator. The eyebrow, eyeliner and eyelash color positions fall back to
 * bundled asset JSON when the repository returns nothing. addMaterial merges finished downloads
 * into the cached list and resetDownloadState marks one for download again; both work under the
 * same lock as getMaterials. clearCache makes the next request rebuild from the repository.
 */
package com.renvozo.makeupsenior.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.local.part.LocalMaterialBean;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;
import com.renvozo.makeupsenior.ResourceIds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MaterialListCache {
    /**
     * Keyed by native part position. getMaterials hands out the cached list itself, so changes
     * made by a caller show up in later calls.
     */
    private SparseArray<List<ThemeMakeupMaterial>> materialsByPosition = new SparseArray<>();
    /**
     * resetDownloadState and addMaterial call getMaterials while already holding this lock. This
     * works because Java monitors are reentrant.
     */
    private final Object lock = new Object();
    /**
     * Orders by rank first. Within the selfie rank it orders by realSort, and within any other
     * rank by insertion order.
     */
    private Comparator<ThemeMakeupMaterial> materialComparator = new Comparator<ThemeMakeupMaterial>() {

        // The first test that matches decides the rank, so a recommended material that is also
        // local ranks 1. The none entry (id -1) ranks -1 and always sorts first, followed by
        // recommended (1), local (2), downloaded (3), selfie (4) and all others (5).
        private int rankOf(ThemeMakeupMaterial material) {
            if (material.getMaterialId() == -1L) {
                return -1;
            }

            if (material.getIsRecommend()) {
                return 1;
            }

            if (material.getIsLocal()) {
                return 2;
            }

            if (DownloadStates.getDownloadState(material) == DownloadState.FINISH) {
                return 3;
            }

            if (material.getIsSelfie()) {
                return 4;
            }

            return 5;
        }

        @Override
        public int compare(ThemeMakeupMaterial o1, ThemeMakeupMaterial o2) {
            int o1Rank = rankOf(o1);
            int o2Rank = rankOf(o2);

            // Ranks only range from -1 to 5, so the subtraction just tests whether they differ.
            if (o1Rank - o2Rank != 0) {
                return Integer.compare(o1Rank, o2Rank);
            } else {
                if (o1Rank == 4) {
                    // 自拍：比较 realSort
                    return Integer.compare(o1.getRealSort(), o2.getRealSort());
                } else {
                    // Ascending insert order, so a material inserted earlier comes first among
                    // ties.
                    return Long.compare(o1.getInsertOrder(), o2.getInsertOrder());
                }
            }
        }
    };

    private static class InstanceHolder {
        private static final MaterialListCache INSTANCE = new MaterialListCache();
    }

    public static MaterialListCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MaterialListCache() {

    }

    /**
     * Only positions 1101, 1001 and 401 map to an asset file; any other position returns an empty
     * list.
     */
    private List<ThemeMakeupMaterial> loadLocalMaterials(int partPosition) {
        InputStream inputStream = null;
        List<ThemeMakeupMaterial> list = new ArrayList<>();
        String jsonPath = null;
        PartPosition part = null;
        switch (partPosition) {
            case 1101:
                jsonPath = "senior_materials/color_eyelash.json";
                part = PartPosition.EYE_LASH_COLOR;
                break;
            case 1001:
                jsonPath = "senior_materials/color_eyeline.json";
                part = PartPosition.EYE_LINER_COLOR;
                break;
            case 401:
                jsonPath = "senior_materials/color_eyebrow.json";
                part = PartPosition.EYE_BROW_COLOR;
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(jsonPath)) {
            try {
                inputStream = FileUtils.openAsset(BaseApplication.getApplication(), jsonPath);
                String json = FileUtils.readAsString(inputStream);
                List<LocalMaterialBean> temp = GsonUtils.fromJsonList(json, LocalMaterialBean.class);
                if (temp != null && temp.size() > 0) {
                    // Each bundled entry takes the next value after the current time, for example
                    // T+1 and then T+2. This gives rising insert orders that keep file order when
                    // the comparator finds a tie.
                    long localInsetOrder = System.currentTimeMillis();
                    for (LocalMaterialBean bean : temp) {
                        long id;
                        try {
                            // A bean whose ID does not parse as a long is skipped without stopping
                            // the others.
                            id = Long.parseLong(bean.getID());
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        ThemeMakeupMaterial localMaterial = new ThemeMakeupMaterial();
                        localMaterial.setMaterialId(id);
                        localMaterial.setUpdateVersion(0);
                        // Marked finished and local, so a bundled entry ranks 2 and
                        // resetDownloadState never resets it.
                        DownloadStates.setDownloadState(localMaterial, DownloadState.FINISH);
                        localMaterial.setStaticsId(bean.getStaticsID());
                        localMaterial.setColor(bean.getCoverColor());
                        // Language code 1 takes the zh title, 2 takes the tw title, and any other
                        // code takes the en title.
                        switch (AppConfig.getLanguage(true)) {
                            case 1: {
                                localMaterial.setTitle(bean.getTitle_zh());
                                break;
                            }
                            case 2: {
                                localMaterial.setTitle(bean.getTitle_tw());
                                break;
                            }
                            default: {
                                localMaterial.setTitle(bean.getTitle_en());
                                break;
                            }
                        }
                        // part is non-null here, because jsonPath is only set together with it.
                        localMaterial.setNativePosition(part.getNativeValue());
                        localMaterial.setIsLocal(true);
                        localMaterial.setNeedShow(true);
                        localMaterial.setThumbnail(bean.getIcon());
                        localMaterial.setInsertOrder(++localInsetOrder);
                        localMaterial.setPartPosition(part.getValue());
                        list.add(localMaterial);
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            } finally {
                FileUtils.closeQuietly(inputStream);
            }
        }
        return list;
    }

    @NonNull
    private ThemeMakeupMaterial createNoneMaterial() {
        ThemeMakeupMaterial none = new ThemeMakeupMaterial();
        none.setMaterialId(-1L);
        none.setTitle(BaseApplication.getApplication().getString(ResourceIds.StringIds.makeup_none));
        return none;
    }

    /**
     * The first call for a position builds and caches its list. Later calls return the cached
     * object until clearCache runs.
     */
    public List<ThemeMakeupMaterial> getMaterials(int partPosition) {
        synchronized (lock) {
            List<ThemeMakeupMaterial> list = materialsByPosition.get(partPosition);
            if (list == null) {
                ThemeMakeupMaterial none = createNoneMaterial();
                switch (partPosition) {
                    // Positions 1 and 7 to 12 keep repository order, with none placed in front and
                    // no sort.
                    case 1:

                        list = MaterialRepository.findByCode("1");
                        list.add(0, none);
                        materialsByPosition.append(1, list);
                        break;
                    case 2:
                        list = MaterialRepository.findByCode("2");
                        list.add(0, none);
                        Collections.sort(list, materialComparator);
                        materialsByPosition.append(2, list);
                        break;
                    case 3:
                        // Position 3 is sorted but has no none entry.
                        list = MaterialRepository.findByCode("3");
                        Collections.sort(list, materialComparator);
                        materialsByPosition.append(3, list);

                        break;
                    case 4:
                        list = MaterialRepository.findByCode("4");
                        list.add(0, none);
                        Collections.sort(list, materialComparator);
                        materialsByPosition.append(4, list);
                        break;
                    case 5:
                        list = MaterialRepository.findByCode("5");
                        list.add(0, none);
                        Collections.sort(list, materialComparator);
                        materialsByPosition.append(5, list);
                        break;
                    case 6:
                        list = MaterialRepository.findByCode("6");
                        list.add(0, none);
                        Collections.sort(list, materialComparator);
                        materialsByPosition.append(6, list);
                        break;
                    case 7:
                        list = MaterialRepository.findByCode("7");
                        list.add(0, none);
                        materialsByPosition.append(7, list);
                        break;
                    case 8:
                        list = MaterialRepository.findByCode("8");
                        list.add(0, none);
                        materialsByPosition.append(8, list);
                        break;
                    case 9:
                        list = MaterialRepository.findByCode("9");
                        list.add(0, none);
                        materialsByPosition.append(9, list);
                        break;
                    case 10:
                        list = MaterialRepository.findByCode("10");
                        list.add(0, none);
                        materialsByPosition.append(10, list);
                        break;
                    case 11:
                        list = MaterialRepository.findByCode("11");
                        list.add(0, none);
                        materialsByPosition.append(11, list);
                        break;
                    case 12:
                        list = MaterialRepository.findByCode("12");
                        list.add(0, none);
                        materialsByPosition.append(12, list);
                        break;
                    case 401:
                        // Color positions use the level query and add no none entry. They read the
                        // bundled assets only when the repository list is empty and the build is
                        // not for testers.
                        list = MaterialRepository.findByCodeAndLevel("401");
                        if (ListUtils.isEmpty(list) && !AppConfig.isForTester()) {
                            list = loadLocalMaterials(401);
                        }
                        materialsByPosition.append(401, list);
                        break;
                    case 1001:
                        list = MaterialRepository.findByCodeAndLevel("1001");
                        if (ListUtils.isEmpty(list) && !AppConfig.isForTester()) {
                            list = loadLocalMaterials(1001);
                        }
                        materialsByPosition.append(1001, list);
                        break;
                    case 1101:
                        list = MaterialRepository.findByCodeAndLevel("1101");
                        if (ListUtils.isEmpty(list) && !AppConfig.isForTester()) {
                            list = loadLocalMaterials(1101);
                        }
                        materialsByPosition.append(1101, list);
                        break;
                    case 601:
                        list = MaterialRepository.findByCode("601");
                        list.add(0, none);
                        Collections.sort(list, materialComparator);
                        materialsByPosition.append(601, list);
                        break;
                    default:
                        break;
                }
                // An unknown position gets a new empty list that is not cached, so each call
                // returns a different list.
                if (null == list) {
                    list = new ArrayList<>();
                }
            }
            return list;
        }
    }

    /**
     * Only the first matching material that is not local is reset to INIT, and that change is
     * saved to the repository.
     */
    public void resetDownloadState(long materialId, int position) {
        synchronized (lock) {
            List<ThemeMakeupMaterial> list = getMaterials(position);
            if (null == list) {
                return;
            }
            for (ThemeMakeupMaterial material : list) {
                if (materialId == material.getMaterialId() && !material.getIsLocal()) {
                    DownloadStates.setDownloadState(material, DownloadState.INIT);
                    MaterialRepository.save(material);
                    break;
                }
            }
        }
    }

    /**
     * Only materials that are shown, inside their version range and fully downloaded are merged.
     */
    public void addMaterial(ThemeMakeupMaterial material) {
        if (null == material) {
            return;
        }
        if (!material.getNeedShow() || !VersionUtil.isVersionInRange(material.getMaxVersion(), material.getMinVersion())) {
            return;
        }
        if (DownloadStates.getDownloadState(material) != DownloadState.FINISH) {
            return;
        }
        // Chooses the list by native position, which loads and caches it if that has not happened
        // yet.
        int position = material.getNativePosition();
        synchronized (lock) {
            List<ThemeMakeupMaterial> list = getMaterials(position);
            if (null != list) {
                // contains uses ThemeMakeupMaterial's equals, so a material already present is not
                // added again.
                boolean contains = list.contains(material);
                if (contains) {
                    return;
                }
            }
            if (null != list) {
                list.add(material);
                Collections.sort(list, materialComparator);
                // Storing the list again also caches the new list that an unknown position
                // returns.
                materialsByPosition.append(position, list);
            }
        }
    }

    /**
     * Later getMaterials calls rebuild every list from the repository and assets.
     */
    public void clearCache() {
        synchronized (lock) {
            if (null != materialsByPosition) {
                materialsByPosition.clear();
            }
        }
    }
}

/*
 * Picks theme makeup items at random, either evenly from downloaded categories or in proportion to
 * stored weights. An item is usable only when its version range fits and its download state is
 * FINISH. randomConcrete applies that check per category, and buildWeightList applies it to the
 * WeightStore list together with real-time and non-AR filters. The output of buildWeightList can
 * be passed to randomWeight, which walks the cumulative weights and returns the hit's ids in a
 * WeightResult.
 */
package com.renvozo.makeupeditor.material.thememakeup.helper;

import android.os.SystemClock;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupWeight;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;
import com.renvozo.makeupeditor.theme.repo.WeightStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 负责从主题妆中随机取一个
 */

public class ThemeMakeupRandomPicker {

    private static final String LOG_TAG = "Debug_" + ThemeMakeupRandomPicker.class.getSimpleName();

    /**
     * 随机拿主题妆的单个妆
     *
     * @param onlyRealTime 是否只限制能实时妆
     * @return 妆合集中的所有妆根据版本支持和是否下载进行过滤，返回随机的一个，如果都不可用则返回null
     */
    public static ThemeMakeupConcrete randomConcrete(boolean onlyRealTime, List<ThemeMakeupCategory> categoryList) {
        List<ThemeMakeupConcrete> themeMakeupConcreteList = new ArrayList<>();
        for (ThemeMakeupCategory themeMakeupCategory : categoryList) {
            // A category whose id is not positive, or that is not downloaded, is skipped whole, so
            // none of its items can be picked.
            if (themeMakeupCategory.getCategoryId() > 0 && themeMakeupCategory.getIsDownloaded()) {
                List<ThemeMakeupConcrete> themeMakeupConcretes = themeMakeupCategory.getConcreteList(onlyRealTime);
                for (ThemeMakeupConcrete themeMakeupConcrete : themeMakeupConcretes) {
                    if (isConcreteUsable(themeMakeupConcrete)) {
                        // Checked for each item even though the list was fetched with
                        // onlyRealTime, so a non-real-time item is never returned while the flag
                        // is set.
                        if (onlyRealTime && !themeMakeupConcrete.getIsSupportReal()) {
                            continue;
                        }
                        themeMakeupConcreteList.add(themeMakeupConcrete);
                    }
                }
            }
        }
        if (themeMakeupConcreteList.isEmpty()) {
            return null;
        }
        // Every collected item is equally likely; with 5 items, nextInt(5) yields 0 to 4.
        int randomIndex = new Random().nextInt(themeMakeupConcreteList.size());
        return themeMakeupConcreteList.get(randomIndex);
    }

    private static boolean isConcreteUsable(ThemeMakeupConcrete themeMakeupConcrete) {
        return VersionUtil.isVersionInRange(themeMakeupConcrete.getMaxVersion(), themeMakeupConcrete.getMinVersion())
                && (DownloadStates.getDownloadState(themeMakeupConcrete) == DownloadState.FINISH);
    }

    /**
     * 根据权重随机主题妆单个妆，并返回结果，返回null表示随机失败，一般是因为权重和为0或权重列表为空
     *
     * @param themeMakeupWeightList 主题妆权重列表
     * @param excludeId             不参与随机的妆id，可为null
     *
     * @return 有权重和但是主题妆单个妆不存在或者随机失败，都会返回null
     */
    public static WeightResult randomWeight(List<ThemeMakeupWeight> themeMakeupWeightList, String excludeId) {
        if (themeMakeupWeightList == null || themeMakeupWeightList.isEmpty()) {
            Debug.log(LOG_TAG, "randomWeight()...themeMakeupWeightList is null or empty");
            return null;
        }

        int weightSum = 0;
        for (ThemeMakeupWeight themeMakeupWeight : themeMakeupWeightList) {
            // The excluded id adds nothing to the sum; if it was the only weighted entry, the sum
            // is 0 and null is returned.
            if(excludeId!=null&&excludeId.equals(themeMakeupWeight.getId())){
                continue;
            }
            weightSum += themeMakeupWeight.getWeight();
        }
        if (weightSum == 0) {
            Debug.log(LOG_TAG, "randomWeight()...weightSum == 0");
            return null;
        }
        // nextInt needs a positive bound, which is why a zero sum returns before this line.
        int randomWeight = new Random().nextInt(weightSum);
        Debug.log(LOG_TAG, "randomWeight()...weightSum=" + weightSum + ",randomWeight=" + randomWeight);

        int offset = 0;
        for (ThemeMakeupWeight themeMakeupWeight : themeMakeupWeightList) {
            // The same entries are skipped here as in the sum, so the offsets match it.
            if(excludeId!=null&&excludeId.equals(themeMakeupWeight.getId())){//排除已选中的妆
                continue;
            }
            int weight = themeMakeupWeight.getWeight();
            // Each entry owns the range [offset, offset + weight). For example, with A=2, B=3 and
            // C=5 and B excluded, the sum is 7; A covers 0 to 1 and C covers 2 to 6, so a draw of
            // 4 picks C. A zero weight covers nothing.
            if (randomWeight >= offset && randomWeight < offset + weight) {
                // 命中
                String id = themeMakeupWeight.getId();
                // 查询主题妆单个妆信息
                ThemeMakeupConcrete themeMakeupConcrete = ConcreteStore.findById(id);
                // A hit whose id is missing from ConcreteStore ends the draw with null instead of
                // drawing again.
                if (themeMakeupConcrete == null) {
                    Debug.log(LOG_TAG, "randomWeight()...query result unusable,makeupId=" + id);
                    return null;
                }
                WeightResult weightResult = new WeightResult(themeMakeupConcrete.getMakeupId(), themeMakeupConcrete.getCategoryId());
                Debug.log(LOG_TAG, "randomWeight()...weightResult=" + weightResult);
                return weightResult;
            }
            offset += weight;
        }
        // 有权重和但是主题妆单个妆不存在或者随机失败，都会返回null
        return null;
    }

    /**
     * 建立主题妆权重列表
     */
    public static List<ThemeMakeupWeight> buildWeightList(boolean onlyRealTime) {
        // 建立权重列表
        long time = SystemClock.elapsedRealtime();
        List<ThemeMakeupWeight> themeMakeupWeightList = WeightStore.findAll();
        // 过滤权重列表里不合规的单个妆
        Iterator<ThemeMakeupWeight> iterator = themeMakeupWeightList.iterator();
        while (iterator.hasNext()) {
            ThemeMakeupWeight weight = iterator.next();
            String themeMakeupId = weight.getId();
            ThemeMakeupConcrete themeMakeupConcrete = ConcreteStore.findById(themeMakeupId);
            // Removal goes through the iterator so entries can be dropped while walking the list.
            // The returned list is the one WeightStore.findAll gave, with the failing entries
            // removed.
            if (themeMakeupConcrete == null || !isConcreteUsable(themeMakeupConcrete)//主题妆不可用
                    || (onlyRealTime && !themeMakeupConcrete.getIsSupportReal()) //只取支持实时的
                    || themeMakeupConcrete.getIsFromArCategory()//取自己分类（即非ar）的
                    ) {
                iterator.remove();
            }
        }
        Debug.log(LOG_TAG, "buildThemeMakeupWeight()...time=" + (SystemClock.elapsedRealtime() - time) + "ms");
        return themeMakeupWeightList;
    }

    /**
     * Carries the picked item's makeup id and category id, both taken from the ConcreteStore
     * record rather than from the weight entry.
     */
    public static class WeightResult {
        public String makeupId;
        public long categoryId;

        WeightResult(String makeupId, long categoryId) {
            this.makeupId = makeupId;
            this.categoryId = categoryId;
        }

        @Override
        public String toString() {
            return "WeightResult{" +
                    "makeupId=" + makeupId +
                    ", categoryId=" + categoryId +
                    '}';
        }
    }

}

/*
 * Turns server category responses into stored categories and their concretes.
 * syncCategoriesWithFlag and syncCategoriesFromWrapper follow the same path: merge each category
 * bean into the stored row with its id or into a fresh one, build its concretes through
 * buildConcreteList, wipe the old set, save the new one, then post an event. The first holds
 * listLock and replaces the regular set; the second holds wrapperLock and replaces the AR set.
 * convertCategories builds localized categories through buildLocalizedConcretes, marks them
 * downloaded, and holds no lock and wipes nothing. Insert orders count up from the current time,
 * so later items sort after earlier ones.
 */
package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.util.LocaleUtil;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupeditor.material.thememakeup.holder.FlagHolder;
import com.renvozo.makeupeditor.material.thememakeup.holder.ThemeMakeupDataChangedEvent;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupPreferences;
import com.renvozo.makeupeditor.theme.repo.CategoryStore;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ThemeMakeupLoader {
    /**
     * Guards the regular category set. syncCategoriesWithFlag writes it under this lock and
     * ThemeMakeupCategoryManager.getCategories reads it under the same lock, so a reader never
     * lands between the clear and the save.
     */
    public static final Object listLock = new Object();
    /**
     * Guards the AR set, which syncCategoriesFromWrapper writes and
     * ThemeMakeupCategoryManager.getArConcretes reads.
     */
    public static final Object wrapperLock = new Object();
    /** The lock other modules take around reads of the regular categories. */
    public static final Object LOCK = listLock;

    /**
     * 同步 AR 分类数据并存储
     */
    public static List<ThemeMakeupCategory> syncCategoriesFromWrapper(ThemeMakeupCategoryWrapperBean arCategoryWrapperBean) {
        synchronized (wrapperLock) {
            // The request is recorded as successful before any parsing, even if the response
            // carries no data.
            ThemeMakeupPreferences.setRequestArCategorySuccess();
            List<ThemeMakeupCategory> categories = new ArrayList<>();
            final List<ThemeMakeupCategoryBean> data = arCategoryWrapperBean.getData();
            if (data != null) {
                long index = System.currentTimeMillis();
                final int count = data.size();
                for (int i = 0; i < count; i++) {
                    ThemeMakeupCategoryBean categoryBean = data.get(i);

                    // This lookup runs before clearArCategories below, so fields that
                    // updateDBEntity leaves alone carry over into the rebuilt row. Moving the
                    // clear ahead of the loop would turn every category into a new one.
                    ThemeMakeupCategory category = CategoryStore.findCategory(categoryBean.getId());

                    if (category == null) {// 如果没有本地数据则新建
                        category = categoryBean.convertToDBEntity();
                        category.setIsNew(true);
                        category.setIsUpdate(true);
                    } else {
                        categoryBean.updateDBEntity(category);
                    }

                    // Example: with the clock at 1000, three categories get insert orders 1001,
                    // 1002 and 1003, which keeps server order.
                    category.setInsertOrder(++index);

                    categories.add(category);

                    buildConcreteList(category, categoryBean.getMakeups());
                }
            }

            // Both AR tables are emptied even when data is null, so a response without data leaves
            // no AR categories stored.
            CategoryStore.clearArCategories();
            ConcreteStore.clearArConcretes();

            // 存储 categories
            CategoryStore.saveCategories(categories);
            for (ThemeMakeupCategory category : categories) {
                ConcreteStore.saveConcretes(category.getConcreteList());
            }

            // 广播更新
            EventBus.getDefault().post(new ThemeMakeupDataChangedEvent());

            return categories;
        }
    }

    /**
     * 将分类 bean 转换为本地化的分类并存储，全部标记为已下载
     */
    public static List<ThemeMakeupCategory> convertCategories(List<ThemeMakeupCategoryBean> data) {
        final List<ThemeMakeupCategory> categories = new ArrayList<>();
        if (data != null) {
            int size = data.size();
            long index = System.currentTimeMillis();
            // downloadTime starts at now plus size and is decremented before use. With size 3 and
            // now 1000, the categories get 1002, 1001 and 1000, so the first in the list looks the
            // most recently downloaded.
            long downloadTime = index + size;
            for (int i = 0; i < size; i++) {
                ThemeMakeupCategoryBean categoryBean = data.get(i);

                ThemeMakeupCategory category = categoryBean.convertToDBEntity();


                category.setInsertOrder(++index);

                // Any language other than zh or tw falls back to the English name and description.
                String language = LocaleUtil.getLanguage();

                String name;
                String desc;

                if (language.equals("zh")) {// 中文界面
                    name = categoryBean.getName_zh();
                    desc = categoryBean.getDesc_zh();
                } else if (language.equals("tw")) {// 繁体界面
                    name = categoryBean.getName_tw();
                    desc = categoryBean.getDesc_tw();
                } else { // 其他语言界面
                    name = categoryBean.getName_en();
                    desc = categoryBean.getDesc_en();
                }

                // 构建本地化使用的category
                category.setIsUpdate(true);
                category.setName(name);
                category.setDescription(desc);

                categories.add(category);

                // Concretes are saved inside buildLocalizedConcretes, one category at a time,
                // while the categories are saved together after the loop.
                buildLocalizedConcretes(category, categoryBean.getMakeups());

                // 更新 下载状态 和 时间
                category.setIsDownloaded(true);
                category.setDownloadTime(--downloadTime);
            }

            // The save and the FlagHolder post happen only for non-null data. An empty list still
            // posts.
            CategoryStore.saveCategories(categories);

            // 通知允许更新
            EventBus.getDefault().post(new FlagHolder(true, false));
        }

        return categories;
    }

    /**
     * Builds one category's concretes with titles in the current UI language, parses each makeup's
     * materials into its concrete, then saves the list and attaches it to the category. concretes
     * must not be null, because its size is read directly.
     */
    private static void buildLocalizedConcretes(ThemeMakeupCategory category, List<ThemeMakeupCategoryBean.MakeupBean> concretes) {
        final List<ThemeMakeupConcrete> concreteList = new ArrayList<>();

        long subIndex = System.currentTimeMillis();

        for (int i = 0; i < concretes.size(); i++) {
            ThemeMakeupCategoryBean.MakeupBean makeupBean = concretes.get(i);

            ThemeMakeupConcrete concrete = makeupBean.convertToDBEntity();
            concrete.setInsertOrder(++subIndex);

            String concreteName;
            String language = LocaleUtil.getLanguage();
            if (language.equals("zh")) {
                concreteName = makeupBean.getTitle_zh();
            } else if (language.equals("tw")) {
                concreteName = makeupBean.getTitle_tw();
            } else {
                concreteName = makeupBean.getTitle_en();
            }
            concrete.setName(concreteName);
            concrete.setCategoryId(category.getCategoryId());
            concreteList.add(concrete);

            final List<MakeupMaterialBean> materials = makeupBean.getMaterials();
            if (materials != null) {
                // A makeup without materials keeps whatever convertToDBEntity gave its concrete.
                MakeupConfigParser.parse(concrete, materials);
            }
        }

        ConcreteStore.saveConcretes(concreteList);

        category.setConcreteList(concreteList);
    }

    /**
     * 同步分类数据并存储，根据接口返回的 flag 判断是否有新美妆
     */
    public static List<ThemeMakeupCategory> syncCategoriesWithFlag(ThemeMakeupCategoryWrapperBean data) {
        synchronized (listLock) {
            ThemeMakeupPreferences.setRequestCategorySuccess();

            final List<ThemeMakeupCategory> categories = new ArrayList<>();
            final List<ThemeMakeupCategoryBean> categoryBeans = data.getData();
            if (categoryBeans != null) {
                long index = System.currentTimeMillis();
                final int count = categoryBeans.size();
                for (int i = 0; i < count; i++) {
                    ThemeMakeupCategoryBean categoryBean = categoryBeans.get(i);

                    ThemeMakeupCategory category = CategoryStore.findCategory(categoryBean.getId());

                    if (category == null) {// 如果没有本地数据则新建
                        category = categoryBean.convertToDBEntity();
                        category.setIsNew(true);
                        category.setIsUpdate(true);
                    } else {
                        categoryBean.updateDBEntity(category);
                    }

                    category.setInsertOrder(++index);

                    categories.add(category);

                    buildConcreteList(category, categoryBean.getMakeups());
                }
            }

            // Clearing comes after every findCategory and findConcrete lookup in the loop, so
            // existing rows can still be merged into before they are wiped.
            CategoryStore.clearCategories();
            ConcreteStore.clearConcretes();

            // 存储 categories
            CategoryStore.saveCategories(categories);
            for (ThemeMakeupCategory category : categories) {
                ConcreteStore.saveConcretes(category.getConcreteList());
            }

            String flag = data.getFlag();
            // 不管记录的 flag 是否不同 都要保存
            boolean isFlagDifferent = !ThemeMakeupPreferences.getCategoryApiUpdateFlag().equals(flag);
            ThemeMakeupPreferences.setCategoryApiUpdateFlag(flag);

            if (isFlagDifferent && !ThemeMakeupPreferences.hasNewThemeMakeup()) {
                ThemeMakeupPreferences.setHasNewThemeMakeup(true);
            }

            // 通知允许更新
            EventBus.getDefault().post(new FlagHolder(true, ThemeMakeupPreferences.hasNewThemeMakeup()));
            return categories;
        }
    }

    /**
     * Merges one category's makeup beans into stored or new concretes, and marks the category
     * downloaded when any kept concrete is in FINISH state. concretes must not be null.
     */
    private static void buildConcreteList(ThemeMakeupCategory category, List<ThemeMakeupCategoryBean.MakeupBean> concretes) {
        final List<ThemeMakeupConcrete> concreteList = new ArrayList<>();

        long subIndex = System.currentTimeMillis();
        boolean isDownload = false;

        for (int i = 0; i < concretes.size(); i++) {
            ThemeMakeupCategoryBean.MakeupBean makeupBean = concretes.get(i);

            // Beans outside the show version range are dropped entirely. Note the argument order:
            // max first, then min.
            if (VersionUtil.isVersionInRange(makeupBean.getShow_maxversion(), makeupBean.getShow_minversion())) {
                ThemeMakeupConcrete currentConcrete = ConcreteStore.findConcrete(makeupBean.getMaterial_id());
                if (currentConcrete != null) {
                    int oldUpdateVersion = currentConcrete.getUpdateVersion();

                    makeupBean.updateDBEntity(currentConcrete);

                    // 版本更新则重置下载状态和收藏
                    if (oldUpdateVersion < currentConcrete.getUpdateVersion()) {
                        DownloadStates.setDownloadState(currentConcrete, DownloadState.INIT);
                        currentConcrete.setIsFavorite(false);
                    }
                } else {
                    currentConcrete = makeupBean.convertToDBEntity();
                    // A concrete not seen before marks its category as updated; the concrete
                    // itself gets no new mark.
                    category.setIsUpdate(true);
                }

                currentConcrete.setInsertOrder(++subIndex);
                currentConcrete.setCategoryId(category.getCategoryId());
                concreteList.add(currentConcrete);

                // Once one FINISH concrete is found the check stops, so isDownload ends up true if
                // any kept concrete is downloaded.
                if (!isDownload) {
                    isDownload = DownloadStates.getDownloadState(currentConcrete) == DownloadState.FINISH;
                }
            }
        }

        // 重新注入子层级
        category.setConcreteList(concreteList);
        // If every bean is filtered out, the list is empty and the category counts as not
        // downloaded.
        category.setIsDownloaded(isDownload);
    }

}

/*
 * Assembles the category list the makeup UI shows: synthetic favorite, recent, hot, AR and manager
 * categories around the regular categories read from the stores. The singleton caches the
 * synthetic category objects and refills their concrete lists on each getCategories call. The
 * exception is recent, whose list loads once until resetRecentConcretes or refresh. getCategories
 * holds ThemeMakeupLoader.listLock, so it never reads the stores while syncCategoriesWithFlag
 * rebuilds them. The none concrete is built once and recognized by isNoneMakeup through its makeup
 * id.
 */
package com.renvozo.makeupeditor.material.thememakeup.manager;

import android.support.annotation.NonNull;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.res.ResourcesUtils;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.R;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupLoader;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupAutoDownloader;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupPreferences;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;
import com.renvozo.makeupeditor.theme.repo.RecentMakeupDao;
import com.renvozo.makeupeditor.theme.repo.CategoryStore;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 类别数据管理
 */
public class ThemeMakeupCategoryManager {

    private List<String> names;
    private ThemeMakeupCategory collectCategory;
    private ThemeMakeupCategory hotCategory;
    private ThemeMakeupCategory managerCategory;
    private ThemeMakeupCategory recentCategory;
    private ThemeMakeupCategory arCategory;
    private ThemeMakeupConcrete noneConcrete;

    private final static class CategoryManagerHolder {
        private final static ThemeMakeupCategoryManager instance = new ThemeMakeupCategoryManager();
    }

    private ThemeMakeupCategoryManager() {
        names = new ArrayList<>();
    }

    public static ThemeMakeupCategoryManager getInstance() {
        return CategoryManagerHolder.instance;
    }

    /**
     * Matches the makeup id that getNoneConcrete assigns. A null concrete gives false.
     */
    public static boolean isNoneMakeup(ThemeMakeupConcrete concrete) {
        return concrete != null && "-1".equals(concrete.getMakeupId());
    }

    /**
     * 加载所有类别 和 类别下的子项
     *
     * @param isAr ar Ui 将使用下载项
     * @return 所有分类，包括下载的单个补妆
     */
    @NonNull
    private List<ThemeMakeupCategory> loadConcreteCategories(boolean isAr) {

        // 仅加载 补妆类别
        // 如果是 AR 则 需要过滤未下载以及不支持 AR 的分类
        List<ThemeMakeupCategory> categories = CategoryStore.queryLeadingCategories();
        // queryLeadingCategories must return a mutable list, because it is extended here and
        // pruned through the iterator below.
        categories.addAll(CategoryStore.queryFollowingCategories());


        for (ListIterator<ThemeMakeupCategory> iterator = categories.listIterator(); iterator.hasNext(); ) {
            ThemeMakeupCategory category = iterator.next();

            category.setConcreteList(ConcreteStore.findConcretesByCategory(category.getCategoryId()));

            // The check uses the AR or non-AR view of the concrete list. A category whose
            // concretes all belong to the other mode is removed too.
            if (ListUtils.isEmpty(category.getConcreteList(isAr))) {// 不支持 AR  且 没有子项的移除
                iterator.remove();
            } else if (category.getIsRecommend()) {// 推荐不检测

            } else if (isAr) {// AR ui 时，只有已下载的子项才出现
                boolean download = false;
                for (ThemeMakeupConcrete concrete : category.getConcreteList(isAr)) {
                    DownloadState state = DownloadStates.getDownloadState(concrete);
                    if (state == DownloadState.FINISH) {
                        download = true;
                        break;
                    }
                }

                if (!download) {// 没有下载
                    iterator.remove();
                }
            }
        }

        return categories;
    }

    public static boolean isInDatabase(@NonNull ThemeMakeupConcrete concrete) {
        return ConcreteStore.findConcrete(concrete.getMakeupId()) != null;
    }

    /**
     * The category object is cached, but its favorites are reloaded on every call, so favorite
     * changes show on the next getCategories.
     */
    private ThemeMakeupCategory getCollectCategory(boolean isAr) {
        if (collectCategory == null) {
            collectCategory = new ThemeMakeupCategory();
            collectCategory.setCategoryId(-1001L);
            collectCategory.setIconViewType(false);
            collectCategory.setName(ResourcesUtils.getString(R.string.selfie_theme_collect_makeup));
        }

        List<ThemeMakeupConcrete> concreteList = ConcreteStore.loadFavoriteConcretes(isAr);
        collectCategory.setConcreteList(concreteList);

        return collectCategory;
    }

    private ThemeMakeupCategory getHotCategory() {
        if (hotCategory == null) {
            hotCategory = new ThemeMakeupCategory();
            hotCategory.setIconViewType(false);
            hotCategory.setCategoryId(-1002L);
            hotCategory.setName("HOT");
        }

        List<ThemeMakeupConcrete> concreteList = ConcreteStore.loadHotConcretes();
        hotCategory.setConcreteList(concreteList);

        // 检测自动下载
        ThemeMakeupAutoDownloader.autoDownloadConcretes();

        return hotCategory;
    }

    private ThemeMakeupCategory getManagerCategory() {
        // 管理按钮 type 不同 对应item占用的是不同 的 viewType
        if (managerCategory == null) {
            managerCategory = new ThemeMakeupCategory();
            managerCategory.setCategoryId(-1003L);
            managerCategory.setIconViewType(true);
            managerCategory.setIconRes(R.drawable.theme_makeup_category_manager_sel);
            managerCategory.setTransparentIconRes(R.drawable.theme_makeup_transparent_category_manager_sel);
        }
        // This cached object is not reset by refresh.
        return managerCategory;
    }

    private ThemeMakeupCategory getArCategory() {
        if (arCategory == null) {
            arCategory = new ThemeMakeupCategory();
            arCategory.setCategoryId(-1005L);
            arCategory.setIconViewType(false);
            arCategory.setIsArCategory(true);
        }

        List<ThemeMakeupConcrete> concreteList = getArConcretes();
        arCategory.setConcreteList(concreteList);
        // The name is fetched again on every call, unlike the other synthetic categories.
        arCategory.setName(ResourcesUtils.getString(R.string.theme_makeup_category_name_ar));

        return arCategory;
    }

    private ThemeMakeupCategory getRecentCategory() {
        if (recentCategory == null) {
            recentCategory = new ThemeMakeupCategory();
            recentCategory.setIconViewType(false);
            recentCategory.setCategoryId(-1004L);
            recentCategory.setName(ResourcesUtils.getString(R.string.theme_recent_makeup));
        }

        // A null list means not loaded yet. resetRecentConcretes or refresh forces a reload on the
        // next call.
        if (recentCategory.getRecentConcreteList() == null) {// 未加载过数据
            // 这里需要更新 queue 信息
            List<RecentMakeupConcrete> data = RecentMakeupDao.loadRecentMakeups();

            // 根据数据库数据 更新queue
            if (!ListUtils.isEmpty(data)) {
                // 逆序存入近期使用
                for (int i = data.size() - 1; i >= 0; i--) {
                    RecentMakeupConcrete makeupEntity = data.get(i);

                    // 更新显示名称
                    makeupEntity.setShowName(makeupEntity.getName());

                    // Walking from the end offers the last stored entry first. Past ten entries
                    // offer fails and the entry is not queued, but it still appears in the
                    // category list set below.
                    RecentMakeupQueue.getInstance().offer(makeupEntity);

                    List<ThemeMakeupConcreteConfig> configList = makeupEntity.getConfigList();
                    if (!ListUtils.isEmpty(configList)) {
                        for (ThemeMakeupConcreteConfig config : configList) {
                            config.getThemeMakeupMaterial();
                        }
                    }
                }
            }
            recentCategory.setRecentConcreteList(data);
        }

        return recentCategory;
    }

    public List<ThemeMakeupCategory> getCategories(boolean isAr) {
        synchronized (ThemeMakeupLoader.listLock) {
            // Resulting order: favorites, recent (non-AR only, and only when hasRecentMakeup),
            // hot, regular categories, the AR category (AR only), and manager last.
            ArrayList<ThemeMakeupCategory> categories = new ArrayList<>();
            categories.add(getCollectCategory(!isAr));// 取非 AR 的收藏

            if (!isAr && ThemeMakeupPreferences.hasRecentMakeup()) {
                categories.add(getRecentCategory());
            }
            categories.add(getHotCategory());
            categories.addAll(loadConcreteCategories(isAr));

            if (isAr) {
                categories.add(getArCategory());
            }

            categories.add(getManagerCategory());
            return categories;
        }
    }

    public void clearNames() {
        names.clear();
    }

    /**
     * Drops the cached category objects and names, so the next getCategories builds them from the
     * stores again (e.g. after the country or the data changed).
     */
    public void refresh() {
        // managerCategory and noneConcrete are kept across a refresh.
        clearNames();
        collectCategory = null;
        hotCategory = null;
        arCategory = null;
        recentCategory = null;
    }

    public void clearThemeList() {
        refresh();
    }

    public List<ThemeMakeupConcrete> getArConcretes() {
        // Reading under wrapperLock keeps this call out of the gap between the clear and the save
        // in syncCategoriesFromWrapper. Inside getCategories this lock is taken while listLock is
        // already held.
        synchronized (ThemeMakeupLoader.wrapperLock) {
            return ConcreteStore.loadArConcretes();
        }
    }

    public void resetRecentConcretes() {
        if (recentCategory != null) {
            recentCategory.setRecentConcreteList(null);
        }
    }

    public ThemeMakeupConcrete getNoneConcrete() {
        if (noneConcrete == null) {
            noneConcrete = new ThemeMakeupConcrete();
            noneConcrete.setMakeupId("-1");
            String makeup_none = BaseApplication.getApplication().getResources().getString(R.string.makeup_none);
            noneConcrete.setName(makeup_none);
            // 可使用
            DownloadStates.setDownloadState(noneConcrete, DownloadState.FINISH);
            noneConcrete.setIsSupportReal(true);
        }
        return noneConcrete;
    }


}

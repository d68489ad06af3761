/*
 * Resets makeup templates and their materials to the initial download state, stores them, and
 * posts EventBus events so listeners refresh. resetMaterial is the shared step: it sets one
 * material to INIT, updates it in MaterialRepository and posts a MaterialUpdateEvent.
 * resetRecentConcrete applies that step to a recent-use template and saves it through
 * RecentMakeupDao. deleteConcrete does the same for a theme template, then clears its favorite
 * flag, marks it deleted and saves it. It then rechecks the template's category to decide whether
 * the category still counts as downloaded and whether a FlagHolder event is posted.
 */
package com.renvozo.makeupeditor.util;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.theme.repo.CategoryStore;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;
import com.renvozo.makeupeditor.theme.repo.RecentMakeupDao;
import com.renvozo.makeupeditor.material.download.MaterialUpdateEvent;
import com.renvozo.makeupeditor.material.download.RecentMakeupUpdateEvent;
import com.renvozo.makeupeditor.material.thememakeup.holder.ConcreteHolder;
import com.renvozo.makeupeditor.material.thememakeup.holder.FlagHolder;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MakeupMaterialUtil {

    /**
     * 重置模板,这个是针对最近使用的模板走的过程
     */
    public static void resetRecentConcrete(RecentMakeupConcrete concrete){
        // A null template is ignored.
        if (concrete != null){
            DownloadStates.setDownloadState(concrete, DownloadState.INIT);
            List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList = concrete.getConfigList();
            if (themeMakeupConcreteConfigList != null){
                for (ThemeMakeupConcreteConfig themeMakeupConcreteConfig : themeMakeupConcreteConfigList) {
                    ThemeMakeupMaterial themeMakeupMaterial = themeMakeupConcreteConfig.getThemeMakeupMaterial();
                    if (themeMakeupMaterial == null){
                        continue;
                    }
                    // Each material is reset unless it is local and has no download URL. A
                    // non-local material, or a local one that has a URL, is reset.
                    if (!themeMakeupMaterial.getIsLocal() || themeMakeupMaterial.getDownUrl() != null){//如果素材不是内置的需要重置下载状态
                        resetMaterial(themeMakeupMaterial);
                    }
                }
            }
            // The template is saved and announced only after all its materials have been reset, so
            // listeners see the final state.
            RecentMakeupDao.update(concrete);
            EventBus.getDefault().post(new RecentMakeupUpdateEvent(concrete));
        }
    }

    /**
     * 删除模板
     */
    public static void deleteConcrete(ThemeMakeupConcrete themeMakeupConcrete){
        // A null template and the "none" makeup template are left untouched.
        if (themeMakeupConcrete != null && !ThemeMakeupCategoryManager.isNoneMakeup(themeMakeupConcrete)) {
            // Becomes true when the favorite flag is cleared or the category check asks for it. It
            // decides whether the FlagHolder event is posted at the end.
            boolean updateCategory = false;
            //重置下载状态
            DownloadStates.setDownloadState(themeMakeupConcrete,DownloadState.INIT);
            //重置配置中的素材
            List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigs = themeMakeupConcrete.getThemeMakeupConcreteConfigList();
            if (themeMakeupConcreteConfigs != null){
                for (ThemeMakeupConcreteConfig themeMakeupConcreteConfig : themeMakeupConcreteConfigs) {
                    ThemeMakeupMaterial themeMakeupMaterial = themeMakeupConcreteConfig.getThemeMakeupMaterial();
                    if (themeMakeupMaterial == null){
                        continue;
                    }
                    //先将素材对象重置
                    if (!themeMakeupMaterial.getIsLocal() || themeMakeupMaterial.getDownUrl() != null){//如果素材不是内置的需要重置下载状态
                        resetMaterial(themeMakeupMaterial);
                    }
                }
            }
            //删除模板以后取消其收藏状态
            if (themeMakeupConcrete.getIsFavorite()){
                // Clearing the favorite flag alone is enough to trigger the category refresh
                // event.
                themeMakeupConcrete.setIsFavorite(false);
                updateCategory = true;
            }
            //标记下载模板为已删除
            themeMakeupConcrete.setDeleteFlag(true);
            //反馈模板刷新
            ConcreteStore.save(themeMakeupConcrete);
            // Posted after ConcreteStore.save, so the stored template already carries the deleted
            // flag when listeners react.
            EventBus.getDefault().post(new ConcreteHolder(themeMakeupConcrete));
            // A missing category or an AR category skips the check below; updateCategory then
            // reflects only the favorite change.
            ThemeMakeupCategory themeMakeupCategory = CategoryStore.findById(themeMakeupConcrete.getCategoryId());
            if (themeMakeupCategory != null && !themeMakeupCategory.getIsArCategory()){
                List<ThemeMakeupConcrete> themeMakeupConcreteList = themeMakeupCategory.getConcreteList();
                // With an empty concrete list, the category is left as it is.
                if (!ListUtils.isEmpty(themeMakeupConcreteList)) {
                    //是否找到了已经下载未被删除的容器
                    boolean hasValid = false;
                    //是否支持实时
                    boolean hasSupportReal = false;
                    // Looks for another template in the state FINISH. The check compares
                    // references, so the template being deleted is never counted. Only the first
                    // match's real-time flag is read. For example, with [deleted, B finished and
                    // not real-time, C finished and real-time], hasValid is true and
                    // hasSupportReal is false.
                    for (ThemeMakeupConcrete concrete : themeMakeupConcreteList) {
                        if (concrete != themeMakeupConcrete && DownloadStates.getDownloadState(concrete) == DownloadState.FINISH) { // 已下载未删除的容器
                            hasValid = true;
                            hasSupportReal = concrete.getIsSupportReal();
                            break;
                        }
                    }
                    // If no other finished template remains, the category is marked not downloaded
                    // and stored.
                    if (!hasValid) { // 所有容器都被删除或未下载
                        themeMakeupCategory.setIsDownloaded(false); //强制设为未下载
                        CategoryStore.update(themeMakeupCategory);
                        updateCategory = true;
                    } else {
                        // If the first finished template found does not support real-time, the
                        // refresh event is still posted.
                        if (!hasSupportReal) {
                            updateCategory = true;
                        }
                    }
                }

            }
            if (updateCategory) {
                // Posted at most once per call, however many conditions set the flag.
                EventBus.getDefault().post(new FlagHolder(false, false));
            }
        }
    }

    /**
     * 重置素材的下载状态
     */
    public static void resetMaterial(ThemeMakeupMaterial material) {
        // A null material is ignored. The state is set before update and post, so both see INIT.
        if (material != null){
            DownloadStates.setDownloadState(material, DownloadState.INIT);
            MaterialRepository.update(material);
            EventBus.getDefault().post(new MaterialUpdateEvent(material));
        }
    }
}

/*
 * Loads the materials for every selfie part on a background executor and hands the filled parts to
 * the view. It also starts downloads of chosen materials or custom concretes, but only when the
 * network is available. loadPartMaterialList replaces any running LoadCategoryTask, whose
 * callbacks show and hide the view's loading state and deliver the parts through showParts. The
 * task writes its lists onto the SelfiePart enum constants themselves, so every holder of those
 * constants sees the new lists. findSelectedMaterial later searches those lists by part position
 * and material id.
 */
package com.renvozo.makeupselfie.camera.material;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.download.MaterialDownloader;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;
import com.renvozo.makeupselfie.AppResources;
import com.renvozo.makeupselfie.camera.ar.model.ArCategory;
import com.renvozo.makeupselfie.camera.customconcrete.CustomConcreteManager;
import com.renvozo.makeupselfie.camera.customconcrete.download.DownloadTask;
import com.renvozo.makeupselfie.camera.material.model.MaterialSelection;
import com.renvozo.makeupselfie.camera.material.model.PartSelection;
import com.renvozo.makeupselfie.camera.material.model.SelfieAdditionalPart;
import com.renvozo.makeupselfie.camera.material.model.SelfiePart;

import java.util.ArrayList;
import java.util.List;

/**
 * 部位素材
 *
 */
public class PartMaterialPresenter extends BasePresenter<PartMaterialContract.View> {
    private static final String LOG_TAG = "Debug_" + PartMaterialPresenter.class.getSimpleName();

    /**
     * The most recent load task. isLoading reads its status, and loadPartMaterialList cancels it
     * before replacing it.
     */
    private LoadCategoryTask loadTask;

    PartMaterialPresenter(PartMaterialContract.View view) {
        super(view);
    }
    /**
     * When offline, this also shows a network-error toast, so callers only need to skip their work
     * on false.
     */
    private boolean checkNetwork() {
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(BaseApplication.getApplication());
        if (!networkAvailable) {
            ToastUtil.show(AppResources.StringResources.net_error_content);
        }
        return networkAvailable;
    }

    /**
     * 查找已选择的素材包装类
     * @param parts 部位列表
     */
    @Nullable
    public PartSelection findSelectedMaterial(List<SelfiePart> parts, PartPosition position, long materialId) {
        // Returns null when the position is UNKNOWN or no part has it; otherwise the first
        // matching part wins. The material is filled in only when its id matches and its download
        // has reached FINISH, so a matching but undownloaded material leaves only the part and
        // part index set. For example, a match at parts index 2 whose list holds the id at index 3
        // gives part index 2 and material index 3.
        if (position != PartPosition.UNKNOWN) {
            for (int i = 0; i < parts.size(); i++) {
                SelfiePart part = parts.get(i);
                if (part.getPartPosition() == position) {
                    PartSelection result = new PartSelection();
                    result.setPart(part);
                    result.setPartIndex(i);

                    List<ThemeMakeupMaterial> materials = part.getMaterialList();
                    // An empty or missing material list still returns the matched part, just
                    // without a material.
                    if (ListUtils.isEmpty(materials)) return result;
                    final int size = materials.size();
                    for (int idx = 0; idx < size; idx++) {
                        ThemeMakeupMaterial material = materials.get(idx);
                        if (material.getMaterialId() == materialId
                                && DownloadStates.getDownloadState(material) == DownloadState.FINISH) {
                            result.setMaterialIndex(idx);
                            result.setMaterial(material);
                            break;
                        }
                    }
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * 加载各种分类类型.
     */
    public void loadPartMaterialList() {
        // cancel(false) does not interrupt the old background work. AsyncTask then calls
        // onCancelled instead of onPostExecute, so the old result never reaches the view.
        boolean loading = isLoading();
        if (loading) {
            Debug.log(LOG_TAG, "loadPartMaterialList()...isLoadTaskRunning,cancel task");
            loadTask.cancel(false);
        }
        loadTask = new LoadCategoryTask(this);
        loadTask.executeOnExecutor(AsyncRunner.getExecutor());
    }
    private static class LoadCategoryTask extends WeakAsyncTask<PartMaterialPresenter, Boolean, Object, List<SelfiePart>> {

        LoadCategoryTask(PartMaterialPresenter target) {
            super(target);
        }

        /**
         * 加载AR素材：眼镜、头饰、帽子、耳饰.
         */
        private List<ThemeMakeupMaterial> loadArMaterials(PartPosition position, ArCategory... arCategories) {
            // Concatenates the materials of each given category at this position, in argument
            // order. When none exist, five references to the same placeholder fill the row, and
            // the none entry is always put first. For example, HEADWEAR with 3 hats and 2 headwear
            // items gives [none, 3 hats, 2 headwear], six entries; with no items it gives none
            // plus five placeholders.
            List<ThemeMakeupMaterial> result = new ArrayList<>();
            for (ArCategory category : arCategories) {
                result.addAll(MaterialRepository.findByTypeAndCategory(category.getType(),
                                                                       position.getValue()));
            }
            if (result.isEmpty()) {
                //如果没有素材，就添加空素材凑位置
                ThemeMakeupMaterial emptyMaterial = MaterialManager.getInstance().getPlaceholderMaterial();
                for (int i = 0; i < 5; i++) {
                    result.add(emptyMaterial);
                }
            }
            result.add(0, MaterialManager.getInstance().getNoneMaterial());
            return result;
        }

        @Override
        protected List<SelfiePart> doInBackground(Boolean... params) {
            List<SelfiePart> result = new ArrayList<>();
            // Visits every SelfiePart constant and stores its lists on the constant itself, so the
            // returned list holds every part in declaration order.
            for (SelfiePart part : SelfiePart.values()) {
                switch (part) {
                    // Custom concretes go into the concrete list; this part's material list is not
                    // set here.
                    case CUSTOM_CONCRETE:
                        //加载定制妆容
                        part.setConcreteList(CustomConcreteManager.getInstance().getConcreteList());
                        break;
                    case GLASSES:
                        //加载眼镜
                        part.setMaterialList(loadArMaterials(part.getPartPosition(),
                                                             ArCategory.GLASSES));
                        break;
                    case HEADWEAR:
                        //加载头饰和帽子
                        part.setMaterialList(loadArMaterials(part.getPartPosition(),
                                                             ArCategory.HAT,
                                                             ArCategory.HEADWEAR));
                        break;
                    case EARRING:
                        //加载耳饰
                        part.setMaterialList(loadArMaterials(part.getPartPosition(),
                                                             ArCategory.EARRING));
                        break;
                    default:
                        //加载其他部位对应的素材
                        List<ThemeMakeupMaterial> materials = MaterialManager.getInstance()
                            .getMaterials(part.getPartPosition());
                        // The list returned by getMaterials is changed in place by these adds and
                        // by the later insert at index 0.
                        if (materials.isEmpty()) {
                            //补一些空素材占位
                            ThemeMakeupMaterial emptyMaterial = MaterialManager.getInstance().getPlaceholderMaterial();
                            for (int i = 0; i < 5; i++) {
                                materials.add(emptyMaterial);
                            }
                        }
                        // Parts with an additional part also get their own wrapper list, padded
                        // with five placeholder wrappers when empty. The none entry is not added
                        // to that list.
                        if (part.containsAdditionalPart()) {
                            //此部位含有附属部位数据
                            SelfieAdditionalPart additionalPart = part.getAdditionalPart();
                            List<MaterialSelection> additionalWrappers =
                                MaterialManager.getInstance().getAdditionalMaterials(additionalPart);
                            if (additionalWrappers.isEmpty()) {
                                //一些空素材占位
                                for (int i = 0; i < 5; i++) {
                                    additionalWrappers.add(MaterialManager.getInstance().getPlaceholderAdditionalMaterial());
                                }
                            }
                            additionalPart.setAdditionalMaterialWrappers(additionalWrappers);
                        }
                        //添加空素材
                        materials.add(0, MaterialManager.getInstance().getNoneMaterial());
                        part.setMaterialList(materials);
                        break;
                }
                result.add(part);
            }
            return result;
        }

        @Override
        protected void onTargetPreExecute(PartMaterialPresenter target) {
            // The view may already be gone, so each callback checks for null before touching it.
            PartMaterialContract.View v = target.getView();
            if (v != null) {
                v.showLoading();
            }
        }

        @Override
        protected void onTargetPostExecute(@NonNull PartMaterialPresenter target, List<SelfiePart> parts) {
            PartMaterialContract.View v = target.getView();
            if (v != null) {
                v.hideLoading();
                v.showParts(parts);
            }
        }

        @Override
        protected void onTargetCancelled(@NonNull PartMaterialPresenter target) {
            super.onTargetCancelled(target);
            Debug.log(LOG_TAG, "LoadCategoryTask onCancelled()...");
            PartMaterialContract.View v = target.getView();
            if (v != null) {
                v.hideLoading();
            }
        }
    }

    /**
     * 应用定制妆容.
     */
    public void applyConcrete(CustomMakeupConcrete concrete) {
        // The download starts only when online; when offline, the toast from checkNetwork is the
        // only effect.
        if (checkNetwork()) {
            new DownloadTask(concrete).start5();
        }
    }
    /**
     * 应用素材.
     */
    public void applyMaterial(ThemeMakeupMaterial material) {
        if (checkNetwork()) {
            new MaterialDownloader(material).start();
        }
    }

    /**
     * @return true，表示正在加载数据,false，基本上可以认为数据已加载好.
     */
    public boolean isLoading() {
        // True while the task is pending or running. A cancelled task keeps counting as loading
        // until its background work returns.
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }
}

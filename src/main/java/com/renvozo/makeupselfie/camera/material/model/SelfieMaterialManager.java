/*
 * Holds the user's pending makeup choice for the camera: materials keyed by face position, the
 * mouth type, the custom concrete they came from if any, and the last resolver output. Choices
 * arrive one position at a time through putMaterial, or all at once through applyConcrete, which
 * clears everything before filling the map. buildRequest turns a snapshot of the map plus the
 * mouth type into resolver input. computeResult resolves that input, stores the result, and
 * repairs materials whose data was lost.
 */
package com.renvozo.makeupselfie.camera.material.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.arplist.ThemeMakeupResolver;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.local.MaterialCopyUtil;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;
import com.renvozo.makeupeditor.util.MakeupMaterialUtil;
import com.renvozo.makeupselfie.camera.customconcrete.ConcreteDownloader;
import com.renvozo.makeupselfie.camera.material.MaterialManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 潜在的用户的美妆素材选择
 */
public class SelfieMaterialManager {

    private static final String logTag = "Debug_" + SelfieMaterialManager.class.getSimpleName();
    private MouthType mouthType;
    private CustomMakeupConcrete concrete;
    /**
     * Keyed by position, so each position holds at most one material and a later put replaces the
     * earlier one.
     */
    private HashMap<PartPosition, ThemeMakeupMaterial> materialMap;
    private ThemeMakeupResolver.ParseResult result;

    {
        // The instance initializer gives every new manager an empty map and the default mouth
        // type, the same state clearAll restores.
        materialMap = new HashMap<>(8);
        mouthType = MouthType.getDefault();
    }

    /**
     * 重置当前的预选
     */
    public void reset() {
        clearAll(false);
    }

    /**
     * 切换操作
     * <p>
     * 切换到某件自定义妆容
     *
     * @param concrete    需要切换的自定义妆容
     * @param keepResults 最后是否需要保留 result 信息
     */
    public void applyConcrete(CustomMakeupConcrete concrete, boolean keepResults) {
        // Clearing runs before the null check, so applyConcrete(null, ...) still empties the
        // current selection.
        clearAll(keepResults);
        if (concrete == null) {
            return;
        }
        for (ThemeMakeupConcreteConfig each : concrete.getConfigList()) {
            ThemeMakeupMaterial material = each.getThemeMakeupMaterial();
            PartPosition partPosition = PartPosition.getByNativeValue(material.getNativePosition());
            int realAlpha = each.getRealFilter();
            // When the concrete's stored alpha differs from the material's real-time alpha, the
            // material is updated and persisted before it is put.
            if (material.getAlphaForRealTimeMakeup() != realAlpha) {
                material.setUserRealTimeAlpha(realAlpha);
                MaterialRepository.update(material);
            }
            // putMaterial nulls concrete on every call, which is why concrete is assigned only
            // after the loop.
            putMaterial(partPosition, material);
            // Only the mouth entry sets a mouth type; otherwise the default set by clearAll
            // remains.
            if (partPosition == PartPosition.MOUTH) {
                setMouthType(MouthType.get(each.getMouthType()));
            }
        }
        this.concrete = concrete;
    }

    public void setMouthType(MouthType mouthType) {
        this.mouthType = mouthType;
    }

    /**
     * 切换操作
     * <p>添加一件美妆
     *
     * @param material 美妆材质
     */
    public void putMaterial(PartPosition partPosition, ThemeMakeupMaterial material) {
        // Any single change detaches the selection from the concrete, so getConcrete returns null
        // afterwards.
        this.concrete = null;
        // An empty material removes the position instead of being stored, so hasMaterials counts
        // only real choices.
        if (MaterialManager.isEmptyMaterial(material)) {
            materialMap.remove(partPosition);
        } else {
            materialMap.put(partPosition, material);
        }
    }

    /**
     * 清空当前的所有内容
     */
    public void clearAll(boolean keepResults) {
        concrete = null;
        mouthType = MouthType.getDefault();
        materialMap.clear();
        // With keepResults true, the last result survives while the map is rebuilt, as in
        // applyConcrete(c, true).
        if (!keepResults) {
            result = null;
        }
    }

    /**
     * 是否有部位材料
     */
    public boolean hasMaterials() {
        return !materialMap.isEmpty();
    }

    @Nullable
    public CustomMakeupConcrete getConcrete() {
        return concrete;
    }

    /**
     * Returns the live map; edits made through it skip putMaterial and leave concrete as it was.
     */
    public HashMap<PartPosition, ThemeMakeupMaterial> getMaterialMap() {
        return materialMap;
    }

    /**
     * 复制一份当前数据的快照
     */
    public HashMap<PartPosition, ThemeMakeupMaterial> copyMaterialMap() {
        // Shallow copy: a new map holding the same material objects.
        return new HashMap<>(materialMap);
    }

    public MouthType getMouthType() {
        return mouthType;
    }

    /**
     * 收集当前的材料构建出一个请求
     */
    @NonNull
    public ThemeMakeupResolver.ParseInput buildRequest() {
        List<ThemeMakeupMaterial> materialList = new ArrayList<>();
        // The list follows HashMap iteration order, not the order materials were put.
        for (Map.Entry<PartPosition, ThemeMakeupMaterial> entry : copyMaterialMap()
                .entrySet()) {
            materialList.add(entry.getValue());
        }
        return new ThemeMakeupResolver.ParseInput(materialList, getMouthType());
    }

    /**
     * 计算当前组合的预览美妆
     */
    @WorkerThread
    public ThemeMakeupResolver.ParseResult computeResult() {
        ThemeMakeupResolver.ParseInput input = buildRequest();
        // A new resolver is created on every call.
        ThemeMakeupResolver.ParseResult current = new ThemeMakeupResolver().resolve(input);
        result = current;
        // When data is lost, materials are copied first. Failed materials are then re-downloaded
        // for the concrete if one is set; otherwise each failed material is reset.
        if (current.isDataLost()) {
            MaterialCopyUtil.copyMaterials();
            if (this.concrete != null) {
                ConcreteDownloader.downloadConcreteMaterials(this.concrete, current.getFailedMaterials());
            } else {
                List<ThemeMakeupMaterial> failedMaterials = current.getFailedMaterials();
                if (failedMaterials != null) {
                    for (ThemeMakeupMaterial each : failedMaterials) {
                        MakeupMaterialUtil.resetMaterial(each);
                    }
                }
            }
        }
        return current;
    }

    /**
     * Null until computeResult runs, and again after clearAll(false).
     */
    public ThemeMakeupResolver.ParseResult getResult() {
        return result;
    }
}

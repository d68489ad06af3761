/*
 * Drives real-time makeup on the camera preview: it takes a selected makeup or theme material, has
 * MakeupLoadPresenter parse it off the calling thread, and sends the resulting effect layers to
 * CameraRealTimeMakeupManager together with a face-lift layer and a remove-spots layer. The
 * presenter reports back through the Callbacks.Listener methods, which forward progress to the
 * Callback host and then either report lost data or call applyEffects. The effectList built by the
 * latest applyEffects call is the shared state that enableInnerFilter, adjustFaceLift and the
 * alpha adjusters change in place. Face-lift values set before that layer exists are cached and
 * replayed once it is created, and each render completion posts a one-shot "material applied"
 * notification to the UI thread.
 */
package com.renvozo.makeupselfie.camera.controller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager;
import com.renvozo.makeupcamera.component.SegmentComponent;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.DeviceUtil;
import com.renvozo.makeupeditor.arplist.BlusherMouthResolver;
import com.renvozo.makeupeditor.arplist.FaceliftResolver;
import com.renvozo.makeupeditor.arplist.RemoveSpotsResolver;
import com.renvozo.makeupeditor.arplist.ThemeMakeupParser;
import com.renvozo.makeupeditor.arplist.ThemeMakeupResolver;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArManager;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.FaceLiftPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.FlaggedPartLayer;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ParamCheckLayer;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.ARWatermark;
import com.renvozo.makeupeditor.effect.IntensityCalculator;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.category.selection.SelectedMakeup;
import com.renvozo.makeupselfie.camera.material.model.SelfieMaterialManager;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MakeupCameraController implements Callbacks.Listener {
    private static final String TAG = "Debug_" + MakeupCameraController.class.getSimpleName();
    private Activity activity;
    private Callback callback;
    private MakeupLoadPresenter presenter;
    /**
     * True once onMaterialApplied has fired; setMaterial resets it only when the material counts
     * as changed, so repeated render completions report at most once per change.
     */
    private boolean notified;

    private CameraRealTimeMakeupManager realTimeManager;

    /**
     * 当前的美妆素材对象
     */
    private SelectedMakeup currentMaterial;

    /**
     * Last alpha requested for each face-lift part. It is kept even while faceLiftData is null, so
     * applyEffects can replay the values when the face-lift layer is first created.
     */
    private HashMap<CameraRealTimeMakeupManager.FaceLiftPart, Float
            > faceLiftAlphas = new HashMap<>(CameraRealTimeMakeupManager.FaceLiftPart.values().length);
    /**
     * Layers last sent to renderMakeup. The same list object is cleared and refilled by each
     * applyEffects call, and it is the list that the inner-filter and alpha adjusters walk.
     */
    private List<ARPlistDataBase> effectList;
    /**
     * Blusher and mouth layers, resolved once and reused whenever no material items are passed to
     * applyEffects.
     */
    private List<ARPlistDataBase> defaultEffects;
    /**
     * Resolved lazily by the first applyEffects call and then appended to every later effect list,
     * as is removeSpotsData.
     */
    private FaceLiftPlistData faceLiftData;
    private ParamCheckLayer removeSpotsData;
    private ARWatermark watermark;
    /**
     * Kept so that items from each newly applied material get the same flag that enableInnerFilter
     * last set.
     */
    private boolean innerFilterEnabled;
    private boolean materialChanged;
    /**
     * Cache key of the material last judged changed. It lets updateMaterialState notice edits made
     * to the same SelectedMakeup instance.
     */
    private String lastMaterialId;

    /**
     * 当前的主题美妆素材管理对象
     */
    private SelfieMaterialManager themeMaterial;

    public MakeupCameraController(@NonNull Activity activity, @NonNull MTCamera.CameraConfig config,
                                  MTCameraPreviewManager previewManager,
                                  Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.presenter = new MakeupLoadPresenter(this);

        // Segmentation is reported as available only if constructing SegmentComponent does not
        // throw FileNotFoundException.
        boolean segmentEnabled = false;
        try {
            new SegmentComponent(getContext(), config, previewManager);
            segmentEnabled = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Runs on the UI thread after each render completion. It reads currentMaterial when it
        // runs, so it reports whichever material is current at that moment, and only if that
        // material has configs.
        final Runnable notifyRunnable = new Runnable() {
            @Override
            public void run() {
                // 素材生效时才抛回调
                if (!notified && isMaterialValid(currentMaterial)) {
                    notified = true;
                    MakeupCameraController.this.callback
                            .onMaterialApplied(currentMaterial, materialChanged);
                }
            }
        };

        realTimeManager = new CameraRealTimeMakeupManager(config, segmentEnabled,
                new ArManager.Listener() {
                    @Override
                    public void onComplete() {
                        // release() nulls the activity, after which render completions no longer
                        // post the notification.
                        if (MakeupCameraController.this.activity != null) {
                            MakeupCameraController.this.activity.runOnUiThread(notifyRunnable);
                        }
                    }
                });

    }

    @Override
    public void onLoadStart() {
        // Reached from the presenter's tasks before background parsing starts.
        callback.onMakeupReady();
    }

    @Override
    public void onLoadFinish() {
        callback.onRenderFinished();
    }

    public void setRealTimeEnabled(boolean enabled) {
        realTimeManager.toggleSound(enabled);
    }

    /**
     * 获取素材效果处理对象
     */
    public MTCameraPreviewManager.FrameProcessor getPreviewParams() {
        return realTimeManager.getPreviewManager();
    }

    /**
     * 应用传入的新素材
     *
     * @param material
     */
    public void setMaterial(SelectedMakeup material) {
        currentMaterial = material;
        // Because the field was just assigned, updateMaterialState sees the same instance and
        // decides by cache key: a non-null material counts as changed when its key differs from
        // lastMaterialId.
        updateMaterialState(material);
        if (materialChanged) {
            notified = false;
        }
        // While the host reports a running task, the material is only stored here; nothing is
        // loaded or rendered by this call.
        if (callback.isTaskRunning()) {
            return;
        }

        // A material with configs is parsed in the background and rendered later via
        // onMaterialLost. Otherwise the default makeup is rendered at once for up to 3 faces.
        if (isMaterialValid(material)) {
            presenter.loadMaterial(material);
        } else {
            applyEffects(null, null, 3);
        }
    }

    /**
     * 更新美妆素材状态
     *
     * @param currentMaterial 当前素材
     */
    private void updateMaterialState(SelectedMakeup currentMaterial) {
        // A null material always leaves materialChanged false. A different instance counts only if
        // it has configs; the same instance counts when its key moves on.
        materialChanged = false;
        if (currentMaterial != this.currentMaterial) {
            if (isMaterialValid(currentMaterial)) {
                materialChanged = true;
                this.lastMaterialId = currentMaterial.buildCacheKey();
            }
        } else if (currentMaterial != null) {
            String newId = currentMaterial.buildCacheKey();
            // Example: lastMaterialId is "k1" and the key is now "k2", so the material is marked
            // changed and "k2" is stored; a second call with "k2" leaves materialChanged false.
            if (!newId.equals(this.lastMaterialId)) {
                materialChanged = true;
                this.lastMaterialId = newId;
            }
        }
    }

    /**
     * 应用新的主题美妆素材
     *
     * @param materialManager 主题素材管理对象
     */
    public void setThemeMaterial(SelfieMaterialManager materialManager) {
        this.themeMaterial = materialManager;
        // Uses the same gate as setMaterial but does no change tracking, so a theme load never
        // resets notified.
        if (callback.isTaskRunning()) {
            return;
        }

        if (hasThemeMaterial(materialManager)) {
            presenter.loadThemeMaterial(materialManager);
        } else {
            applyEffects(null, null, 3);
        }
    }

    private boolean hasThemeMaterial(SelfieMaterialManager materialManager) {
        return materialManager != null && materialManager.hasMaterials();
    }

    private boolean isMaterialValid(SelectedMakeup material) {
        return material != null && material.hasConfigs();
    }

    @Override
    public void onMaterialLost(SelectedMakeup material) {
        ThemeMakeupParser.ParseResult result = material.getResult();
        if (result != null) {
            if (result.isDataLost()) {
                ToastUtil.show(R.string.v3_beauty_material_lost);
                callback.onMaterialLost(material);
            } else {
                applyEffects(result.getItems(), result.getWatermark(), material.getManyFace());
            }
        }
    }

    @Override
    public void onThemeMaterialLost(SelfieMaterialManager materialManager) {
        ThemeMakeupResolver.ParseResult result = materialManager.getResult();
        if (result != null) {
            if (result.isDataLost()) {
                ToastUtil.show(R.string.v3_beauty_material_lost);
                callback.onThemeMaterialLost(materialManager);
            } else {
                applyEffects(result.getItems(), result.getWatermark(), 3);
            }
        }
    }

    /**
     * Drops both the theme makeup and the part materials and renders the default effects for up
     * to 3 faces. Unlike setMaterial(null), it does not wait for a running task.
     */
    public void clearMakeup() {
        currentMaterial = null;
        themeMaterial = null;
        materialChanged = false;
        applyEffects(null, null, 3);
    }

    /**
     * 尝试渲染微调效果
     */
    public void tryRenderFaceLift() {
        Debug.c(TAG, "tryRenderFaceLift()...");
        // Passing null renders the default makeup plus the face-lift and remove-spots layers,
        // which replaces any material layers now in effectList.
        if (!callback.isTaskRunning()) {
            applyEffects(null, null, 3);
        }
    }

    /**
     * Renders an already parsed theme result synchronously, without the presenter or the
     * running-task check. With no materials or no result, it falls back to the defaults.
     */
    public void applyThemeMaterialNow(SelfieMaterialManager materialManager) {
        themeMaterial = materialManager;
        if (hasThemeMaterial(materialManager)) {
            ThemeMakeupResolver.ParseResult result = materialManager.getResult();
            if (result != null) {
                applyEffects(result.getItems(), result.getWatermark(), 3);
                return;
            }
        }
        applyEffects(null, null, 3);
    }

    /**
     * Renders an already parsed result synchronously. currentMaterial is replaced without touching
     * materialChanged, lastMaterialId or notified.
     */
    public void applyMaterialNow(SelectedMakeup material) {
        currentMaterial = material;
        if (isMaterialValid(material)) {
            ThemeMakeupParser.ParseResult result = material.getResult();
            if (result != null) {
                applyEffects(result.getItems(), result.getWatermark(), material.getManyFace());
                return;
            }
        }

        applyEffects(null, null, 3);
    }

    /**
     * Builds the layer list in a fixed order (material items or defaults, then the face-lift
     * layer, then the remove-spots layer) and renders it. Example: two material items give a
     * four-layer list once both extra layers have resolved.
     */
    private void applyEffects(@Nullable List<ARPlistDataBase> plistDataList, ARWatermark watermark, int manyFace) {
        // The list object is reused rather than replaced, so the adjusters always see the latest
        // set.
        if (effectList == null) {
            effectList = new ArrayList<>();
        } else {
            effectList.clear();
        }

        // The watermark is stored even when null, so rendering the defaults also clears what
        // getWatermark returns.
        this.watermark = watermark;

        // 没有素材时，应用默认美妆效果
        if (plistDataList == null) {

            // Defaults are resolved once. If resolving yields nothing, it is tried again on the
            // next call, and this call renders no makeup layers.
            if (defaultEffects == null) {
                EffectResult effectResult = new BlusherMouthResolver().resolve(null);
                if (effectResult != null) {
                    defaultEffects = effectResult.getItems();
                }
            }

            if (defaultEffects != null) {
                effectList.addAll(defaultEffects);
            }

        } else {
            effectList.addAll(plistDataList);
            // Applies the remembered inner-filter flag to the material items just added; the
            // face-lift and remove-spots layers are not yet in the list at this point.
            enableInnerFilter(innerFilterEnabled);
        }

        if (faceLiftData == null) {
            EffectResult result = new FaceliftResolver(true).resolve(null);
            if (result != null && result.getItems() != null) {
                // Only the first resolved item is kept. Replaying the cached alphas through
                // adjustFaceLift writes them into the new layer and puts the same values back into
                // the map.
                faceLiftData = (FaceLiftPlistData) result.getItems().get(0);

                // 使用缓存数据初始化自定义美型
                for (CameraRealTimeMakeupManager.FaceLiftPart part : faceLiftAlphas.keySet()) {
                    adjustFaceLift(part, faceLiftAlphas.get(part));
                }
            }
        }
        if (faceLiftData != null) {
            effectList.add(faceLiftData);
        }

        if (removeSpotsData == null) {
            EffectResult result = new RemoveSpotsResolver().resolve(null);
            if (result != null && result.getItems() != null) {
                removeSpotsData = (ParamCheckLayer) result.getItems().get(0);

                // 默认关闭自动祛斑
                setAutoRemoveSpots(false, false);
            }
        }
        if (removeSpotsData != null) {
            effectList.add(removeSpotsData);
        }

        // Example: a face count of 0 or -1 renders for 3 faces.
        if (manyFace <= 0) {
            // 无效的人脸数时使用默认值
            manyFace = 3;
        }
        realTimeManager.renderMakeup(effectList, manyFace);

        // On low-end devices, any HAIR layer triggers a toast; the layers were still sent to the
        // renderer above.
        if (DeviceUtil.isLowEndDevice()) {
            // 检测素材列表中是否包含“头发素材”
            boolean customPopular = false;
            for (ARPlistDataBase plistData : effectList) {
                if (plistData.getDataType() == ARPlistDataType.HAIR) {
                    customPopular = true;
                    break;
                }
            }

            //此机型不支持头发效果
            if (customPopular) {
                ToastUtil.show(BaseApplication.getApplication().getString(R.string.selfie_low_machine_toast));
            }
        }
    }

    /**
     * Returns null after release().
     */
    public Context getContext() {
        return activity;
    }

    public void release() {
        // Only the activity reference is dropped; render completions after this skip the UI
        // notification.
        activity = null;
    }

    /**
     * 美妆控制器回调
     */
    public interface Callback {

        /**
         * Called from onLoadStart when a background load begins.
         */
        void onMakeupReady();

        /**
         * 作品素材填充完成时回调
         *
         * @param material        当前应用的素材实例
         * @param materialChanged 素材是否更新了
         */
        void onMaterialApplied(SelectedMakeup material, boolean materialChanged);

        /**
         * 作品素材配置文件丢失
         *
         * @param material 美妆素材对象
         */
        void onMaterialLost(SelectedMakeup material);

        /**
         * 主题素材配置文件丢失
         *
         * @param materialManager 主题素材管理对象
         */
        void onThemeMaterialLost(SelfieMaterialManager materialManager);

        /**
         * Called from onLoadFinish when background parsing ends, before the result is handled.
         */
        void onRenderFinished();

        /**
         * When this returns true, setMaterial and setThemeMaterial only store their argument and
         * tryRenderFaceLift does nothing.
         */
        boolean isTaskRunning();
    }

    /**
     * 获取当前素材处理的Watermark对象
     *
     * @return 水印对象
     */
    public ARWatermark getWatermark() {
        return watermark;
    }

    public void enableInnerFilter(boolean enabled) {
        // Sets flag 1 on each FlaggedPartLayer in the current list and pushes its params at once.
        // The value is also kept for material items added by later applyEffects calls; with a null
        // or empty list, only the value is stored.
        Debug.c(TAG, "enableInnerFilter() called with: enable = [" + enabled + "]");
        this.innerFilterEnabled = enabled;

        if (!ListUtils.isEmpty(effectList)) {
            for (ARPlistDataBase data : effectList) {
                if (data instanceof FlaggedPartLayer) {
                    ((FlaggedPartLayer) data).setEnabledFlag1(enabled);
                    data.applyParams();
                }
            }
        }
    }

    /**
     * 调整美型效果
     *
     * @param faceLiftPart 美型部分
     * @param alpha        透明度
     */
    public void adjustFaceLift(CameraRealTimeMakeupManager.FaceLiftPart faceLiftPart, float alpha) {
        Debug.c(TAG, "adjustFaceLift() called with: faceLiftPart = [" + faceLiftPart + "], alpha = [" + alpha + "]");
        // 无论底层控制对象可用与否，都记录美型参数
        faceLiftAlphas.put(faceLiftPart, alpha);

        if (faceLiftData == null) {
            Debug.e(TAG, "adjustFaceLift,FaceLift control object unavailable!");
        } else {
            // faceLiftData is the same object held in effectList, so the change reaches the
            // rendered list without rebuilding it.
            faceLiftData.setPartSlide(faceLiftPart.getARFaceLiftPart(), alpha);
            faceLiftData.applyParams();
        }
    }

    /**
     * 是否启用自动祛斑功能
     *
     * @param isEnable 开关
     */
    public void setAutoRemoveSpots(boolean isEnable, boolean midPartProtect) {
        Debug.c(TAG, "setAutoRemoveSpots() called with: autoRemoveSpots = [" + isEnable + "], midBrowProtect = [" + midPartProtect + "]");
        // Before the first applyEffects call the layer does not exist, and the request is only
        // logged, not remembered as face-lift values are.
        if (removeSpotsData == null) {
            Debug.e(TAG, "setAutoRemoveSpots,RemoveSpots control object unavailable!");
        } else {
            removeSpotsData.setCheckEnabled(isEnable);
            // The remove-spots layer exposes only the on/off check control (param 8457), so
            // midPartProtect is logged above but has no control to reach.
            removeSpotsData.applyParams();
        }
    }

    /**
     * 调整产品配置文件的总强度
     *
     * @param alpha 比例值,取百分比
     */
    public void adjustMakeupEffectAlpha(@IntRange(from = 0, to = 100) int alpha) {
        // Walks the current material's configs and skips those without real-time support as well
        // as AR parts. It turns the 0-100 overall alpha into a per-part intensity using each
        // config's real filter, then applies it to the matching layer.
        Debug.c(TAG, "adjustMakeupEffectAlpha()...alpha=" + alpha);
        if (currentMaterial != null) {
            // 遍历全部的素材配置，调整各自的透明度
            List<ThemeMakeupConcreteConfig> configList = currentMaterial.getConfigs();
            if (configList != null) {
                for (ThemeMakeupConcreteConfig config : configList) {
                    if (!config.getSupportReal()) {
                        Debug.e(TAG, "adjustMakeupEffectAlpha()...ignore nonsupport real part"
                                + ",id=" + config.getPartMaterialId());
                        continue;
                    }

                    PartPosition partPosition = PartPosition
                            .getByNativeValue(config.getThemeMakeupMaterial().getNativePosition());

                    //忽略ar部分
                    if (partPosition.isAr()) {
                        Debug.e(TAG, "adjustMakeupEffectAlpha()...ignore ar part:" + partPosition);
                        continue;
                    }

                    // 计算强度
                    int intensity = IntensityCalculator.calculate(alpha, config.getRealFilter());


                    // 调整单个美妆部位
                    adjustPartEffectAlpha(partPosition, intensity);

                }
            }
        }
    }

    /**
     * 调整美妆部位的半透明度
     *
     * @param partPosition 美妆部位对象
     * @param alpha        透明度
     */
    public void adjustPartEffectAlpha(final PartPosition partPosition,
                                      int alpha) {
        Debug.c(TAG, "adjustPartEffectAlpha()...position=" + partPosition + ",alpha=" + alpha);

        if (effectList != null) {

            for (ARPlistDataBase plistData : effectList) {
                // Only the first layer whose data type matches the part and which is a
                // PartPlistData is changed.
                if (plistData.getDataType() == partPosition.getARPlistDataType() && plistData instanceof PartPlistData) {
                    PartPlistData partPlistData = (PartPlistData) plistData;

                    // 调整美妆透明度，范围：0-1
                    partPlistData.setSlideValue(((float) alpha) / 100);
                    // Example: an alpha of 60 becomes a slide value of 0.6 before the params are
                    // pushed.
                    partPlistData.applyParams();
                    break;
                }
            }

        }
    }
}

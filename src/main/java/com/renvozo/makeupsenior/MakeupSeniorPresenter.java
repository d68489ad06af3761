/*
 * Runs an offscreen GL editing session for one still photo. A background task detects faces and
 * loads the image into an offscreen render engine. Beauty, makeup, hair, eraser and spot-removal
 * layers are then applied, all rendered on a dedicated EGL thread. Requested makeup effects
 * collect in a pending queue; a background task checks them and either asks the view to reset or
 * applies them to the current face's controller before a render. While a refresh runs, new effects
 * wait in a deferred queue until commitDeferredMakeup merges them, and release tears down tasks,
 * engines and the shared singleton stores.
 */
package com.renvozo.makeupsenior;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.locale.LanguageUtils;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.bean.PointBean;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.modular.extra.BeautyCommonExtra;
import com.renvozo.makeupcore.modular.source.ImageSource;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.LogUtils;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupeditor.config.EditorConfigManager;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.GLOffscreenRenderEngine;
import com.renvozo.makeupeditor.core.PostDispatcher;
import com.renvozo.makeupeditor.core.ThreadDispatcher;
import com.renvozo.makeupeditor.core.edit.ar.ArBeautyController;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArManager;
import com.renvozo.makeupeditor.core.edit.ar.ArPairController;
import com.renvozo.makeupeditor.core.edit.ar.ArRemoveSpotsController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.BeautyPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.EraserPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ParamCheckLayer;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.WatermarkLayer;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.ARWatermark;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.listener.ToggleLayerHandler;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.provider.LayerIndexResolver;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype.ARBeautyPart;
import com.renvozo.makeupeditor.core.render.impl.BitmapRenderer;
import com.renvozo.makeupeditor.core.renderer.impl.ARMakeupRenderer;
import com.renvozo.makeupeditor.core.renderer.impl.BeautyRenderer;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupeditor.arplist.AdvancedBeautyResolver;
import com.renvozo.makeupeditor.arplist.EraserResolver;
import com.renvozo.makeupeditor.arplist.RemoveSpotsResolver;
import com.renvozo.makeupeditor.landmark.LandmarkParser;
import com.renvozo.makeupeditor.landmark.LandmarkResult;
import com.renvozo.makeupeditor.material.thememakeup.manager.RecentMakeupQueue;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupeditor.util.CloudPictureCollectionUtil;
import com.renvozo.makeupfacedetector.FaceDetectorWrapper;
import com.renvozo.makeupfacedetector.FaceDetectors;
import com.renvozo.makeupopengl.engine.EglEngine;
import com.renvozo.makeupsenior.util.MakeupSeniorLog;
import com.renvozo.makeupsenior.common.FilePaths;
import com.renvozo.makeupsenior.makeup.facelift.FaceLiftCache;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.FaceMakeupStore;
import com.renvozo.makeupsenior.model.MaterialListCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * Presenter bound to a FaceProcessListener view; each render or task reports back through that
 * listener's callbacks.
 */
public class MakeupSeniorPresenter extends BasePresenter<FaceProcessCallbacks.FaceProcessListener> {
    /**
     * Expected landmark points per face in applyFacePoints; the point array must hold exactly
     * twice this many floats as x,y pairs, so 236 values.
     */
    private static final int LANDMARK_COUNT = 118;
    /**
     * Shared completion callback used by setPartAlphas, renderSkin and applyResult; it tells the
     * view onRedo once the GL render is done.
     */
    private GLOffscreenRenderEngine.RenderDoneListener renderCallback = new GLOffscreenRenderEngine.RenderDoneListener() {
        @Override
        public void onRenderFinished() {
            MakeupSeniorLog.log("onGLRenderCompleted");
            FaceProcessCallbacks.FaceProcessListener listener = getView();
            if (listener != null) {
                listener.onRedo();
            }
        }
    };
    /**
     * Layer order handed to mainRenderer; undoEraser and undoHairStroke compare indices from it to
     * decide which layers lie past the eraser markers.
     */
    private LayerIndexResolver typeOrder = LayerIndexResolver.DEFAULT;
    private FaceLiftCache makeupManager;
    /**
     * Effects waiting for ApplyMakeupTask. It is a concurrent queue because doInBackground
     * iterates and removes from it on a worker thread while the public methods touch it from their
     * callers' threads.
     */
    private ConcurrentLinkedQueue<ArEffect> pendingMakeups = new ConcurrentLinkedQueue<>();
    /**
     * Effects added while a refresh is running; kept in insertion order, and a re-added effect
     * moves to the tail.
     */
    private ConcurrentLinkedQueue<ArEffect> deferredMakeups = new ConcurrentLinkedQueue<>();
    /**
     * Set by refreshMakeup and cleared by finishRefresh under refreshLock, and also cleared by
     * onRefreshFailed; addMakeup reads it to pick the pending or deferred queue.
     */
    private boolean isRefreshing = false;
    private final Object refreshLock = new Object();
    /**
     * Render target of the offscreen engine; getCanvasBitmap and applyWatermark return its bitmap,
     * and the undo methods swap it for a blank one during their passes.
     */
    private BitmapRenderer pictureBuffer;
    private FaceDetectTask detectTask;
    private ARMakeupRenderer mainRenderer;
    private EglEngine glEngine;
    private GLOffscreenRenderEngine editor;
    private ArHairController hairEffect;
    private BeautyCommonExtra beautyExtra;
    /**
     * Set by ApplyMakeupTask from a WatermarkLayer and cleared when a category reports its
     * watermark cleared; applyWatermark draws it.
     */
    private ARWatermark watermark;
    private ApplyMakeupTask applyTask;
    /**
     * Copied from CameraSettings after a successful detection; applyWatermark draws a watermark
     * only when this is true.
     */
    private boolean faceDetected;
    private BeautyRenderer beautyRenderer;
    /**
     * Created lazily on the first renderBitmap call.
     */
    private ArPairController dualEffect;
    /**
     * Created lazily on the first applyBeauty call.
     */
    private ArBeautyController beautyEffect;
    /**
     * Created lazily on the first applySkinEffect call.
     */
    private ArRemoveSpotsController skinEffect;

    /**
     * Constructing the presenter starts the EGL thread and the offscreen engine at once, so it
     * owns running GL resources until release.
     */
    public MakeupSeniorPresenter(FaceProcessCallbacks.FaceProcessListener listener, @Nullable BeautyCommonExtra beautyCommonExtra) {
        super(listener);
        this.beautyExtra = beautyCommonExtra;
        // Every other method dereferences the renderers and editor built here, so this must finish
        // before any of them.
        initEngines();
    }

    /**
     * AR-controller beauty path, as opposed to renderBeauty's BeautyRenderer path. The first call
     * builds the controller from the first resolved beauty item, sets part toggles and gives the
     * editor the face data. Every call maps levels from 0..100 to 0..1, e.g. smoothLevel 60
     * becomes alpha 0.6, and requests a render.
     */
    private void applyBeauty(int smoothLevel, int whitenLevel, GLOffscreenRenderEngine.RenderDoneListener listener) {
        if (beautyEffect == null) {
            beautyEffect = new ArBeautyController(mainRenderer.getSegmentProcessor());
            // If resolving yields null, the controller is kept without beauty data, but the alpha
            // calls below still run on it.
            EffectResult effectResult = new AdvancedBeautyResolver().resolve(null);
            if (effectResult != null) {
                BeautyPlistData beautyPlistData = (BeautyPlistData) effectResult.getItems().get(0);
                beautyEffect.setBeautyData(beautyPlistData);
                // Part toggles follow the camera settings for dark circles, bright eyes and teeth;
                // big eyes, smart shape and spot removal are turned off.
                beautyPlistData.setPartCheck(ARBeautyPart.DARK_CIRCLES, CameraSettings.isDiluteBlackEyeEnabled());
                beautyPlistData.setPartCheck(ARBeautyPart.BRIGHT_EYES, CameraSettings.isBriskEnabled());
                beautyPlistData.setPartCheck(ARBeautyPart.WHITE_TEETH, CameraSettings.isWhiteningTeethEnabled());
                beautyPlistData.setPartCheck(ARBeautyPart.BIG_EYES, false);
                beautyPlistData.setPartCheck(ARBeautyPart.SMART_SHAPE, false);
                beautyPlistData.setPartCheck(ARBeautyPart.REMOVE_SPOTS, false);
                // The ABROAD part is checked only when MakeupConfig does not report mainland
                // China.
                beautyPlistData.setPartCheck(ARBeautyPart.ABROAD, !MakeupConfig.isChinaMainland());
            }
            // Face data is pushed to the editor only when the controller is first created; later
            // calls reuse it.
            MTFaceData mtFaceData = EditorConfigManager.getInstance().getFaceData();
            editor.setFaceData(mtFaceData);
        }
        beautyEffect.adjustAlpha(smoothLevel / 100f);
        beautyEffect.adjustPartAlpha(ARBeautyPart.WHITEN, whitenLevel / 100f);
        editor.requestRender(listener);
    }

    /**
     * BeautyRenderer path: it enables the renderer if it is not ready, passes the levels unscaled
     * (unlike applyBeauty's division by 100), and requests a render.
     */
    private void renderBeauty(int smoothLevel, int whitenLevel, GLOffscreenRenderEngine.RenderDoneListener listener) {
        if (!beautyRenderer.isReady()) {
            beautyRenderer.setEnabled(true);
        }
        beautyRenderer.setSmoothLevel(smoothLevel);
        beautyRenderer.setWhitenLevel(whitenLevel);
        editor.requestRender(listener);
    }

    /**
     * The EGL engine is started first because both dispatchers below run work on its thread.
     * Renderers are registered beauty first, then makeup.
     */
    private void initEngines() {
        glEngine = new EglEngine("MakeupSenior-EglEngine");
        glEngine.start();

        beautyRenderer = new BeautyRenderer(false);

        mainRenderer = new ARMakeupRenderer(
                true,
                new PostDispatcher() {
                    @Override
                    public void runSync(Runnable runnable) {
                        glEngine.runOnThread(runnable);
                    }
                    @Override
                    public void runAsync(Runnable runnable) {
                        glEngine.runOnThread(runnable);
                    }
                },
                typeOrder
        );
        // Every AR controller built later wraps this one ArManager, so all layers share a single
        // plist data list that the undo methods walk.
        ArManager plistDataManager = mainRenderer.getSegmentProcessor();
        mainRenderer.setStabilized(true);

        pictureBuffer = new BitmapRenderer();
        // The editor draws into pictureBuffer and dispatches its sync work with runOnThread and
        // async work with post on the EGL thread.
        editor = new GLOffscreenRenderEngine(
                pictureBuffer,
                new ThreadDispatcher() {
                    @Override
                    public void runSync(Runnable runnable) {
                        glEngine.runOnThread(runnable);
                    }
                    @Override
                    public void runAsync(Runnable runnable) {
                        glEngine.post(runnable);
                    }
                }
        );
        editor.addRenderer(beautyRenderer);
        editor.addRenderer(mainRenderer);
        editor.start();

        // Per-face makeup controllers and the hair controller share the same ArManager as the
        // other effects.
        makeupManager = new FaceLiftCache(plistDataManager);
        hairEffect = new ArHairController(plistDataManager);

        plistDataManager.addListener(new ToggleLayerHandler());
    }

    /**
     * Failure path used by refreshFace and applyResult: it drops the refresh flag so refreshMakeup
     * can start again, then tells the view onSave.
     */
    private void onRefreshFailed() {
        isRefreshing = false;
        FaceProcessCallbacks.FaceProcessListener listener = getView();
        if (listener != null) {
            listener.onSave();
        }
    }

    /**
     * Delegates to the config singleton's mapped rectangle for the given face index.
     */
    public RectF getFaceRect(int faceIndex) {
        return EditorConfigManager.getInstance().getMappedRect(faceIndex);
    }

    /**
     * Teardown order: cancel detection, queue the bitmap clear on the GL thread before stopping
     * the editor, then release the EGL engine the editor dispatches to. Next cancel any makeup
     * task, reset the singleton stores, and delete cached directories on a worker thread.
     */
    public void release() {
        if (detectTask != null) {
            detectTask.cancel(true);
            detectTask = null;
        }
        editor.postRunnable(new Runnable() {
            @Override
            public void run() {
                pictureBuffer.setBitmap(null);
            }
        });
        editor.stop(true);

        glEngine.release(null);
        if (applyTask != null) {
            applyTask.cancel(true);
            applyTask = null;
        }
        FaceMakeupStore.getInstance().clearAll();
        ThemeMakeupCategoryManager.getInstance().refresh();
        RecentMakeupQueue.getInstance().clear();
        EditorConfigManager.getInstance().reset();
        BeautyFaceLiftManager.getInstance().reset();
        // Clears the material list cache and deletes the material and makeup directories under
        // rootDir off the caller's thread.
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                MaterialListCache.getInstance().clearCache();
                FileUtil.deleteFile(FilePaths.rootDir + FilePaths.getMaterialDirName());
                FileUtil.deleteFile(FilePaths.rootDir + FilePaths.getMakeupDirName());
            }
        });
    }

    /**
     * Turns the BeautyRenderer off so only the AR beauty controller applies the levels; no
     * completion listener is passed.
     */
    void setBeautyParams(int smoothLevel,int whitenLevel) {
        beautyRenderer.setEnabled(false);
        applyBeauty(smoothLevel, whitenLevel, null);
    }

    /**
     * Starts at most one ApplyMakeupTask at a time. A call made while isRefreshing is true is
     * dropped, not queued, and the flag stays set until finishRefresh or onRefreshFailed.
     */
    public void refreshMakeup(long makeupId) {
        synchronized (refreshLock) {
            MakeupSeniorLog.log("onRefreshMakeup");
            if (!isRefreshing) {
                isRefreshing = true;
                applyTask = new ApplyMakeupTask(makeupId);
                applyTask.executeOnExecutor(AsyncRunner.getExecutor());
            }
        }
    }

    /**
     * The first call builds the pair controller from the first two resolved eraser items, so a
     * non-null result must hold at least two. Each call then hands the mask bitmap to the editor.
     */
    public void renderBitmap(Bitmap bitmap) {
        if (dualEffect == null) {
            dualEffect = new ArPairController(mainRenderer.getSegmentProcessor());
            EffectResult effectResult = new EraserResolver().resolve(null);
            if (effectResult != null) {
                EraserPlistData eraserPlistData1 = (EraserPlistData)effectResult.getItems().get(0);
                EraserPlistData eraserPlistData2 = (EraserPlistData)effectResult.getItems().get(1);
                dualEffect.setData(eraserPlistData1, eraserPlistData2);
            }
        }
        editor.setEraserMaskBitmap(bitmap);
    }

    /**
     * Uploads the bitmap, sized by its own width and height, together with the face data straight
     * to mainRenderer.
     */
    public void loadFaceData(Bitmap bitmap, MTFaceData mtFaceData) {
        mainRenderer.uploadBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), mtFaceData);
    }

    /**
     * Loads the image into the editor with the caller's callback, then synchronously on the GL
     * thread puts a mutable ARGB_8888 copy into pictureBuffer. Renders write into that copy rather
     * than into the caller's bitmap; an invalid bitmap leaves pictureBuffer unchanged.
     */
    void renderFrame(final Bitmap bitmap, GLOffscreenRenderEngine.LoadCallback callback) {
        editor.loadImage(bitmap, callback);
        editor.runSynchronized(new Runnable() {
            @Override
            public void run() {
                if (BitmapUtil.isValid(bitmap)) {
                    Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    pictureBuffer.setBitmap(bmp);
                }
            }
        });
    }

    /**
     * Null is ignored.
     */
    public void addMakeup(ArEffect effect) {
        if (effect == null) {
            return;
        }
        // During a refresh a duplicate (by equals) is removed and re-added, so it moves to the
        // tail: deferred [A, B] plus A gives [B, A]. Outside a refresh, duplicates simply pile up
        // in the pending queue.
        if (isRefreshing) {
            if (deferredMakeups.contains(effect)) {
                deferredMakeups.remove(effect);
                deferredMakeups.add(effect);
            } else {
                deferredMakeups.add(effect);
            }
        } else {
            pendingMakeups.add(effect);
            // Only the non-deferred path records the effect id as the selected face.
            FaceMakeupStore.getInstance().setSelectedFace(effect.getEffectId());
            MakeupSeniorLog.log("set makeup"+effect.toString());
        }
    }

    /**
     * The view gets onProcessEnd right after the load call, without waiting for a render.
     */
    public void setFilter(String filterPath) {
        editor.loadImageFile(filterPath);
        getView().onProcessEnd();
    }

    /**
     * For each part, stores the level in FaceMakeupStore and sets the matching layer alpha. The
     * level goes to the primary id, or to the aux id when the primary is negative. Levels map from
     * 0..100 to 0..1, e.g. 75 becomes 0.75, and one render follows after all entries.
     */
    public void setPartAlphas(HashMap<PartPosition, Integer> positions) {
        int faceIndex = EditorConfigManager.getInstance().getFaceIndex();
        ArTypeController makeupEffect = makeupManager.getOrCreate(faceIndex);
        for (Map.Entry<PartPosition, Integer> integerEntry : positions.entrySet()) {
            PartPosition position = integerEntry.getKey();
            int alpha = integerEntry.getValue().intValue();
            long id = FaceMakeupStore.getInstance().getValue(position.getNativeValue());
            // Only a negative primary id falls back to the aux id; an id of 0 from either lookup
            // stores nothing.
            if (id < 0) {
                id = FaceMakeupStore.getInstance().getAuxValue(position.getNativeValue());
            }
            if (id > 0) {
                // Hair levels go to the flag level; every other part goes to the intensity level.
                if (position == PartPosition.HAIR) {
                    FaceMakeupStore.getInstance().setFlagLevel(id, alpha);
                } else {
                    FaceMakeupStore.getInstance().setIntensityLevel(id, alpha);
                }
            }
            // Remapped after storing, so the store uses BLUSHER_COLOR's own id while the
            // controller adjusts the BLUSHER layer alpha.
            if (position == PartPosition.BLUSHER_COLOR) {
                position = PartPosition.BLUSHER;
            }
            if (position == PartPosition.HAIR) {
                hairEffect.setIntensity(alpha / 100f);
            } else {
                makeupEffect.adjustTypeAlpha(position.getARPlistDataType(), (alpha / 100f));
            }
            MakeupSeniorLog.log("set part alpha " + alpha + "@" + position);
        }
        editor.requestRender(renderCallback);
    }

    /**
     * The flag chooses the BeautyRenderer path or the AR controller path; either way the view gets
     * onProcessStart once the render completes.
     */
    public void renderEffect(boolean shouldRenderBeauty, int smoothLevel, int whitenLevel) {
        GLOffscreenRenderEngine.RenderDoneListener listener = new GLOffscreenRenderEngine.RenderDoneListener() {
            @Override
            public void onRenderFinished() {
                FaceProcessCallbacks.FaceProcessListener listener = getView();
                if (listener != null) {
                    listener.onProcessStart();
                }
            }
        };

        if (shouldRenderBeauty) {
            renderBeauty(smoothLevel, whitenLevel, listener);
        } else {
            applyBeauty(smoothLevel, whitenLevel, listener);
        }
    }

    /**
     * Lets refreshMakeup start another task; on a successful apply, callers must call this since
     * applyResult does not clear the flag.
     */
    public void finishRefresh() {
        synchronized (refreshLock) {
            isRefreshing = false;
        }
    }

    /**
     * With no face data in the config, the view gets onSave. Otherwise it makes sure a controller
     * exists for faceIndex, pushes the current face data, renders and reports onProcessEnd.
     */
    public void renderDefaultFace(int faceIndex) {
        MakeupSeniorLog.log("renderDefaultFaceLift...faceIndex=" + faceIndex);
        MTFaceData faceData1 = EditorConfigManager.getInstance().getFaceData();
        if (faceData1 == null) {
            getView().onSave();
        } else {
            makeupManager.getOrCreate(faceIndex);
            editor.setFaceData(faceData1);
            editor.requestRender(new GLOffscreenRenderEngine.RenderDoneListener() {
                @Override
                public void onRenderFinished() {
                    FaceProcessCallbacks.FaceProcessListener listener = getView();
                    if (listener != null) {
                        listener.onProcessEnd();
                    }
                }
            });
        }
    }

    /**
     * Uses the BeautyRenderer when it is ready, otherwise the AR beauty controller; both end with
     * renderCallback.
     */
    public void renderSkin(int smoothLevel, int whitenLevel) {
        if (beautyRenderer.isReady()) {
            renderBeauty(smoothLevel, whitenLevel, renderCallback);
        } else {
            applyBeauty(smoothLevel, whitenLevel, renderCallback);
        }
    }

    /**
     * Removes every pending effect whose effect id equals the argument; deferred effects are not
     * touched.
     */
    public void removeMakeup(int position) {
        Iterator<ArEffect> iterator = pendingMakeups.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getEffectId() == position) {
                iterator.remove();
            }
        }
    }

    public boolean hasDeferredMakeup() {
        return !deferredMakeups.isEmpty();
    }

    /**
     * Appends the deferred effects to the pending queue in their order, then empties the deferred
     * queue.
     */
    public void commitDeferredMakeup() {
        if (!deferredMakeups.isEmpty()) {
            pendingMakeups.addAll(deferredMakeups);
            deferredMakeups.clear();
        }
    }

    /**
     * Restores the stored makeup for the face, selects its face-lift set and drops its face data
     * from the config.
     */
    public void clearMakeupData(int faceIndex) {
        FaceMakeupStore.getInstance().restoreFaceMakeup(faceIndex);
        BeautyFaceLiftManager.getInstance().selectFaceSet(faceIndex);
        EditorConfigManager.getInstance().removeFaceData(faceIndex);
    }

    /**
     * Each call replaces detectTask, so release cancels only the most recent detection task.
     */
    public void startFaceDetect() {
        detectTask = new FaceDetectTask();
        detectTask.executeOnExecutor(AsyncRunner.getExecutor());
    }

    /**
     * Reads the current face from the config singleton and sets BeautyFaceLiftManager's part value
     * for it.
     */
    public void refreshFaceData(final int currentFace) {
        FaceMakeupStore.getInstance().getValue(EditorConfigManager.getInstance().getCurrentFace());
        BeautyFaceLiftManager.getInstance().setCurrentPartValue(EditorConfigManager.getInstance().getCurrentFace());
    }

    /**
     * Output of the offscreen editor, distinct from getCanvasBitmap, which returns pictureBuffer's
     * bitmap.
     */
    Bitmap getRenderedBitmap() {
        return editor.getBitmap();
    }

    /**
     * Pushes the config's current face data to the editor; missing data is treated as a failed
     * refresh.
     */
    public void refreshFace(int faceIndex) {
        MTFaceData faceData = EditorConfigManager.getInstance().getFaceData();
        if (faceData != null) {
            editor.setFaceData(faceData);
        } else {
            onRefreshFailed();
        }
    }

    Bitmap getCanvasBitmap() {
        return pictureBuffer.getBitmap();
    }

    /**
     * The first call builds the spot-removal controller from the first resolved item. Every call
     * then sets mid-brow protection from the segmentation setting and renders without a listener.
     */
    public void applySkinEffect() {
        if (skinEffect == null) {
            skinEffect = new ArRemoveSpotsController(mainRenderer.getSegmentProcessor());
            EffectResult effectResult = new RemoveSpotsResolver().resolve(null);
            if (effectResult != null) {
                ParamCheckLayer paramCheckLayer = (ParamCheckLayer) effectResult.getItems().get(0);
                skinEffect.setRemoveSpotsData(paramCheckLayer);
            }
        }
        boolean shouldProtectMidBrow = MakeupConfig.isSegmentationEnabled();
        skinEffect.setMidBrowProtect(shouldProtectMidBrow);
        editor.requestRender(null);
    }

    public void clearPendingMakeups() {
        pendingMakeups.clear();
    }

    /**
     * Builds two eraser masks synchronously on the GL thread by rendering into a blank bitmap
     * sized like the editor output with some layers switched off. The first pass turns off checked
     * layers at or past ERASER_END; the second also turns off those at or past ERASER_START. With
     * START at index 5 and END at 8, a layer at 9 drops in pass one, one at 6 in pass two, and one
     * at 3 stays on.
     */
    public void undoEraser() {
        editor.runSynchronized(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = pictureBuffer.getBitmap();
                Bitmap src = editor.getBitmap();
                Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                pictureBuffer.setBitmap(out);
                final ArManager arManager = mainRenderer.getSegmentProcessor();
                final List<ARPlistDataBase> plistDataList = arManager.getPlistDataList();
                final List<ARPlistDataBase> checkedData = new ArrayList<>();

                // Layers turned off are remembered in checkedData so they can be switched back on
                // after the passes.
                int endIdx = typeOrder.indexOf(ARPlistDataType.ERASER_END);
                for (ARPlistDataBase editData : plistDataList) {
                    if (typeOrder.indexOf(editData.getDataType()) < endIdx) {
                        continue;
                    }
                    if (editData.isChecked()) {
                        editData.setChecked(false);
                        editData.applyParams();
                        checkedData.add(editData);
                    }
                }
                editor.requestRender(null);

                // Copies the first-pass render, because the second pass renders into out again.
                Bitmap outOfMask = out.copy(Bitmap.Config.ARGB_8888, true);
                int startIdx = typeOrder.indexOf(ARPlistDataType.ERASER_START);
                // Layers already turned off in the first pass fail the isChecked test here, so
                // checkedData holds no duplicates.
                for (ARPlistDataBase editData : plistDataList) {
                    if (typeOrder.indexOf(editData.getDataType()) < startIdx) {
                        continue;
                    }
                    if (editData.isChecked()) {
                        editData.setChecked(false);
                        editData.applyParams();
                        checkedData.add(editData);
                    }
                }
                editor.requestRender(null);

                // Restores the original canvas and re-enables every layer switched off, then gives
                // the view both renders: outOfMask from the first pass, out from the second.
                pictureBuffer.setBitmap(bitmap);
                for (ARPlistDataBase editData : checkedData) {
                    editData.setChecked(true);
                    editData.applyParams();
                }
                FaceProcessCallbacks.FaceProcessListener listener = getView();
                if (listener != null) {
                    listener.onMaskMerged(outOfMask, out);
                }
            }
        });
    }

    /**
     * Same technique as undoEraser in a single pass. It turns off checked layers strictly past
     * ERASER_END (not at it) plus the hair layer, renders into a blank bitmap, restores
     * everything, and sends that render with the hair points to the view.
     */
    public void undoHairStroke() {
        editor.runSynchronized(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = pictureBuffer.getBitmap();
                Bitmap src = editor.getBitmap();
                Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                pictureBuffer.setBitmap(out);
                final ArManager arManager = mainRenderer.getSegmentProcessor();
                final List<ARPlistDataBase> plistDataList = arManager.getPlistDataList();
                final List<ARPlistDataBase> checkedData = new ArrayList<>();

                int hairIdx = typeOrder.indexOf(ARPlistDataType.HAIR);
                int endIdx = typeOrder.indexOf(ARPlistDataType.ERASER_END);
                for (ARPlistDataBase editData : plistDataList) {
                    int i = typeOrder.indexOf(editData.getDataType());
                    if (i > endIdx || i == hairIdx) {
                        if (editData.isChecked()) {
                            editData.setChecked(false);
                            editData.applyParams();
                            checkedData.add(editData);
                        }
                    }
                }
                editor.requestRender(null);

                pictureBuffer.setBitmap(bitmap);
                for (ARPlistDataBase editData : checkedData) {
                    editData.setChecked(true);
                    editData.applyParams();
                }
                FaceProcessCallbacks.FaceProcessListener listener = getView();
                if (listener != null) {
                    listener.onLandmarksDetected(out, hairEffect.getHairPoints());
                }
            }
        });
    }

    /**
     * With a detected face and a watermark, it copies the canvas on a worker thread, draws the
     * watermark and delivers the copy, so that callback runs off the caller's thread. Otherwise
     * the canvas bitmap itself, not a copy, is delivered at once.
     */
    public void applyWatermark() {
        if (faceDetected && watermark != null) {
            AsyncRunner.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = pictureBuffer.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    ARWatermark.Drawer.INSTANCE.draw(watermark, getLanguage(), bitmap);
                    FaceProcessCallbacks.FaceProcessListener listener = getView();
                    if (listener != null) {
                        listener.onBitmapReady(bitmap);
                    }
                }

                // Simplified Chinese locale maps to ZH_CN, traditional Chinese to ZH, any other to
                // EN.
                private ARWatermark.SpecificLanguage getLanguage() {
                    return LanguageUtils.isSimplifiedChinese() ?
                            ARWatermark.SpecificLanguage.ZH_CN :
                            LanguageUtils.isTraditionalChinese() ?
                                    ARWatermark.SpecificLanguage.ZH :
                                    ARWatermark.SpecificLanguage.EN;
                }
            });
        } else {
            getView().onBitmapReady(pictureBuffer.getBitmap());
        }
    }

    /**
     * Face detection in the background. When a face is found, doInBackground blocks until the
     * editor reports the image loaded, so the view hears of the face data only after the image is
     * in the editor.
     */
    private class FaceDetectTask extends AsyncTask<Void, Void, MTFaceData> {
        private FaceDetectorWrapper faceDetector;
        private ImageSource imageSource = ImageSource.getInstance();
        /**
         * Single-count latch released by the load callback whether or not the load succeeded.
         */
        private CountDownLatch doneLatch = new CountDownLatch(1);

        /**
         * Runs detection and attribute detection on the bitmap; non-null face data is stored in
         * the config singleton and saved.
         */
        @Nullable
        private MTFaceData detectFace(Bitmap bitmap) {
            MTFaceData mtFaceData = null;
            mtFaceData = faceDetector
                    .createDetection()
                    .detect(bitmap)
                    .detectAttributes(CloudPictureCollectionUtil.getAttributeTypes())
                    .getFaceData();
            if (mtFaceData != null) {
                MakeupSeniorLog.log(""+mtFaceData.getFaceCounts());
                EditorConfigManager.getInstance().setFaceData(mtFaceData);
                EditorConfigManager.getInstance().saveFaceData();
            }
            return mtFaceData;
        }

        /**
         * Takes the first parsed landmark result and accepts it only with 236 point floats, a
         * 2-float center and nonzero size. It writes each point, normalized by the image size,
         * into face 0's position map: x = 540 on width 1080 becomes 0.5. Keys are the index
         * strings "0" to "117", and missing entries are created.
         */
        private void applyFacePoints() {
            if (imageSource.getLandmarkData() != null) {
                List<LandmarkResult> landList = LandmarkParser.parse(imageSource.getLandmarkData());
                if (!ListUtils.isEmpty(landList)) {
                    LandmarkResult landmarkResult = landList.get(0);
                    float[] center = landmarkResult.getCenter();
                    float[] points = landmarkResult.getPoints();
                    int width = landmarkResult.getWidth();
                    int height = landmarkResult.getHeight();
                    if (points != null && points.length == LANDMARK_COUNT * 2
                            && center != null && center.length == 2
                            && width != 0 && height != 0) {
                        HashMap<String, PointBean> positionMap = EditorConfigManager
                                .getInstance()
                                .getPartPositionMap(0);
                        for (int i = 0; i < LANDMARK_COUNT; i++) {
                            PointBean bean = positionMap.get(i + "");
                            if (bean == null) {
                                bean = new PointBean();
                                bean.setPointName(i + "");
                            }
                            // Normalize the landmark to the image size
                            bean.set(points[i * 2]/width, points[i * 2 + 1]/height);
                            positionMap.put(bean.getPointName(), bean);
                        }
                        EditorConfigManager.getInstance().setPartPositionMap(positionMap, 0);
                    }
                }
            }
        }

        /**
         * Loads the detector model on every run. An invalid source bitmap or no detected face
         * returns null without loading the image into the editor; otherwise the image is loaded
         * and, for model images, landmarks are imported.
         */
        @Override
        protected MTFaceData doInBackground(Void... voids) {
            MTFaceData mtFaceData = null;
            faceDetector = FaceDetectors.getImageDetector();
            faceDetector.loadModel();
            if (imageSource != null) {
                Bitmap bitmap = imageSource.getSourceBitmap();
                if (BitmapUtil.isValid(bitmap)) {
                    LogUtils.log("高级美妆处理图片尺寸：" + bitmap.getHeight() + "*" + bitmap.getWidth());

                    mtFaceData = detectFace(bitmap);
                    if (mtFaceData != null) {
                        GLOffscreenRenderEngine.LoadCallback callback = new GLOffscreenRenderEngine.LoadCallback() {
                            @Override
                            public void onImageLoaded(boolean success) {
                                doneLatch.countDown();
                            }
                        };
                        renderFrame(bitmap, callback);

                        if (beautyExtra != null && beautyExtra.mIsModel) {
                            applyFacePoints();
                        }

                        // Recorded here so applyWatermark can tell whether a face was found.
                        faceDetected = CameraSettings.isFaceDetected();
                        try {
                            // Blocks until the editor's load callback counts down. An interrupt,
                            // such as cancel(true) from release, skips the wait and still returns
                            // the face data.
                            doneLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return mtFaceData;
        }

        /**
         * Face data goes to onFaceDataReady; a null result goes to onUndo.
         */
        protected void onPostExecute(@Nullable MTFaceData faceData) {
            super.onPostExecute(faceData);
            FaceProcessCallbacks.FaceProcessListener listener = getView();
            if (listener != null) {
                if (faceData != null) {
                    listener.onFaceDataReady(faceData);
                } else {
                    listener.onUndo();
                }
            }
        }

        /**
         * Runs on the main thread before detection and notifies the view with onFaceSwitched(true,
         * 0).
         */
        protected void onPreExecute() {
            FaceProcessCallbacks.FaceProcessListener listener = getView();
            if (listener != null) {
                listener.onFaceSwitched(true, 0);
            }
        }
    }

    /**
     * Outcome of one ApplyMakeupTask run. success starts true once checking begins and turns false
     * on any exception; needRefresh decides between reset and apply in onPostExecute.
     */
    public static class MakeupResult {
        private boolean success;
        private boolean hasNewMakeup;
        private boolean needRefresh;

        private void setHasNewMakeup(boolean hasNewMakeup) {
            this.hasNewMakeup = hasNewMakeup;
        }

        private boolean isNeedRefresh() {
            return needRefresh;
        }

        private void setNeedRefresh(boolean needRefresh) {
            this.needRefresh = needRefresh;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /**
     * Checks the pending effects on a worker thread, then either resets or applies them on the
     * main thread.
     */
    private class ApplyMakeupTask extends AsyncTask<Void, Void, MakeupResult> {
        private long makeupId;

        private ApplyMakeupTask(long makeupId) {
            this.makeupId = makeupId;
        }

        /**
         * Walks the pending queue and sets needRefresh on parse failure or on a material without
         * usable plist data. For effect 3, key 601's aux value and the material id must both be
         * positive; other effects need only a positive material id. Once true, needRefresh stays
         * true, so the rollback below also runs for every later non-none effect.
         */
        @Override
        protected MakeupResult doInBackground(Void... voids) {
            MakeupResult makeupResult = new MakeupResult();
            if (pendingMakeups != null) {
                try {
                    boolean hasNewMakeup = false;
                    boolean needRefresh = false;//是否需要传递一个重置
                    makeupResult.setSuccess(true);
                    for (Iterator iterator = pendingMakeups.iterator(); iterator.hasNext(); ) {
                        ArEffect makeupEffect = (ArEffect) iterator.next();
                        MakeupCategory category = makeupEffect.getCategory();
                        boolean enabled = category.isEnabled();
                        // Disabled effects leave the queue, but the rest of the loop body still
                        // inspects them.
                        if (!enabled) {
                            iterator.remove();
                        }
                        ARPlistDataBase plistData = category.getPlistData();
                        // The watermark is cleared before the plist check, so a WatermarkLayer in
                        // the same category can set it again.
                        if (category.isWatermarkCleared()) {
                            watermark = null;
                        }
                        if (!category.isNone()) {
                            if (plistData != null) {
                                if (plistData.isParseFailed()) {
                                    needRefresh = true;
                                } else if (!enabled) {
                                    if (makeupEffect.getEffectId() == 3
                                            && FaceMakeupStore.getInstance().getAuxValue(601) > 0
                                            && makeupEffect.getMaterialId() > 0) {
                                        needRefresh = true;
                                    }
                                } else if (plistData instanceof WatermarkLayer) {
                                    watermark = ((WatermarkLayer)plistData).getWatermark();
                                }
                            } else {
                                if (makeupEffect.getEffectId() == 3) {
                                    if (FaceMakeupStore.getInstance().getAuxValue(601) > 0
                                            && makeupEffect.getMaterialId() > 0) {
                                        needRefresh = true;
                                    }
                                } else {
                                    if (makeupEffect.getMaterialId() > 0) {
                                        needRefresh = true;
                                    }
                                }
                            }
                            // Rollback: copies the primary values into the aux slots, both keys
                            // 601 and 3 for effect 3 and the effect's own key otherwise. When
                            // allowed, it also resets the download state of the selected face's
                            // material.
                            if (needRefresh) {
                                int effectId = makeupEffect.getEffectId();

                                ThemeMakeupConcrete themeMakeupConcrete = FaceMakeupStore.getInstance().getCurrentThemeMakeup();
                                RecentMakeupConcrete recentMakeupConcrete = FaceMakeupStore.getInstance().getPrimaryRecentMakeup();
                                boolean avaiable = true;
                                // && binds tighter than ||, so availability is lost when a theme
                                // makeup exists but is not in the database, or when any primary
                                // recent makeup exists.
                                if (themeMakeupConcrete != null && !ThemeMakeupCategoryManager.isInDatabase(themeMakeupConcrete) || recentMakeupConcrete != null) {
                                    avaiable = false;
                                }
                                if (avaiable) {
                                    int value = FaceMakeupStore.getInstance().getSelectedFace();
                                    //重新更新下物料下载状态
                                    long materialId = FaceMakeupStore.getInstance().getAuxValue(value);
                                    MaterialListCache.getInstance().resetDownloadState(materialId, value);
                                }

                                if (effectId == 3) {
                                    long completeVal = FaceMakeupStore.getInstance().getValue(601);
                                    long partVal = FaceMakeupStore.getInstance().getValue(3);
                                    FaceMakeupStore.getInstance().setAuxValue(601, completeVal);
                                    FaceMakeupStore.getInstance().setAuxValue(3, partVal);
                                } else {
                                    long primaryValue = FaceMakeupStore.getInstance().getValue(effectId);
                                    FaceMakeupStore.getInstance().setAuxValue(effectId, primaryValue);
                                }
                            }

                            // Becomes true once any non-none category reports new makeup and never
                            // turns back to false.
                            hasNewMakeup = !hasNewMakeup && category.isNewMakeup() ? true : hasNewMakeup;
                        }
                    }
                    makeupResult.setHasNewMakeup(hasNewMakeup);
                    makeupResult.setNeedRefresh(needRefresh);
                } catch (Exception e) {
                    e.printStackTrace();
                    makeupResult.setSuccess(false);
                }
            } else {
                makeupResult.setSuccess(false);
            }
            return makeupResult;
        }

        /**
         * With no view attached neither branch runs. A needed reset clears the refresh flag,
         * empties the pending queue and tells the view onReset; otherwise the effects are applied.
         */
        protected void onPostExecute(MakeupResult makeupResult) {
            super.onPostExecute(makeupResult);
            FaceProcessCallbacks.FaceProcessListener listener = getView();
            if (listener != null) {
                if (makeupResult.isNeedRefresh()) {
                    finishRefresh();
                    clearPendingMakeups();
                    listener.onReset();
                } else {
                    applyResult(makeupResult);
                }
            }
        }

        /**
         * A negative makeupId skips the onTrackingChanged notification.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (makeupId >= 0) {
                FaceProcessCallbacks.FaceProcessListener listener = getView();
                if (listener != null) {
                    listener.onTrackingChanged(true, makeupId);
                }
            }
        }

        /**
         * Drains the pending queue on the main thread, applying each effect to the current face's
         * controller and the hair controller. reSetAlphaId keeps the index of the last active
         * effect, with -2 meaning none: pending [A active index 4, B inactive, C active index 7]
         * ends at 7 and triggers onStepChanged(7). A render follows, and a failed result goes to
         * onRefreshFailed.
         */
        private void applyResult(MakeupResult makeupResult) {
            if (makeupResult.isSuccess()) {
                int initValue = -2;
                int reSetAlphaId = initValue;

                ArEffect makeupEffect = null;
                while (!pendingMakeups.isEmpty()) {
                    makeupEffect = pendingMakeups.poll();

                    int currentFaceIndex = EditorConfigManager.getInstance().getFaceIndex();
                    makeupEffect.apply(makeupManager.getOrCreate(currentFaceIndex), hairEffect);
                    if (makeupEffect.isActive()) {
                        reSetAlphaId = makeupEffect.getIndex();
                    }

                }
                if (reSetAlphaId != initValue) {
                    FaceProcessCallbacks.FaceProcessListener listener = getView();
                    if (listener != null) {
                        listener.onStepChanged(reSetAlphaId);
                    }
                    MakeupSeniorLog.log("set last part alpha" + makeupEffect.getIndex());
                }
                editor.requestRender(renderCallback);
                MakeupSeniorLog.log("update makeup effect");
            } else {
                onRefreshFailed();
            }
        }
    }
}

package com.renvozo.makeupcamera.component;

import android.support.annotation.StringRes;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcamera.R;
import com.renvozo.makeupcore.abtest.ABTestConfig;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcamera.component.renderer.ARRendererComponent;
import com.renvozo.makeupeditor.core.PostDispatcher;
import com.renvozo.makeupeditor.core.edit.ar.ArManager;
import com.renvozo.makeupeditor.core.edit.ar.command.OperationSet;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.provider.LayerIndexResolver;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype.ARFaceLiftPart;
import com.renvozo.makeupeditor.core.renderer.impl.ARMakeupRenderer;
import com.renvozo.makeupfacedetector.FaceDetectorWrapper;
import com.renvozo.makeupfacedetector.FaceDetectors;

import java.util.List;

public class CameraRealTimeMakeupManager {

    private static final String TAG = "Debug_" + CameraRealTimeMakeupManager.class.getSimpleName();

    /**
     * The dispatcher reads component only when called. This field initializer runs before the
     * constructor assigns component, so nothing may be posted through it before then.
     */
    private final ARMakeupRenderer renderer = new ARMakeupRenderer(true, new PostDispatcher() {
        @Override
        public void runSync(Runnable runnable) {
            component.addPreviewTask(runnable);
        }

        @Override
        public void runAsync(Runnable runnable) {
            component.removePreviewTask(runnable);
        }
    }, LayerIndexResolver.DEFAULT);

    private final ARRendererComponent component;

    private ArManager editManager;

    /**
     * Convenience form: the renderer is not marked ready up front, and there is no edit listener.
     */
    public CameraRealTimeMakeupManager(MTCamera.CameraConfig cameraConfig) {
        this(cameraConfig, false, null);
    }

    /**
     * The ready flag is set before the renderer is wrapped, and the component is registered on the
     * config. editManager comes from the renderer, so listeners see the same processor the
     * renderer draws from.
     */
    public CameraRealTimeMakeupManager(MTCamera.CameraConfig cameraConfig, boolean renderModelFirst, ArManager.Listener editManagerListener) {
        renderer.setReady(renderModelFirst);
        component = new ARRendererComponent(renderer);
        cameraConfig.addComponent(component);
        editManager = renderer.getSegmentProcessor();
        editManager.setListener(editManagerListener);
    }

    public MTCameraPreviewManager.FrameProcessor getPreviewManager() {
        return component.getPreviewProvider();
    }

    /**
     * This replaces all loaded makeup: one operation set first clears and then loads dataList. The
     * face limit goes to the video detector that FaceDetectors hands out, the same one
     * FaceBrightnessComponent uses.
     */
    public void renderMakeup(List<ARPlistDataBase> dataList, int faceMaxCount) {
        Debug.d(TAG, "renderMakeup()," + "faceMaxCount=" + faceMaxCount);
        OperationSet operationSet = new OperationSet.Builder().addClear().addLoad(dataList).build();
        editManager.applyCommand(operationSet);
        final FaceDetectorWrapper detectionWrapper = FaceDetectors.getVideoDetector();
        detectionWrapper.setFaceLimit(faceMaxCount);
    }

    /**
     * Sound is switched through the renderer's model-enabled flag.
     */
    public void toggleSound(boolean shouldOn) {
        Debug.d(TAG, "toggleSound()...enable=" + shouldOn);
        renderer.setModelEnabled(shouldOn);
    }

    /**
     * position is the id used by getFaceLiftPart, not the ordinal; WHITEN has 10 but is declared
     * second. Only SMOOTH and WHITEN have no ARFaceLiftPart. Each default pair is indexed {Asia,
     * elsewhere}, and the control and test pairs follow the same order.
     */
    public enum FaceLiftPart {
        SMOOTH(0, null, R.string.camera_beauty_setting_smooth, R.string.icon_selfie_beauty_smooth, "磨皮", new int[]{55, 35}, new int[]{55, 35}),
        WHITEN(10, null, R.string.camera_beauty_setting_whiten, R.string.icon_selfie_beauty_whiten, "美白", new int[]{55, 20}, new int[]{55, 20}),
        BIG_EYE(1, ARFaceLiftPart.BIG_EYE, R.string.camera_beauty_setting_eyes, R.string.icon_selfie_beauty_bigeye, "大眼", new int[]{40, 25}, new int[]{15, 25}),
        EYE_DISTANCE(2, ARFaceLiftPart.EYE_DISTANCE, R.string.ar_camera_beauty_eye_distance, R.string.icon_selfie_beauty_eye_distance, "眼距", new int[]{50, 50}, new int[]{63, 50}),
        THIN_FACE(3, ARFaceLiftPart.THIN_FACE, R.string.camera_beauty_setting_face, R.string.icon_selfie_beauty_thinface, "瘦脸", new int[]{25, 30}, new int[]{30, 30}),
        SMALL_FACE(4, ARFaceLiftPart.SMALL_FACE, R.string.ar_camera_beauty_small_face, R.string.icon_selfie_beauty_small_face, "小脸", new int[]{0, 0}, new int[]{30, 0}),
        NARROW_FACE(5, ARFaceLiftPart.NARROW_FACE, R.string.ar_camera_beauty_narrow_face, R.string.icon_selfie_beauty_narrow_face, "窄脸", new int[]{0, 0}, new int[]{10, 0}),
        CHIN(6, ARFaceLiftPart.CHIN, R.string.ar_camera_beauty_chin, R.string.icon_selfie_beauty_chin, "下巴", new int[]{85, 65}, new int[]{75, 65}),
        NOSE(7, ARFaceLiftPart.NOSE, R.string.ar_camera_beauty_nose, R.string.icon_selfie_beauty_nose, "鼻翼", new int[]{90, 50}, new int[]{50, 50}),
        MOUTH(8, ARFaceLiftPart.MOUTH, R.string.ar_camera_beauty_mouth, R.string.icon_selfie_beauty_mouth, "唇型", new int[]{50, 50}, new int[]{60, 50}),
        HAIR_LINE(9, ARFaceLiftPart.FOREHEAD, R.string.ar_camera_beauty_hair_line, R.string.icon_selfie_beauty_hair_line, "发际线", new int[]{50, 50}, new int[]{50, 50});

        private int mPosition;
        @StringRes
        private int mStrId;
        @StringRes
        private int mIconStrId;
        private String mStatisticsValue;
        private ARFaceLiftPart mARFaceLiftPart;
        // 对照组默认
        private int[] mDefaultValue;
        // 测试组默认
        private int[] mABTestDefaultValue1;

        /**
         * Both flags stay false until initCache runs, so getDefaultValue then returns the control
         * value at index 1.
         */
        private static boolean mCacheAsia;
        private static boolean mCacheABTesting;

        FaceLiftPart(int position, ARFaceLiftPart arFaceLiftPart, @StringRes int strId, @StringRes int iconStrId, String statisticsValue, int[] defaultValue, int[] ABTestDefaultValue1) {
            this.mPosition = position;
            this.mARFaceLiftPart = arFaceLiftPart;
            this.mStrId = strId;
            this.mIconStrId = iconStrId;
            this.mStatisticsValue = statisticsValue;
            this.mDefaultValue = defaultValue;
            this.mABTestDefaultValue1 = ABTestDefaultValue1;
        }

        /**
         * Call this before getDefaultValue. The region and test flags are read once here and not
         * refreshed afterwards.
         */
        public static void initCache() {
            mCacheAsia = MakeupConfig.isAsia();
            mCacheABTesting = ABTestConfig.isEnabled();
        }

        /**
         * This is a linear search on position and returns null for an unknown one, for example 11.
         */
        public static FaceLiftPart getFaceLiftPart(int position) {
            for (FaceLiftPart part : FaceLiftPart.values()) {
                if (part.getPosition() == position) {
                    return part;
                }
            }
            return null;
        }

        public int getPosition() {
            return mPosition;
        }

        public ARFaceLiftPart getARFaceLiftPart() {
            return mARFaceLiftPart;
        }

        @StringRes
        public int getStrId() {
            return mStrId;
        }

        @StringRes
        public int getIconStrId() {
            return mIconStrId;
        }

        /**
         * Index 0 is for Asia and 1 elsewhere; the test pair wins only while testing is on.
         * Example BIG_EYE: in Asia it gives 40 for control and 15 under test, and elsewhere 25
         * either way.
         */
        public int getDefaultValue() {
            int index = mCacheAsia ? 0 : 1;
            if (mABTestDefaultValue1 != null && mCacheABTesting) {
                return mABTestDefaultValue1[index];
            }
            return mDefaultValue[index];
        }

        public String getStatisticsValue() {
            return mStatisticsValue;
        }
    }
}

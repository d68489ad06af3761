/*
 * Lets the user place two eye markers and a mouth marker on the session's original photo by hand,
 * optionally turning the photo in quarter turns, and then reruns face detection inside the
 * rectangle those markers imply. initViews loads the bitmap and seeds the marker layer. The rotate
 * button cycles currentStep, which picks preset marker positions and an orientation code, and
 * onRotateEnd puts the layer back once the view finishes turning. Confirming snapshots this state
 * into DetectFacesTask, which maps the markers back, rotates the bitmap, detects, and reports an
 * AdjustResultEvent on the EventBus before finishing. The back button and the back key post a
 * failed result instead.
 */
package com.renvozo.makeupsenior;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.PointBean;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.modular.data.ModularSession;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.config.EditorConfigManager;
import com.renvozo.makeupeditor.util.CloudPictureCollectionUtil;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupBaseView;
import com.renvozo.makeupfacedetector.FaceDetectors;
import com.renvozo.makeupsenior.event.AdjustResultEvent;
import com.renvozo.makeupsenior.guide.BeautyHelpGuideDialog;
import com.renvozo.makeupsenior.widget.ball.KeyPointLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for both the view's rotation callbacks and the marker layer's release
 * callback, so all marker and rotation state lives on this activity.
 */
public class MakeupAdjustActivity extends MTBaseActivity implements BeautyMakeupBaseView.BeautyMakeupListener, KeyPointLayer.OnPointReleasedListener {
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives events while the
     * screen exists.
     */
    private FinishReceiver eventReceiver = new FinishReceiver();
    private TextView locateTipsView;
    private BeautyMakeupView beautyMakeupView;
    /**
     * Source image taken from ModularSession; it is never altered here, and DetectFacesTask works
     * on the result of BitmapUtil.rotate when the step is non-zero.
     */
    private Bitmap originalBitmap;
    private BeautyHelpGuideDialog guideDialog;
    private KeyPointLayer keyPointLayer;
    private DetectFacesTask detectTask;
    /**
     * Ranges 0 to 3 and advances modulo 4; it keys pointsByStep and, in DetectFacesTask, sets the
     * bitmap rotation to -90 times its value.
     */
    private int currentStep = 0;//第几次个点位调整
    // orientation code used to map the adjusted points back onto the unrotated image
    private int orientation = 1;
    /**
     * Set by the rotate button and cleared by the confirm and help buttons; together with
     * isFastClick it decides whether a rotate click actually turns the image.
     */
    private boolean rotating = false;
    /**
     * Holds the preset marker map for each step; entering a step always stores a fresh map, so
     * returning to a step shows its presets again rather than earlier drags.
     */
    private SparseArray<HashMap<String, PointBean>> pointsByStep = new SparseArray<>();
    /**
     * Dimensions of the unrotated original, set in initViews; preset marker positions are
     * fractions of these, and the task's coordinate mapping uses them.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * A negative requestCode starts the screen without expecting a result; the statistics call and
     * the transition reset happen in both cases.
     */
    public static void launch(Activity activity, int requestCode) {
        MakeupStatistics.reportHandPositioningEnter();
        Intent intent = new Intent(activity, MakeupAdjustActivity.class);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        ActivityTransitions.clearTransition(activity);
    }

    /**
     * Builds a square search area from the markers, reading index 0 and 1 as the eyes and index 2
     * as the mouth. The center lies halfway between the eye midpoint and the mouth, and the
     * half-side equals the eye distance. Example: eyes (100,200) and (300,200) with mouth
     * (200,400) give midpoint (200,200), center (200,300) and half-side 200, so the square is
     * (0,100)-(400,500) before clamping. Returns null when the list is null or has fewer than
     * three points.
     */
    private static RectF buildFaceRect(ArrayList<PointF> points,
                                       int width,
                                       int height) {
        RectF rect = null;
        if (points != null && points.size() >= 3) {
            PointF left = points.get(0);
            PointF right = points.get(1);
            PointF mouth = points.get(2);

            PointF middle = new PointF((left.x + right.x) * 0.5f, (left.y + right.y) * 0.5f);
            PointF center = new PointF((middle.x + mouth.x) * 0.5f, (mouth.y + middle.y) * 0.5f);

            float radius = (float) Math.sqrt((double) (left.x - right.x) * (left.x - right.x) + (left.y - right.y) * (left.y - right.y));
            float left1 = center.x - radius;
            float top = center.y - radius;
            float right1 = center.x + radius;
            float bottom = center.y + radius;

            // Clamping every edge into 0..width and 0..height keeps the rectangle inside the
            // bitmap even when markers sit near or past a border.
            left1 = Math.max(0, left1);
            top = Math.max(0, top);
            right1 = Math.max(0, right1);
            bottom = Math.max(0, bottom);
            left1 = Math.min(width, left1);
            top = Math.min(height, top);
            right1 = Math.min(width, right1);
            bottom = Math.min(height, bottom);

            // A collapsed or narrower-than-20-pixel span falls back to the middle half of that
            // axis; with width 1000 the horizontal range becomes 250 to 750. Each axis is checked
            // separately, so one can fall back while the other keeps the marker-based span.
            if (right1 <= left1 || (right1 - left1) < 20) {
                left1 = width / 4;
                right1 = width * 3 / 4;
            }
            if (bottom <= top || (bottom - top) < 20) {
                top = height / 4;
                bottom = height * 3 / 4;
            }

            rect = new RectF(left1, top, right1, bottom);
        }
        return rect;
    }

    /**
     * Must run after setContentView. If the session bitmap is unusable it shows a toast, opens the
     * main screen and returns before the image size, buttons and markers are set up.
     */
    private void initViews() {
        NotchUtils.applyNotchPadding(findViewById(ResourceIds.ViewIds.beauty_adjust_top_layout_container));
        NotchUtils.applyNotchTopMargin(findViewById(ResourceIds.ViewIds.tv_locate_tips));
        NotchUtils.applyNotchTopMargin(findViewById(ResourceIds.ViewIds.ppview));
        beautyMakeupView = findViewById(ResourceIds.ViewIds.ppview);
        beautyMakeupView.setIsSupportGlass(true);
        beautyMakeupView.setBeautyMakeupViewListener(this);
        keyPointLayer = new KeyPointLayer(beautyMakeupView);
        keyPointLayer.setListener(this);
        // The layer is registered under this name; rotateToNextStep clears all layers and
        // onRotateEnd adds it again under the same name.
        beautyMakeupView.addLayer("FacePositionLayer", keyPointLayer);
        originalBitmap = ModularSession.getInstance().getOriginalBitmap();
        if (BitmapUtil.isAvailable(originalBitmap)) {
            beautyMakeupView.setBitmap(originalBitmap, true);
        } else {
            ToastUtil.show(ResourceIds.StringIds.data_lost);
            AppModuleBridge.startMainActivity(this);
            return;
        }
        imageWidth = originalBitmap.getWidth();
        imageHeight = originalBitmap.getHeight();
        findViewById(ResourceIds.ViewIds.v3_beauty_adjust_back_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the on-screen back button still reports a result, marked as failed,
                // so subscribers are not left waiting.
                AdjustResultEvent event = new AdjustResultEvent(false);
                EventBus.getDefault().post(event);
                finish();
            }
        });
        findViewById(ResourceIds.ViewIds.v3_beauty_adjust_sure_ibtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The task reads markers, orientation and step when it is constructed, so
                        // the state shown at the moment of the click is what gets detected; a
                        // click for which isFastClick(500L) reports true is ignored.
                        rotating = false;
                        if (!isFastClick(500L)) {
                            MakeupStatistics.reportHandPositioningConfirm();
                            detectTask = new DetectFacesTask(MakeupAdjustActivity.this);
                            detectTask.executeOnExecutor(AsyncRunner.getExecutor());
                        }
                    }
                });

        TextView guideTipView = findViewById(ResourceIds.ViewIds.v3_beauty_adjust_help_tv);
        guideTipView.setText(getString(ResourceIds.StringIds.hand_locate));
        guideTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotating = false;
                if (!isFastClick(500)) {
                    showGuideDialog();
                }
            }
        });
        locateTipsView = findViewById(ResourceIds.ViewIds.tv_locate_tips);
        locateTipsView.setText(ResourceIds.StringIds.locate_tips);
        locateTipsView.setVisibility(View.VISIBLE);

        // Default markers as fractions of the image, identical to step 0 of rotateToNextStep: for
        // a 1000x800 image the eyes sit at (300,320) and (700,320) and the mouth at (500,560).
        HashMap<String, PointBean> pointBeanHashMap = new HashMap<String, PointBean>(8);
        PointBean pointLefteEye = new PointBean(imageWidth * 0.3f, imageHeight * 0.4f);
        pointLefteEye.setPointName("POINT_ADJUST_LEFT_EYE");
        pointBeanHashMap.put("POINT_ADJUST_LEFT_EYE", pointLefteEye);
        PointBean pointRightEye = new PointBean(imageWidth * 0.7f, imageHeight * 0.4f);
        pointRightEye.setPointName("POINT_ADJUST_RIGHT_EYE");
        pointBeanHashMap.put("POINT_ADJUST_RIGHT_EYE", pointRightEye);
        PointBean pointMouth = new PointBean(imageWidth * 0.5f, imageHeight * 0.7f);
        pointMouth.setPointName("POINT_ADJUST_MOUTH");
        pointBeanHashMap.put("POINT_ADJUST_MOUTH", pointMouth);
        pointsByStep.put(0, pointBeanHashMap);
        keyPointLayer.setPointMap(pointBeanHashMap);

        showGuideIfNeeded();
        findViewById(ResourceIds.ViewIds.btn_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick reports true and no rotation has been flagged yet, the click
                // only sets the flag; in every other case the image turns to the next step.
                if (isFastClick(500) && !rotating) {
                    rotating = true;
                } else {
                    rotating = true;
                    rotateToNextStep();
                }
            }
        });
    }

    /**
     * The same BeautyHelpGuideDialog instance is reused. commitAllowingStateLoss lets it be added even after
     * the state has been saved.
     */
    private void showGuideDialog() {
        if (guideDialog == null) {
            guideDialog = new BeautyHelpGuideDialog();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(guideDialog, "");
        transaction.commitAllowingStateLoss();
    }

    /**
     * The guide appears automatically only while the stored flag is set, and the flag is cleared
     * right after, so later visits rely on the help button.
     */
    private void showGuideIfNeeded() {
        if (ModularPaths.isShowAdjustGuide()) {
            showGuideDialog();
            ModularPaths.setShowAdjustGuide(false);
        }
    }

    /**
     * Clears the layers first so no markers are drawn during the turn, advances the step (3 wraps
     * to 0), stores that step's presets and orientation code, then asks the view to turn by -90
     * degrees; the markers come back in onRotateEnd.
     */
    private void rotateToNextStep() {
        beautyMakeupView.clearLayers();
        currentStep = (currentStep + 1) % 4;
        switch (currentStep) {
            case 0: {
                HashMap<String, PointBean> pointBeanHashMap = new HashMap<String, PointBean>(8);
                PointBean point_left_eye = new PointBean(imageWidth * 0.3f, imageHeight * 0.4f);
                point_left_eye.setPointName("POINT_ADJUST_LEFT_EYE");
                pointBeanHashMap.put("POINT_ADJUST_LEFT_EYE", point_left_eye);
                PointBean point_right_eye = new PointBean(imageWidth * 0.7f, imageHeight * 0.4f);
                point_right_eye.setPointName("POINT_ADJUST_RIGHT_EYE");
                pointBeanHashMap.put("POINT_ADJUST_RIGHT_EYE", point_right_eye);
                PointBean point_mouth = new PointBean(imageWidth * 0.5f, imageHeight * 0.7f);
                point_mouth.setPointName("POINT_ADJUST_MOUTH");
                pointBeanHashMap.put("POINT_ADJUST_MOUTH", point_mouth);
                pointsByStep.put(currentStep, pointBeanHashMap);
                orientation = 1;
                beautyMakeupView.rotate(false, true, -90f);
                beautyMakeupView.invalidate();
                break;
            }
            // Under orientation 8 the task maps (x,y) to (y, W-x), so the left eye at (0.6W,0.3H)
            // becomes (0.3H,0.4W) and the mouth at (0.3W,0.5H) becomes (0.5H,0.7W), the same
            // relative layout as step 0.
            case 1: {

                HashMap<String, PointBean> pointBeanHashMap1 = new HashMap<String, PointBean>(8);
                PointBean point_left_eye1 = new PointBean(imageWidth * 0.6f, imageHeight * 0.3f);
                point_left_eye1.setPointName("POINT_ADJUST_LEFT_EYE");
                pointBeanHashMap1.put("POINT_ADJUST_LEFT_EYE", point_left_eye1);
                PointBean point_right_eye1 = new PointBean(imageWidth * 0.6f, imageHeight * 0.7f);
                point_right_eye1.setPointName("POINT_ADJUST_RIGHT_EYE");
                pointBeanHashMap1.put("POINT_ADJUST_RIGHT_EYE", point_right_eye1);
                PointBean point_mouth1 = new PointBean(imageWidth * 0.3f, imageHeight * 0.5f);
                point_mouth1.setPointName("POINT_ADJUST_MOUTH");
                pointBeanHashMap1.put("POINT_ADJUST_MOUTH", point_mouth1);
                pointsByStep.put(currentStep, pointBeanHashMap1);
                orientation = 8;
                beautyMakeupView.rotate(false, true, -90f);
                beautyMakeupView.invalidate();
                break;
            }
            // Orientation 3 maps (x,y) to (W-x, H-y), turning these presets into (0.3W,0.4H),
            // (0.7W,0.4H) and (0.5W,0.7H), which matches step 0.
            case 2: {
                HashMap<String, PointBean> pointBeanHashMap2 = new HashMap<String, PointBean>(8);
                PointBean point_left_eye2 = new PointBean(imageWidth * 0.7f, imageHeight * 0.6f);
                point_left_eye2.setPointName("POINT_ADJUST_LEFT_EYE");
                pointBeanHashMap2.put("POINT_ADJUST_LEFT_EYE", point_left_eye2);
                PointBean point_right_eye2 = new PointBean(imageWidth * 0.3f, imageHeight * 0.6f);
                point_right_eye2.setPointName("POINT_ADJUST_RIGHT_EYE");
                pointBeanHashMap2.put("POINT_ADJUST_RIGHT_EYE", point_right_eye2);
                PointBean point_mouth2 = new PointBean(imageWidth * 0.5f, imageHeight * 0.3f);
                point_mouth2.setPointName("POINT_ADJUST_MOUTH");
                pointBeanHashMap2.put("POINT_ADJUST_MOUTH", point_mouth2);
                pointsByStep.put(currentStep, pointBeanHashMap2);
                orientation = 3;
                beautyMakeupView.rotate(false, true, -90f);
                beautyMakeupView.invalidate();
                break;
            }
            // Orientation 6 maps (x,y) to (H-y, x), so the eyes become (0.3H,0.4W) and (0.7H,0.4W)
            // and the mouth (0.5H,0.7W).
            case 3: {
                HashMap<String, PointBean> pointBeanHashMap3 = new HashMap<String, PointBean>(8);
                PointBean point_left_eye3 = new PointBean(imageWidth * 0.4f, imageHeight * 0.7f);
                point_left_eye3.setPointName("POINT_ADJUST_LEFT_EYE");
                pointBeanHashMap3.put("POINT_ADJUST_LEFT_EYE", point_left_eye3);
                PointBean point_right_eye3 = new PointBean(imageWidth * 0.4f, imageHeight * 0.3f);
                point_right_eye3.setPointName("POINT_ADJUST_RIGHT_EYE");
                pointBeanHashMap3.put("POINT_ADJUST_RIGHT_EYE", point_right_eye3);
                PointBean point_mouth3 = new PointBean(imageWidth * 0.7f, imageHeight * 0.5f);
                point_mouth3.setPointName("POINT_ADJUST_MOUTH");
                pointBeanHashMap3.put("POINT_ADJUST_MOUTH", point_mouth3);
                pointsByStep.put(currentStep, pointBeanHashMap3);
                orientation = 6;
                beautyMakeupView.rotate(false, true, -90f);
                beautyMakeupView.invalidate();

                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onRotateStart() {

    }

    /**
     * Runs after the view finishes turning; it recreates the layer if it is missing, loads the
     * current step's presets and re-adds the layer under the name used in initViews.
     */
    @Override
    public void onRotateEnd() {
        if (keyPointLayer == null) {
            keyPointLayer = new KeyPointLayer(beautyMakeupView);
            keyPointLayer.setListener(this);
        }
        HashMap<String, PointBean> pointBeanHashMap = pointsByStep.get(currentStep);
        keyPointLayer.setPointMap(pointBeanHashMap);
        beautyMakeupView.addLayer("FacePositionLayer", keyPointLayer);
        beautyMakeupView.invalidate();
    }

    /**
     * The placement hint is hidden the first time the user lets go of a marker and is not shown
     * again on this screen.
     */
    @Override
    public void onPointReleased() {
        if (locateTipsView != null && locateTipsView.getVisibility() == View.VISIBLE) {
            locateTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Registration comes after initViews, so it also happens when initViews returned early because
     * the bitmap was missing; onDestroy unregisters in either case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.beauty_common_makeup_adjust_activity);
        initViews();
        EventBus.getDefault().register(eventReceiver);
    }

    /**
     * Cancels a pending detection, dismisses the guide dialog, drops the bitmap reference and
     * unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detectTask != null) {
            detectTask.cancel(true);
            detectTask = null;
        }
        if (guideDialog != null) {
            guideDialog.dismissAllowingStateLoss();
            guideDialog = null;
        }
        originalBitmap = null;
        EventBus.getDefault().unregister(eventReceiver);
    }

    /**
     * The back key posts a failed result and finishes, then still passes the key on to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new AdjustResultEvent(false));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class FinishReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter event) {
            if (event != null) {
                MakeupAdjustActivity.this.finish();
            }
        }
    }

    /**
     * Runs detection on AsyncRunner's executor. It returns true only when the detector finds at
     * least one face, and in that case bitmap holds the image the detection ran on.
     */
    private static class DetectFacesTask extends WeakAsyncTask<MakeupAdjustActivity, Void, Object, Boolean> {
        private Bitmap bitmap;
        private int orientation;
        private KeyPointLayer faceLayer;
        private ArrayList<PointF> adjustPoints;
        private int imageWidth;
        private int imageHeight;
        private int stepIndex;

        /**
         * Copies every value it needs while still on the main thread, so doInBackground never
         * reads the activity's fields; adjustPoints stays null when there is no layer.
         */
        private DetectFacesTask(MakeupAdjustActivity activity) {
            super(activity);
            this.bitmap = activity.originalBitmap;
            this.orientation = activity.orientation;
            this.faceLayer = activity.keyPointLayer;
            this.adjustPoints = faceLayer == null ? null : faceLayer.getAdjustPoints();
            this.imageWidth = activity.imageWidth;
            this.imageHeight = activity.imageHeight;
            this.stepIndex = activity.currentStep;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success;
            if (this.faceLayer == null) {
                success = false;
            } else {
                ArrayList<PointF> pointFs = adjustPoints;
                if (pointFs == null) {
                    success = false;
                } else {
                    // Each branch rewrites the markers in place, using the width W and height H of
                    // the unrotated image; orientation 1 leaves them unchanged.
                    if (orientation == 8) {
                        for (PointF pointF : pointFs) {
                            pointF.set(pointF.y - 0, imageWidth - pointF.x);
                        }
                    } else if (orientation == 3) {
                        for (PointF pointF : pointFs) {
                            pointF.set(imageWidth - pointF.x, imageHeight - pointF.y);
                        }
                    } else if (orientation == 6) {
                        for (PointF pointF : pointFs) {
                            pointF.set(imageHeight - pointF.y, pointF.x - 0);
                        }
                    }
                    // The bitmap is turned by -90 times the step, for example -180 for step 2, and
                    // the size fields are refreshed so buildFaceRect clamps against the turned
                    // image; if the turn fails, the task reports failure at once.
                    Bitmap bitmap = this.bitmap;
                    int rotateDegree = -90 * stepIndex;
                    if (rotateDegree != 0) {
                        bitmap = BitmapUtil.rotate(bitmap, rotateDegree);
                        if (!BitmapUtil.isAvailable(bitmap)) {
                            return false;
                        }
                        this.bitmap = bitmap;
                        this.imageWidth = bitmap.getWidth();
                        this.imageHeight = bitmap.getHeight();
                    }
                    RectF face = buildFaceRect(pointFs, this.imageWidth, this.imageHeight);
                    // Detection is limited to the single rectangle built from the markers and also
                    // requests the attribute types from CloudPictureCollectionUtil.
                    MTFaceData detect = FaceDetectors.getImageDetector().createDetection()
                            .detectWithRects(bitmap, 1, Collections.singletonList(face))
                            .detectAttributes(CloudPictureCollectionUtil.getAttributeTypes()).getFaceData();
                    // The result is stored in EditorConfigManager before the success test, so a
                    // null or empty detection also replaces the previous face data.
                    EditorConfigManager.getInstance().setFaceData(detect);
                    EditorConfigManager.getInstance().refreshFaceData();
                    success = detect != null && detect.getFaceCounts() > 0;
                    // On failure the turned bitmap is recycled because the failure event does not
                    // carry it; the unturned original is never recycled here.
                    if (!success && rotateDegree != 0) {
                        BitmapUtil.recycle(bitmap);
                    }
                }
            }
            return success;
        }

        @Override
        protected void onTargetPostExecute(@NonNull MakeupAdjustActivity activity, Boolean param) {
            if (BoxingUtil.booleanOrFalse(param)) {
                EventBus.getDefault().post(new AdjustResultEvent(true, -90 * stepIndex, this.bitmap));
            } else {
                EventBus.getDefault().post(new AdjustResultEvent(false));
            }
            activity.finish();
        }
    }
}

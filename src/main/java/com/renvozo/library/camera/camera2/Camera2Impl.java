/*
 * Implements the library's camera device on the Android camera2 API. The constructor lists every
 * camera through CameraManager and records the front and back ones. openCamera waits on a static
 * ConditionVariable, so a new open starts only after an earlier close or failure reopens it.
 * openCameraNow then opens the device asynchronously, and a preview surface plus an open device
 * lead to a prepared notification. startPreview builds a session holding the preview surface and a
 * JPEG ImageReader, and one shared requestBuilder is the repeating request that focus, metering,
 * parameter edits and still capture all modify and resubmit, while captureCallback reads AF/AE
 * states from each result to finish pending focus and capture work.
 */
package com.renvozo.library.camera.camera2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.ConditionVariable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.base.BaseCamera;
import com.renvozo.library.camera.base.MTCameraDevice;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.CameraUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * <p> 基于CAMERA2的相机接口实现类</p>
 */

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Camera2Impl extends BaseCamera
{
    private static final String TAG = "BaseCameraImpl2";

    // 相机打开锁
    private static final ConditionVariable openLock = new ConditionVariable(true);
    /**
     * Held by addPreviewFrameCallback and removePreviewFrameCallback, so adds and removes made
     * through these overrides do not interleave.
     */
    private final Object listenerLock = new Object();

    // Camera2 Manager
    private CameraManager cameraManager;

    // Camera2 Context
    private Context context;

    // Camera2 Device
    private CameraDevice cameraDevice;

    // Request参数构造器
    private CaptureRequest.Builder requestBuilder;

    // Capture Session
    private CameraCaptureSession captureSession;

    // 相机图像数据接收Reader
    private ImageReader imageReader;

    // 控制参数
    private int ringerMode;
    /**
     * Copied in by takePicture and written into JPEG_ORIENTATION of each still request built by
     * takeJpegPictureNow.
     */
    private int jpegOrientation;
    /**
     * Set from takePicture's disableSound; when true, setRingerMuted does nothing for both the
     * mute and the restore step.
     */
    private boolean ringerMuteSkipped;
    /**
     * Becomes true only after onConfigured has submitted the first repeating request; stopPreview
     * and takePicture refuse to run while it is false, and stopPreview and closeCamera clear it.
     */
    private boolean previewing;
    /**
     * Keeps startPreviewIfReady from reporting prepared twice; cleared when a surface is removed,
     * on close, and before each device open.
     */
    private boolean previewStarted;
    /**
     * Set by takePicture and cleared by captureCallback just before it fires takeJpegPictureNow,
     * so one request yields one still capture.
     */
    private boolean capturePending;
    /**
     * Start of the two-second capture wait; takeJpegPictureNow resets it at submission, and the
     * image listener measures its log timing from that later value.
     */
    private long captureStartTime = 0;
    /**
     * True while a tap-to-focus scan started by setFocusAreaWithMode waits for an AF lock or its
     * two-second timeout.
     */
    private boolean autoFocusPending;
    private long autoFocusStartTime = 0;
    /**
     * True once a holder or texture has been accepted while a device is open; startPreview refuses
     * to run without it.
     */
    private boolean surfaceSet;
    /**
     * Only one of the two preview targets is normally set; getPreviewSurface prefers the holder
     * when both are present.
     */
    private SurfaceHolder surfaceHolderPreview;
    private SurfaceTexture surfaceTexturePreview;

    /**
     * 相机的状态回调接口
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback()
    {
        // Attached to every repeating request, so each preview frame's result passes through
        // updateStates, which drives pending focus and capture.
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result)
        {
            super.onCaptureCompleted(session, request, result);

            updateStates(result);
        }

        // Failures, aborts and starts only reach the superclass; a pending focus or capture then
        // waits for a later result or its timeout.
        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure)
        {
            super.onCaptureFailed(session, request, failure);
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult)
        {
            super.onCaptureProgressed(session, request, partialResult);

            // Partial results are read too, so a lock can be acted on before the full result. A
            // key missing from a partial result sets that state to -1, which no check treats as
            // ready.
            updateStates(partialResult);
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session, int sequenceId)
        {
            super.onCaptureSequenceAborted(session, sequenceId);
        }

        @Override
        public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession session, int sequenceId, long frameNumber)
        {
            super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber)
        {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
        }

        // Last states seen on a result, or -1 when the key was absent. flashState holds the
        // FLASH_MODE value and is only logged.
        private int aeState, afState, awbState, flashState;

        private void updateStates(@NonNull CaptureResult result)
        {
            // A null key maps to -1 before unboxing, which avoids a NullPointerException on
            // devices or partial results that omit the state.
            afState = result.get(CaptureResult.CONTROL_AF_STATE) == null ? -1 : result.get(CaptureResult.CONTROL_AF_STATE);
            aeState = result.get(CaptureResult.CONTROL_AE_STATE) == null ? -1 : result.get(CaptureResult.CONTROL_AE_STATE);
            awbState = result.get(CaptureResult.CONTROL_AWB_STATE) == null ? -1 : result.get(CaptureResult.CONTROL_AWB_STATE);
            flashState = result.get(CaptureResult.FLASH_MODE) == null ? -1 : result.get(CaptureResult.FLASH_MODE);

            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "AF/AE/AWB : [" + afState + "][" + aeState + "][" + awbState + "][" + flashState + "]");
            }

            if (isAfLocked())
            {
                // 合焦完成回调
            }

            if (isAeConverged())
            {
                // AE完成回调
            }

            if (isAwbConverged())
            {
                // AWB完成回调
            }

            // The START trigger stays in requestBuilder until replaced, so every repeating frame
            // would carry it; setting CANCEL and resubmitting ends that scan once it is resolved.
            if (autoFocusPending)
            {
                // A NOT_FOCUSED_LOCKED state also counts as locked here, so a scan that found no
                // sharp focus is still reported as success.
                if (isAfLocked())
                {
                    autoFocusPending = false;
                    notifyAutoFocusSuccess();

                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    updateRepeatingRequest("autoFocusFinish");
                }

                // 2秒超时
                else if (System.currentTimeMillis() - autoFocusStartTime > 2 * 1000)
                {
                    // Example: a focus started at 1000 ms and a result at 3001 ms gives 2001 >
                    // 2000, so failure is reported; a result at 3000 ms still waits. A result must
                    // arrive for the timeout to be checked.
                    autoFocusPending = false;

                    notifyAutoFocusFailure();

                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    updateRepeatingRequest("autoFocusTimeOut");
                }
            }

            // The flag is cleared before takeJpegPictureNow, so results arriving during the
            // capture do not fire a second picture.
            if (capturePending)
            {
                // Both AF lock and an AE-ready state are needed for the early path; otherwise the
                // two-second timeout takes the picture anyway.
                if (isAfLocked() && isAeConverged())
                {
                    capturePending = false;
                    takeJpegPictureNow();
                }

                // 2秒超时
                else if (System.currentTimeMillis() - captureStartTime > 2 * 1000)
                {
                    capturePending = false;
                    takeJpegPictureNow();
                }
            }
        }

        // Either locked outcome ends the wait, whether or not the lens reached focus.
        private boolean isAfLocked()
        {
            return CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED == afState ||
                    CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState;
        }

        private boolean isAeConverged()
        {
            // FLASH_REQUIRED counts as ready, so a scene that needs flash does not hold the
            // capture until the timeout. PRECAPTURE waits for metering to finish.
            return CameraMetadata.CONTROL_AE_STATE_CONVERGED == aeState ||
                    CameraMetadata.CONTROL_AE_STATE_FLASH_REQUIRED == aeState ||
                    CameraMetadata.CONTROL_AE_STATE_LOCKED == aeState;
        }

        // Converged or locked auto white balance; its result only reaches the empty AWB branch in
        // updateStates.
        private boolean isAwbConverged()
        {
            return CameraMetadata.CONTROL_AWB_STATE_CONVERGED == awbState ||
                    CameraMetadata.CONTROL_AWB_STATE_LOCKED == awbState;
        }
    };

    /**
     * Cameras are listed at once, so front and back info exist before any open; a failure is
     * reported through notifyError rather than thrown.
     */
    public Camera2Impl(Context context)
    {
        this.context = context;
        initCameras();
    }

    /**
     * Each id becomes a Camera2Info and is added to the list whatever its facing. Only ids whose
     * getFacing returns "FRONT_FACING" or "BACK_FACING" are also set as front or back. Any
     * exception stops the loop at that point, keeps the ids already added, and reports
     * FAILED_TO_GET_CAMERA_INFO.
     */
    private void initCameras()
    {
        try
        {
            // 初始化CameraManager
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            // 获取前后摄像头Ids
            String[] cameraIds = cameraManager.getCameraIdList();

            // 遍历，获取前摄像头、后摄像头和外接摄像头
            if(cameraIds != null)
            {
                for (String id : cameraIds)
                {
                    // 获取Camera2Info对象
                    Camera2Info cameraInfo = new Camera2Info(id, cameraManager.getCameraCharacteristics(id));

                    // 添加进Camera List
                    addCameraInfo(cameraInfo);

                    // The facing values are compared as plain strings, so this must match the
                    // string form Camera2Info returns.
                    if ("FRONT_FACING".equals(cameraInfo.getFacing()))
                    {
                        if (CameraLog.isEnabled())
                        {
                            CameraLog.debug(TAG, "init Front Camera.");
                        }
                        // 前摄像头
                        setFrontCameraInfo(cameraInfo);
                    }
                    else if ("BACK_FACING".equals(cameraInfo.getFacing()))
                    {
                        if (CameraLog.isEnabled())
                        {
                            CameraLog.debug(TAG, "init Back Camera.");
                        }
                        // 后摄像头
                        setBackCameraInfo(cameraInfo);
                    }
                    else
                    {
                        if (CameraLog.isEnabled())
                        {
                            CameraLog.debug(TAG, "not support Ext Camera.");
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.logThrowable(TAG, e);
            }
            notifyError("FAILED_TO_GET_CAMERA_INFO");
        }
    }

    /**
     * Called from both surface setters, from onOpened and from apply after a preview size change.
     * It only reports prepared; the session is built later by startPreview.
     */
    private void startPreviewIfReady()
    {
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "checkCameraPrepared : " + surfaceSet + "/" + previewStarted);
        }

        // Both setters refuse to run without an open device, so surfaceSet being true means a
        // surface was given while a device was open.
        if (surfaceSet && !previewStarted)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "ok now let's start preivew.");
            }

            notifyPrepared();
            previewStarted = true;
        }
    }

    // 获取当前的ZOOM REGION，用于自动对焦区域计算
    private Rect getZoomRegion()
    {
        // Computes the centred part of the active array visible at the stored zoom, used as the
        // frame for metering boxes. Example: a 4000x3000 array at zoom 2 gives centre (2000,1500)
        // and deltas (1000,750), so Rect(1000,750,3000,2250); zoom 1 gives the whole array.
        float zoomValue = getOpenedCameraInfo().getCurrentZoom();
        Rect activeArray = getOpenedCameraInfo().characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int centerX = activeArray.width() / 2;
        int centerY = activeArray.height() / 2;
        int deltaX = (int) (0.5f * (float) activeArray.width() / zoomValue);
        int deltaY = (int) (0.5f * (float) activeArray.height() / zoomValue);
        return new Rect(centerX - deltaX, centerY - deltaY, centerX + deltaX, centerY + deltaY);
    }

    /**
     * Called from startPreview before the session is created, because the reader's surface must be
     * among the session outputs for still requests to target it. Its size is the picture size
     * current at that moment.
     */
    private void setupImageReader()
    {
        // The old reader is closed first, since its surface belonged to the previous session.
        if (imageReader != null)
        {
            imageReader.close();
            imageReader = null;
        }

        // 创建JPEG格式的ImageReader，用于接收Camera2回调的JPEG原始数据
        imageReader = ImageReader.newInstance(openedCameraInfo.getCurrentPictureSize().width, openedCameraInfo.getCurrentPictureSize().height, ImageFormat.JPEG, 1);
        // maxImages is 1, so the listener must close each image before the next can be acquired;
        // it copies the bytes first because the buffer is invalid after close.
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener()
        {
            @Override
            public void onImageAvailable(ImageReader reader)
            {
                // acquireNextImage can return null when no image is ready, and the null check
                // skips that case.
                Image image = reader.acquireNextImage();
                if (image != null)
                {
                    // A JPEG image has a single plane holding the whole compressed file, so plane
                    // 0 is copied out in full.
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);

                    image.close();

                    if (CameraLog.isEnabled())
                    {
                        // captureStartTime was reset when the still request was submitted, so this
                        // logs time from submission to image arrival.
                        CameraLog.debug(TAG, "takePicutre use time : " + String.valueOf(System.currentTimeMillis() - captureStartTime) + "ms");
                    }

                    //回调
                    MTCamera.PictureData pd = new MTCamera.PictureData();
                    pd.data = data;
                    notifyPictureTaken(pd);
                }
            }
        }, getHandler());
    }

    /**
     * 应用新的预览大小到预览表面
     */
    private void updateSurfaceSize()
    {
        // Gives the preview surface the current preview size, so the session output created next
        // in startPreview has that size. Surfaces not set are skipped.
        if (surfaceHolderPreview != null)
        {
            surfaceHolderPreview.setFixedSize(getOpenedCameraInfo().getCurrentPreviewSize().width, getOpenedCameraInfo().getCurrentPreviewSize().height);
        }
        if (surfaceTexturePreview != null)
        {
            surfaceTexturePreview.setDefaultBufferSize(getOpenedCameraInfo().getCurrentPreviewSize().width, getOpenedCameraInfo().getCurrentPreviewSize().height);
        }
    }

    /**
     * 触发拍照流程
     */
    private void takeJpegPictureNow()
    {
        // Builds a one-shot still request that targets only the image reader and submits it with
        // capture, so the repeating preview request stays in place. The finally block runs on both
        // the success and the failure path, so the ringer restore and notifyAfterTakePicture
        // happen either way.
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "takeJpegPictureNow");
        }

        try
        {
            // The ringer is muted before the request is built and restored in finally, right after
            // submission and before the image arrives.
            setRingerMuted(true);
            notifyBeforeTakePicture();

            // 构建CaptureRequest
            final CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the reader surface is a target, so this frame goes to the JPEG listener and not
            // to the preview.
            request.addTarget(imageReader.getSurface());
            // AF mode is fixed to continuous-picture here, whatever focus mode the preview request
            // uses.
            request.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // AE and flash modes come from the preview builder, so a flash choice made through
            // applyFlashMode also applies to the still frame.
            request.set(CaptureRequest.CONTROL_AE_MODE, requestBuilder.get(CaptureRequest.CONTROL_AE_MODE));
            request.set(CaptureRequest.FLASH_MODE, requestBuilder.get(CaptureRequest.FLASH_MODE));
            request.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);

            // 提交Request
            captureSession.capture(request.build(), new CameraCaptureSession.CaptureCallback()
            {
                // Runs on completion and on failure alike, so the repeating preview request is
                // resubmitted with captureCallback after every still capture.
                private void finishCapture()
                {
                    // 移除Reader Surface
                    requestBuilder.removeTarget(imageReader.getSurface());
                    // 恢复Preview Session
                    updateRepeatingRequest("takeJpegPictureNow");
                }

                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result)
                {
                    super.onCaptureCompleted(session, request, result);

                    finishCapture();
                }

                @Override
                public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure)
                {
                    super.onCaptureFailed(session, request, failure);

                    finishCapture();
                }
            }, getHandler());
        }
        catch (Exception e)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.logThrowable(TAG, e);
            }
            notifyTakePictureFailed();
            return;
        }
        finally
        {
            // Runs even after the catch returns, so the timestamp, ringer restore and
            // after-capture notification happen on the failure path as well.
            captureStartTime = System.currentTimeMillis();

            // 恢复系统铃声
            setRingerMuted(false);
            notifyAfterTakePicture();
        }
    }

    /**
     * Prefers the holder's surface. For a texture, each call creates a new Surface that wraps it.
     * Returns null when neither target is set.
     */
    private Surface getPreviewSurface()
    {
        return surfaceHolderPreview != null ? surfaceHolderPreview.getSurface() : surfaceTexturePreview != null ? new Surface(surfaceTexturePreview) : null;
    }

    /**
     * Returns null after close, because closeCamera and the device callbacks clear
     * openedCameraInfo.
     */
    private Camera2Info getOpenedCameraInfo()
    {
        return (Camera2Info) openedCameraInfo;
    }

    /**
     * Example: clamp(-50, 0, 4000) gives 0 and clamp(4100, 0, 4000) gives 4000.
     */
    private int clamp(int x, int min, int max)
    {
        return Math.min(Math.max(x, min), max);
    }

    private PointF adjustForSensorOrientation(PointF point)
    {
        // Maps a normalized point (0..1 on each axis) from upright view space into sensor space by
        // turning it through the sensor orientation. Example at 90: (0.2, 0.7) becomes (0.7, 0.8).
        int orientation = getOpenedCameraInfo().getOrientation();
        switch (orientation)
        {
            case 0:
                // 0度，直接返回原始坐标
                return point;
            case 90:
                // 90度，Y轴反向为X轴，X轴为Y
                return new PointF(point.y, 1f - point.x);
            case 180:
                // 180度，X、Y均反向
                return new PointF(1 - point.x, 1 - point.y);
            case 270:
                // 270度，Y轴为反向X轴，X轴为反向
                return new PointF(1 - point.y, point.x);
            // Any orientation other than 0, 90, 180 or 270 throws IllegalArgumentException, which
            // passes up through buildMeteringRectangle to the focus and metering callers.
            default:
                throw new IllegalArgumentException("Unsupported Sensor Orientation");
        }
    }

    /**
     * Turns a tap in view pixels into a metering box in sensor coordinates. It normalizes the tap
     * against previewRect, rotates it by the display rotation around the centre, mirrors x for the
     * front camera, then hands it to regionForNormalizedCoord. Example: previewRect
     * (0,0,1080,1920) and a tap at (540,480) give (0.5, 0.25).
     */
    private MeteringRectangle buildMeteringRectangle(int x, int y, Rect previewRect)
    {
        // 相对坐标计算
        float relativeX = ((float) (x - previewRect.left)) / previewRect.width();
        float relativeY = ((float) (y - previewRect.top)) / previewRect.height();

        float[] pts = new float[]{relativeX, relativeY};

        //1. 考虑旋转
        Matrix rotationMatrix = new Matrix();
        // Matrix.setRotate turns the point clockwise around the pivot (0.5,0.5). At 90 degrees
        // (0.5, 0.25) becomes (0.75, 0.5).
        rotationMatrix.setRotate(getOpenedCameraInfo().getDisplayRotation(), 0.5f, 0.5f);
        rotationMatrix.mapPoints(pts);

        //2. 考虑水平翻转
        if ("FRONT_FACING".equals(getOpenedCameraInfo().getFacing()))
        {
            // The front camera image is mirrored, so the horizontal position is flipped to land on
            // the same scene point.
            pts[0] = 1 - pts[0];
        }

        //3. 最终坐标计算
        return regionForNormalizedCoord(new PointF(pts[0], pts[1]), getZoomRegion());
    }

    // 从XY相对坐标计算测光区域
    private MeteringRectangle regionForNormalizedCoord(PointF point, Rect size)
    {
        // Centres a square of half-size 0.5 * min(width, height) * MeteringParams.getAreaRatio()
        // on the point after sensor orientation adjustment, placed inside the zoom region. Each
        // edge is clamped into the region, so near a border the box shrinks rather than moves.
        // Example: x = 100 with half = 300 gives left -200 clamped to 0 and right 400, a width of
        // 400 instead of 600.
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "regionForNormalizedCoord : " + point.toString() + "/" + size.toString());
        }
        // 获取区域大小
        int half = (int) (0.5f * Math.min(size.width(), size.height()) * MeteringParams.getAreaRatio());
        // 调整到SensorOrientation对应的点
        PointF adjustPts = adjustForSensorOrientation(point);
        // x偏移
        int x = (int) (size.left + adjustPts.x * size.width());
        // y偏移
        int y = (int) (size.top + adjustPts.y * size.height());
        // 各边角
        Rect region = new Rect(
                x - half,
                y - half,
                x + half,
                y + half
        );
        // 约束边界，约束在合适范围
        region.left = clamp(region.left, size.left, size.right);
        region.top = clamp(region.top, size.top, size.bottom);
        region.right = clamp(region.right, size.left, size.right);
        region.bottom = clamp(region.bottom, size.top, size.bottom);
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "regionForNormalizedCoord : " + region.toString());
        }
        // 设置测光权重
        return new MeteringRectangle(region, MeteringParams.getWeight());
    }

    /**
     * Writes a centred SCALER_CROP_REGION for the zoom; the stored current zoom is updated by
     * apply, not here. Example: zoom 2.5 on a 4000x3000 array gives deltas (800,600) and crop
     * (1200,900,2800,2100).
     */
    private void setZoomValue(float newZoom, CaptureRequest.Builder request)
    {

        if (request != null)
        {
            //调整Zoom
            if (newZoom > getOpenedCameraInfo().maxZoom)
            {
                newZoom = getOpenedCameraInfo().maxZoom;
            }
            // The max clamp runs first and the lower bound of 1 last, so the result is at least 1
            // even when maxZoom is below 1.
            if (newZoom < 1)
            {
                newZoom = 1;
            }
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "setZoom Value : " + newZoom);
            }
            // The crop is always derived from the full active array, so zoom levels do not
            // compound.
            Rect activeArray = getOpenedCameraInfo().characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

            int centerX = activeArray.width() / 2;
            int centerY = activeArray.height() / 2;
            int deltaX = (int) (0.5f * (float) activeArray.width() / newZoom);
            int deltaY = (int) (0.5f * (float) activeArray.height() / newZoom);

            Rect cropRegion = new Rect(centerX - deltaX, centerY - deltaY, centerX + deltaX, centerY + deltaY);
            request.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
        }
    }

    private void applyVideoStabilization(Boolean enableValue, CaptureRequest.Builder request)
    {
        if (request != null)
        {
            // A null value turns stabilization off; TRUE turns it on. The value is written into
            // the shared requestBuilder.
            requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, enableValue != null ? enableValue ?
                    CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON : CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_OFF : CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
        }
    }

    // 配置Exposure Compensation
    private void applyExposureCompensation(Integer ev, CaptureRequest.Builder request)
    {
        // A null value leaves the earlier compensation in the builder; the range was checked
        // earlier by setExposure.
        if (ev != null && request != null)
        {
            request.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, ev);

        }
    }

    /**
     * 配置闪光灯模式，ON是一定开启闪光灯
     */
    private void applyFlashMode(String mode, CaptureRequest.Builder request)
    {
        // Flash firing is controlled through the AE mode: "on" and "auto" use the always-flash and
        // auto-flash AE modes with FLASH_MODE OFF, while "torch" keeps AE ON and sets FLASH_MODE
        // TORCH for a steady light. Unknown strings leave the builder unchanged.
        if (mode != null && request != null)
        {
            switch (mode)
            {
                case "off":
                    request.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    request.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    break;
                case "on":
                    request.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                    request.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    break;
                case "auto":
                    request.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    request.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    break;
                case "torch":
                    request.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    request.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置铃声静音和恢复
     */
    private void setRingerMuted(boolean mute)
    {
        // Active only on API levels up to M and when the caller did not skip it. Any exception is
        // printed and swallowed so that capture goes on.
        if (!ringerMuteSkipped && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
        {
            if (mute)
            {
                AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null)
                {
                    try
                    {
                        // The mode seen at mute time is kept in ringerMode, so the later restore
                        // call puts back what the user had.
                        ringerMode = audioManager.getRingerMode();
                        // Silent and vibrate modes are left alone, since they already make no
                        // ringer sound.
                        if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE)
                        {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null)
                {
                    try
                    {
                        // The restore writes only when the current mode differs from the saved
                        // one.
                        if (audioManager.getRingerMode() != ringerMode)
                        {
                            audioManager.setRingerMode(ringerMode);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 配置FPS
    private void applyFpsRange(int[] previewFps, CaptureRequest.Builder request)
    {
        // Needs exactly two values. Example: {15, 30} becomes Range[15, 30] as the AE target fps
        // range; any other length is ignored.
        if (previewFps != null && previewFps.length == 2 && request != null)
        {
            request.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range.create(previewFps[0], previewFps[1]));
        }
    }

    private void applyFocusMode(String mode, CaptureRequest.Builder request)
    {
        if (mode != null && request != null)
        {
            // The string mode is converted by Camera2Info.toAfMode before it is set on the
            // request.
            request.set(CaptureRequest.CONTROL_AF_MODE, Camera2Info.toAfMode(mode));
        }
    }

    /**
     * Each call gives a fresh editor with nothing buffered, so changes must be set and applied on
     * the same instance.
     */
    public Camera2Settings createSettings()
    {
        return new Camera2Settings();
    }

    /**
     * Shared by the open error callback and by exceptions thrown while opening. A close exception
     * is swallowed, so openLock is still reopened and a later openCamera does not sit until its
     * timeout.
     */
    private void handleOpenFailure(@NonNull String API)
    {
        if (CameraLog.isEnabled())
        {
            CameraLog.warn(TAG, "Failed to open camera.");
        }

        // 尝试关闭摄像头
        try
        {
            // Skipped when onError has already closed the device and cleared the reference.
            if (cameraDevice != null)
            {
                cameraDevice.close();
                cameraDevice = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // 释放OpenLock
        openLock.open();

        // The same code goes to both the open-failed and the general error listeners.
        notifyOpenFailed(API);

        // Report error message!
        notifyError(API);
    }

    /**
     * 重新提交更新后的Request，在多数配置发生变化时需要进行
     */
    private boolean updateRepeatingRequest(String tag)
    {
        // Builds a snapshot of requestBuilder and replaces the repeating request. Any exception,
        // including a null session or builder, is logged with the tag and gives false. Callers
        // that later reset one-shot triggers in the builder rely on this snapshot already holding
        // the earlier values.
        boolean success = false;
        try
        {
            // captureCallback is reattached each time, so focus and capture tracking keeps running
            // after every resubmission.
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, getHandler());
            success = true;
        }
        catch (Exception e)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.error(TAG, "_setRepeatingRequest Exception In Action : " + tag);
                CameraLog.logThrowable(TAG, e);
            }
        }
        return success;
    }

    /**
     * 关闭相机
     */
    @Override
    public void closeCamera()
    {
        // Runs through runOnCameraThread. When no device is open nothing happens: openLock is not
        // reopened and no closed notification is sent.
        runOnCameraThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.debug(TAG, "closeCamera");
                }
                // The finally block clears all device state even if close throws, so the object
                // can be opened again.
                if (cameraDevice != null)
                {
                    try
                    {
                        cameraDevice.close();
                    }
                    catch (Exception e)
                    {
                        if (CameraLog.isEnabled())
                        {
                            CameraLog.logThrowable(TAG, e);
                        }
                        notifyError("CLOSE_CAMERA_ERROR");
                    }
                    finally
                    {
                        if (CameraLog.isEnabled())
                        {
                            CameraLog.debug(TAG, "On camera closed.");
                        }
                        // Session, builder and reader are dropped with the device, since they
                        // belong to it and cannot be reused by another open.
                        cameraDevice = null;
                        requestBuilder = null;
                        captureSession = null;
                        previewing = false;
                        if (imageReader != null)
                        {
                            imageReader.close();
                            imageReader = null;
                        }
                        // 清除相机信息
                        getOpenedCameraInfo().reset();
                        // The camera info is reset before the reference is dropped, because
                        // getCameraInfo reads openedCameraInfo.
                        openedCameraInfo = null;
                        // 重置表面状态
                        surfaceSet = false;
                        previewStarted = false;
                        autoFocusPending = false;
                        surfaceHolderPreview = null;
                        surfaceTexturePreview = null;

                        // Listeners are told of the close before openLock opens, so a waiting
                        // openCamera goes on only after that notification.
                        notifyCameraClosed();
                        // 打开相机锁
                        openLock.open();
                    }
                }
            }
        });
    }

    /**
     * Both lifecycle hooks do nothing; opening and closing happen only through the explicit calls.
     */
    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    /**
     * 配置摄像头，开启预览
     */
    @Override
    public void startPreview()
    {
        // Preconditions are checked on the calling thread; the session is built through
        // runOnCameraThread.
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "startPreview");
        }

        // Without an open device or a surface, the call only logs and returns without a
        // notification.
        if (cameraDevice == null)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.error(TAG, "You must open camera before start preview.");
            }
        }
        else if (!surfaceSet)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.error(TAG, "You must set surface before start preview.");
            }
        }
        else
        {
            runOnCameraThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        notifyBeforeStartPreview();

                        // The surface is sized before the session is created, because the session
                        // fixes its output sizes when it is configured.
                        updateSurfaceSize();

                        // A new reader is made on each start, so a picture size applied since the
                        // last start takes effect now.
                        setupImageReader();

                        // Both outputs must be declared here; a still request can only target
                        // surfaces that belong to the session.
                        cameraDevice.createCaptureSession(Arrays.asList(getPreviewSurface(), imageReader.getSurface()), new CameraCaptureSession.StateCallback()
                        {

                            @Override
                            public void onConfigureFailed(@NonNull CameraCaptureSession session)
                            {
                                if (CameraLog.isEnabled())
                                {
                                    CameraLog.error(TAG, "Failed to start preview.");
                                }
                                notifyError("START_PREVIEW_ERROR");
                            }

                            @Override
                            public void onConfigured(@NonNull CameraCaptureSession session)
                            {
                                if (CameraLog.isEnabled())
                                {
                                    CameraLog.debug(TAG, "startPreview createCaptureSession success.");
                                }
                                // Stored before the request is built, so updateRepeatingRequest
                                // and capture calls use this session.
                                captureSession = session;
                                try
                                {
                                    // 创建请求Builder
                                    requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                    // 配置参数
                                    requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                                    // Continuous-picture AF is the default; applyFocusMode below
                                    // overrides it when a focus mode is stored.
                                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                    // Only the preview surface is a repeating target; the reader
                                    // gets frames only from the one-shot still request.
                                    requestBuilder.addTarget(getPreviewSurface());

                                    // Settings stored in the camera info by earlier apply calls
                                    // are put back, so a restarted preview keeps flash, focus,
                                    // zoom, fps and exposure.
                                    if (getOpenedCameraInfo() != null)
                                    {
                                        applyFlashMode(getOpenedCameraInfo().getCurrentFlashMode(), requestBuilder);
                                        applyFocusMode(getOpenedCameraInfo().getCurrentFocusMode(), requestBuilder);
                                        setZoomValue(getOpenedCameraInfo().getCurrentZoom(), requestBuilder);
                                        applyFpsRange(getOpenedCameraInfo().getCurrentPreviewFps(), requestBuilder);
                                        applyExposureCompensation(getOpenedCameraInfo().getCurrentExposure(), requestBuilder);
                                    }
                                    captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, null);
                                    if (CameraLog.isEnabled())
                                    {
                                        CameraLog.error(TAG, "Success to start preview.");
                                    }
                                }
                                catch (Exception e)
                                {
                                    // On failure the method returns early, so previewing stays
                                    // false and the after-start notification is not sent.
                                    if (CameraLog.isEnabled())
                                    {
                                        CameraLog.logThrowable(TAG, e);
                                    }
                                    notifyError("START_PREVIEW_ERROR");
                                    return;
                                }
                                catch (Throwable e)
                                {
                                    // Errors and other non-Exception throwables are reported and
                                    // then rethrown.
                                    notifyError("START_PREVIEW_ERROR");
                                    throw e;
                                }

                                // Report preview started!
                                previewing = true;
                                // previewing is set only here, after the repeating request was
                                // accepted.
                                notifyAfterStartPreview();
                            }
                        }, null);
                    }
                    catch (Exception e)
                    {
                        // Exceptions from setting up the session are only logged; no error
                        // notification is sent on this path.
                        if (CameraLog.isEnabled())
                        {
                            CameraLog.logThrowable(TAG, e);
                        }
                    }
                    finally
                    {
                        if (CameraLog.isEnabled())
                        {
                            CameraLog.debug(TAG, "Start preview.");
                        }
                    }
                }
            });
        }
    }

    /**
     * 关闭预览
     */
    @Override
    public void stopPreview()
    {
        // Stops the repeating request but keeps the session, so a later startPreview builds a new
        // session anyway.
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "stopPreview");
        }

        // Only preview started through startPreview can be stopped.
        if (!previewing)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.error(TAG, "You must start preview before stop preview.");
            }
        }
        else
        {
            runOnCameraThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (CameraLog.isEnabled())
                        {
                            CameraLog.debug(TAG, "Stop preview.");
                        }

                        notifyBeforeStopPreview();

                        // A null session here throws and ends in the STOP_PREVIEW_ERROR branch.
                        captureSession.stopRepeating();
                    }
                    catch (Exception e)
                    {
                        if (CameraLog.isEnabled())
                        {
                            CameraLog.error(TAG, "Failed to stop preview: " + e.getMessage());
                        }
                        notifyError("STOP_PREVIEW_ERROR");
                    }
                    finally
                    {
                        // previewing is cleared and listeners notified even when stopping failed.
                        previewing = false;

                        notifyAfterStopPreview();
                    }
                }
            });
        }
    }

    /**
     * Returns a new editor on every call; see createSettings.
     */
    @Override
    public MTCameraDevice.ParametersEditor getParametersEditor()
    {
        return createSettings();
    }

    /**
     * 设置显示方向
     */
    @Override
    public void setDisplayOrientation(int nDisplayOrientation)
    {
        // Needs an opened camera, because the orientation is stored on the opened camera info.
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "setDisplayOrientation");
        }
        // Only the value is stored here; it takes no effect on any request.
        getOpenedCameraInfo().setDisplayOrientation(nDisplayOrientation);
    }

    /**
     * 计算测光区域，设置测光区域并提交
     */
    @Override
    public void setFocusArea(int centerX, int centerY, Rect previewRect, int orientation, int mirror, boolean areaClamp)
    {
        // Sets AE regions only, without triggering AF or precapture; the new box applies from the
        // next repeating frame. Needs an open camera and a built builder.
        if (!getOpenedCameraInfo().isMeteringAreaSupported())
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "autoMetering is not supported.");
            }
        }
        else
        {
            // 构建并设置测光区域
            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{buildMeteringRectangle(centerX, centerY, previewRect)});
            // 更新Request
            updateRepeatingRequest("autoMetering");
        }
    }

    /**
     * 计算对焦区域，设置对焦区域，触发AF扫描
     */
    @Override
    public void setFocusAreaWithMode(int centerX, int centerY, Rect previewRect, int orientation, int mirror, boolean areaClamp, boolean captureImages)
    {
        // 检测设备是否支持AF测光
        if (!getOpenedCameraInfo().isFocusAreaSupported() && !getOpenedCameraInfo().isMeteringAreaSupported())
        {
            // The scan goes ahead when either AF or AE regions are supported; each region type is
            // set only where supported.
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "autoFocus is not supported.");
            }
        }
        else
        {
            // 设置AF Pending Flag
            if (autoFocusPending)
            {
                // A new tap replaces the focus scan still in progress and reports the old one as
                // cancelled.
                notifyAutoFocusCancelled();
            }

            // The timer restarts, so the two-second limit in updateStates counts from this tap.
            autoFocusPending = true;
            autoFocusStartTime = System.currentTimeMillis();

            notifyAutoFocusStarted();

            // 设置对焦区域
            // 仅在支持AF的情况下进行操作
            if (getOpenedCameraInfo().isFocusAreaSupported())
            {
                // AF and AE regions are built separately but from the same tap, so both cover the
                // same sensor area.
                requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{buildMeteringRectangle(centerX, centerY, previewRect)});
            }

            // 仅在支持AE的情况下进行操作
            if (getOpenedCameraInfo().isMeteringAreaSupported())
            {
                // AF mode then switches to AUTO so the START trigger runs a single scan that ends
                // in a locked state; updateStates later sends CANCEL.
                requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{buildMeteringRectangle(centerX, centerY, previewRect)});
            }

            // 开启Focus
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            // 开启AF扫描流程
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);

            // If the request cannot be submitted, updateStates will never resolve the scan, so
            // failure is reported here and the flag cleared.
            if (!updateRepeatingRequest("autoFocus"))
            {
                notifyAutoFocusFailure();
                autoFocusPending = false;
            }
        }
    }

    /**
     * 设置拍照图片的方向和是否跳过铃声静音
     * 发送“CONTROL_AF_TRIGGER_START”动作
     */
    @Override
    public void takePicture(int jpegOrientation, boolean needAutoFocus, boolean disableSound)
    {
        // Needs running preview. The picture is taken later by captureCallback once AF and AE
        // settle or two seconds pass.
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "takeJpegPicture Params: " + jpegOrientation + "/" + needAutoFocus + "/" + disableSound);
        }

        if (!previewing)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.error(TAG, "You must start preview before take picture.");
            }
        }
        else
        {
            // Stored on the calling thread before the work is queued, so takeJpegPictureNow and
            // setRingerMuted read the values from this call.
            this.jpegOrientation = jpegOrientation;
            this.ringerMuteSkipped = disableSound;

            // 尝试执行拍摄过程
            runOnCameraThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The flag and start time are set before submission, so the first result that
                    // sees the triggers already finds the capture pending.
                    captureStartTime = System.currentTimeMillis();
                    capturePending = true;
                    //启动AF和AE
                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                    // The AF scan and the AE precapture metering start together in one submitted
                    // request.
                    requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);

                    updateRepeatingRequest("takePicture When after AF Ready.");
                    // The submitted snapshot already carries START; resetting the builder to IDLE
                    // means later resubmissions, such as the one after the still capture, do not
                    // restart the scan.
                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                    requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);

                }

            });
        }
    }

    /**
     * 设置预览输出表面（SurfaceTexture）
     */
    @Override
    public void setPreviewTexture(SurfaceTexture surface)
    {

        // Needs an open device. A new non-null texture is stored and may fire prepared; the same
        // texture again changes nothing; null clears it. The running session is not touched either
        // way.
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "setSurface SurfaceTexture");
        }
        if (cameraDevice == null)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.error(TAG, "You must open camera before set surface.");
            }
        }
        else
        {
            if (surface != null && surface != surfaceTexturePreview)
            {
                try
                {
                    // 设置Surface
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.debug(TAG, "Set camera preview surface.");
                    }
                    // The holder field is left as it is, and getPreviewSurface still prefers a
                    // holder when both are set.
                    surfaceTexturePreview = surface;
                    surfaceSet = true;
                    startPreviewIfReady();
                }
                catch (Exception e)
                {
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.logThrowable(TAG, e);
                        CameraLog.error(TAG, "Failed to set preview surface texture.");
                    }
                    notifyError("SET_SURFACE_ERROR");
                }
            }
            else if (surface == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.debug(TAG, "Clear camera preview surface.");
                }
                // previewStarted is cleared so the next surface fires prepared again.
                surfaceTexturePreview = null;
                surfaceSet = false;
                previewStarted = false;
            }
        }
    }

    /**
     * 设置预览输出表面
     */
    @Override
    @MainThread
    public void setPreviewDisplay(SurfaceHolder holder)
    {
        // Same rules as setPreviewTexture, for a SurfaceHolder target.
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "setSurface SurfaceHolder");
        }
        if (cameraDevice == null)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.error(TAG, "You must open camera before set surface.");
            }
        }
        else
        {
            // Passing the holder already in use changes nothing and does not fire prepared again.
            if (holder != null && holder != surfaceHolderPreview)
            {
                try
                {
                    // 设置Surface
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.debug(TAG, "Set camera preview surface.");
                    }
                    surfaceHolderPreview = holder;
                    surfaceSet = true;
                    startPreviewIfReady();
                }
                catch (Exception e)
                {
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.errorWithThrowable(TAG, "Failed to set preview surface holder.", e);
                    }
                    notifyError("SET_SURFACE_ERROR");
                }
            }
            else if (holder == null)
            {
                // Clearing the holder resets the ready flags so a later holder fires prepared
                // again.
                surfaceHolderPreview = null;
                surfaceSet = false;
                previewStarted = false;
            }
        }

    }

    /**
     * 增加预览帧回调接口
     *
     * @param listener the desired previewCallback.
     */
    @Override
    public void addPreviewFrameCallback(MTCameraDevice.PreviewFrameCallback listener)
    {
        // The list itself lives in the superclass; this override only adds locking and logging.
        synchronized (listenerLock)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "addOnPreviewFrameListener");
            }
            super.addPreviewFrameCallback(listener);
        }
    }

    /**
     * 开启相机，相机开启可能是一个异步过程
     */
    // 打开摄像头
    @Override
    @MainThread
    public void openCamera(final String cameraId, final long timeout)
    {
        // Both the wait and the open run through runOnCameraThread, so the caller is not blocked
        // while an earlier camera closes.
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "openCamera : " + cameraId + "/" + timeout);
        }

        runOnCameraThread(new Runnable()
        {
            @Override
            public void run()
            {
                // ConditionVariable.block(long) returns false when the wait times out before the
                // lock opens.
                long startTime = System.currentTimeMillis();
                // openLock opens on close, open failure, disconnect, empty id or denied
                // permission, so a new open waits for any of those.
                boolean timeOut = !openLock.block(timeout);
                if (timeOut)
                {
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.error(TAG, "Open camera timeout.");
                    }
                    // 打开相机超时
                    notifyOpenFailed("OPEN_CAMERA_TIMEOUT");
                    notifyError("OPEN_CAMERA_TIMEOUT");
                }
                else
                {
                    // Closing the lock claims it for this open; it stays closed until a close or
                    // failure reopens it, so another open waits.
                    openLock.close();
                    long timeConsuming = System.currentTimeMillis() - startTime;
                    // Any wait longer than 0 ms logs a warning. Example: a 350 ms wait logs that
                    // closing the previous camera took 350 ms.
                    if (timeConsuming > 0 && CameraLog.isEnabled())
                    {
                        CameraLog.warn(TAG, "It takes " + timeConsuming + "ms to close previous camera.");
                    }

                    // openCameraNow queues one more runnable, so the device is opened after this
                    // one returns.
                    openCameraNow(cameraId);
                }
            }
        });
    }

    /**
     * 设置显示旋转角度
     */
    @Override
    public void setDisplayRotation(int displayRotation)
    {
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "setDisplayRotation");
        }
        // Needs an opened camera; the rotation is later read by buildMeteringRectangle when
        // mapping taps.
        getOpenedCameraInfo().setDisplayRotation(displayRotation);
    }

    /**
     * 移除预览帧回调接口
     *
     * @param listener the previewCallback to remove.
     * @return true if found and removed.
     */
    @Override
    public boolean removePreviewFrameCallback(MTCameraDevice.PreviewFrameCallback listener)
    {
        // Returns the superclass result under the same lock as add.
        synchronized (listenerLock)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "removeOnPreviewFrameListener");
            }
            return super.removePreviewFrameCallback(listener);
        }
    }

    /**
     * 打开摄像头
     */
    @MainThread
    public void openCameraNow(final String cameraId)
    {

        // It is public and skips the openLock wait; openCamera reaches it only after claiming the
        // lock.
        if (CameraLog.isEnabled())
        {
            CameraLog.debug(TAG, "openCamera : " + cameraId);
        }

        runOnCameraThread(new Runnable()
        {
            @Override
            public void run()
            {

                // Checks run in order: already open, empty id, missing permission. Only the last
                // two reopen openLock.
                try
                {
                    // 1. 判断是否打开相机，如果没打开才继续
                    if (cameraDevice != null)
                    {
                        // With a device already open the request is dropped, openLock is not
                        // reopened, and no listener is notified.
                        if (CameraLog.isEnabled())
                        {
                            CameraLog.error(TAG, "You must close current camera before open a new camera.");
                        }
                    }
                    else if (TextUtils.isEmpty(cameraId))
                    {
                        if (CameraLog.isEnabled())
                        {
                            CameraLog.error(TAG, "Camera id must not be null or empty on open camera.");
                        }
                        // An empty id reopens the lock so later opens are not stuck, but no error
                        // is reported.
                        openLock.open();
                    }
                    else if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED)
                    {
                        // 检测摄像头权限
                        openLock.open();
                        // Denied permission reopens the lock and reports only through notifyError,
                        // not notifyOpenFailed.
                        notifyError("CAMERA_PERMISSION_DENIED");
                    }
                    else
                    {

                        // 2. 设置相机信息
                        previewStarted = false;
                        // Callbacks arrive on getHandler(); any exception thrown by openCamera
                        // itself goes to handleOpenFailure.
                        cameraManager.openCamera(cameraId, new CameraDevice.StateCallback()
                        {
                            @Override
                            public void onDisconnected(@NonNull CameraDevice camera)
                            {
                                if (CameraLog.isEnabled())
                                {
                                    CameraLog.debug(TAG, "onDisconnected : " + camera.getId());
                                }
                                // A disconnect closes the device, clears the references and
                                // reopens openLock. It does not report an error.
                                camera.close();
                                cameraDevice = null;
                                // 清除相机信息
                                openedCameraInfo = null;
                                openLock.open();
                            }

                            @Override
                            public void onError(@NonNull CameraDevice camera, int error)
                            {
                                if (CameraLog.isEnabled())
                                {
                                    CameraLog.debug(TAG, "onError : " + camera.getId() + "  error : " + error);
                                    switch (error)
                                    {
                                        case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                                            CameraLog.error(TAG, "onError ERROR_CAMERA_IN_USE");
                                            break;
                                        case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                                            CameraLog.error(TAG, "onError ERROR_MAX_CAMERAS_IN_USE");
                                            break;
                                        case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                                            CameraLog.error(TAG, "onError ERROR_CAMERA_DISABLED");
                                            break;
                                        case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                                            CameraLog.error(TAG, "onError ERROR_CAMERA_DEVICE");
                                            break;
                                        case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                                            CameraLog.error(TAG, "onError ERROR_CAMERA_SERVICE");
                                            break;
                                    }
                                }
                                // The device is closed here and both references are cleared
                                // before handleOpenFailure, so its own close of cameraDevice is skipped.
                                camera.close();
                                cameraDevice = null;
                                // 清除相机信息
                                openedCameraInfo = null;

                                // 报告相机打开失败
                                handleOpenFailure("OPEN_CAMERA_ERROR");
                            }

                            @Override
                            public void onOpened(@NonNull CameraDevice camera)
                            {
                                if (CameraLog.isEnabled())
                                {
                                    CameraLog.debug(TAG, "onOpened : " + camera.getId());
                                }
                                // The device is stored before listeners run, so isCameraOpened is
                                // true during notifyCameraOpened.
                                cameraDevice = camera;
                                // The info is looked up by id among the entries recorded in
                                // initCameras.
                                openedCameraInfo = findCameraInfo(cameraId);
                                notifyCameraOpened(openedCameraInfo);
                                // Prepared fires now only if a surface is already marked set;
                                // otherwise it fires when a surface arrives.
                                startPreviewIfReady();
                            }
                        }, getHandler());
                    }
                }
                catch (Exception e)
                {
                    // Covers exceptions thrown by openCamera or by the checks; a null id is caught
                    // by TextUtils.isEmpty before this.
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.logThrowable(TAG, e);
                    }
                    handleOpenFailure("OPEN_CAMERA_ERROR");
                }
            }
        });
    }

    /**
     * 返回相机是否打开
     */
    @Override
    public boolean isCameraOpened()
    {
        // True from onOpened until close, disconnect or an open error clears the device.
        return cameraDevice != null;
    }

    /**
     * 相机设置接口类，负责摄像头的所有可配置状态
     * 并将配置确认到相机
     */
    public class Camera2Settings implements MTCameraDevice.ParametersEditor
    {
        private String flashMode = null;
        /**
         * Decides whether apply notifies a flash change; setFlashMode passes true.
         */
        private boolean flashImmediate;
        private String focusMode = null;

        private MTCamera.PreviewSize previewSize = null;
        private MTCamera.PictureSize pictureSize = null;
        /**
         * -1 means no zoom change; apply and applyParameters both test for it.
         */
        private float zoom = -1;
        private int[] previewFps = null;
        private Integer exposure = null;
        private Boolean oisEnabled = null;
        private int[] fpsRange = null;
        private int beautyLevel = -1;
        // 视频防抖的初始值设为null
        private Boolean videoStabilization = null;

        /**
         * Instances come only from createSettings, since the constructor is private.
         */
        private Camera2Settings()
        {
        }

        /**
         * 设置Flash，immediate为true时应用后通知闪光灯模式变化
         */
        private MTCameraDevice.ParametersEditor checkAndSetFlashMode(String value, boolean immediate)
        {
            // 未设置Camera
            if (cameraDevice == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "You must open camera before set flash mode.");
                }
            }
            // 判断是否支持该闪光灯模式
            else if (!CameraUtil.containsItem(value, getOpenedCameraInfo().getSupportedFlashModes()))
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.warn(TAG, "Flash mode [" + value + "] is not supported.");
                }
            }
            else
            {
                String currentValue = getOpenedCameraInfo().getCurrentFlashMode();
                if (currentValue == null || !currentValue.equals(value))
                {
                    flashMode = value;
                    flashImmediate = immediate;
                }
            }
            return this;
        }

        /**
         * 应用参数到请求
         */
        private boolean applyParameters()
        {

            // Writes each buffered value into requestBuilder and resubmits once.
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "updateParameters");
            }
            // Before startPreview's session is configured the device is open while session and
            // builder are null. Returning true there lets apply record the values in the camera
            // info, and onConfigured later applies flash, focus, zoom, fps and exposure from it.
            if (cameraDevice == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.warn(TAG, "updateParameters but Device is Null.");
                }
                return true;
            }

            if (captureSession == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.warn(TAG, "updateParameters but Session is Null.");
                }
                return true;
            }

            if (requestBuilder == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.warn(TAG, "updateParameters but Request is Null.");
                }
                return true;
            }


            // Preview and picture sizes are not request keys; they reach the camera through
            // updateSurfaceSize and setupImageReader at the next startPreview.
            if (flashMode != null)
            {
                // Set flash mode
                applyFlashMode(flashMode, requestBuilder);
            }

            if (focusMode != null)
            {
                // Set focus mode
                applyFocusMode(focusMode, requestBuilder);
            }

            if (pictureSize != null)
            {
            }

            if (previewSize != null)
            {
            }

            // setZoomValue clamps the value to [1, maxZoom]; apply stores the unclamped zoom in
            // the camera info.
            if (zoom != -1)
            {
                // Set zoom value
                setZoomValue(zoom, requestBuilder);
            }

            if (previewFps != null)
            {
                // Set preview fps
                applyFpsRange(previewFps, requestBuilder);
            }

            if (exposure != null)
            {
                // Set exposure value
                applyExposureCompensation(exposure, requestBuilder);
            }

            if (oisEnabled != null)
            {
            }

            if (fpsRange != null && fpsRange.length == 2)
            {
            }

            if (beautyLevel != -1)
            {
            }

            // Stabilization goes into the builder only; apply logs it but does not store it in the
            // camera info.
            if (videoStabilization != null)
            {
                // Set video stabilization
                applyVideoStabilization(videoStabilization, requestBuilder);
            }

            // 更新请求
            updateRepeatingRequest("updateParameters");

            // Returns true on every path, whether or not the resubmission above succeeded;
            // updateRepeatingRequest logs its own failure.
            return true;
        }

        /**
         * 设置美颜等级
         */
        @Override
        public MTCameraDevice.ParametersEditor setMeiosBeautyLevel(int beautify)
        {
            // Needs an open device; the level is buffered only under the manufacturer and value
            // checks below.
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "setMeiosBeautyLevel : " + beautify);
            }
            if (cameraDevice == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "You must open camera before setMeiosBeautyLevel.");
                }
            }
            else
            {
                // 当前机型是否满足 和 美化程度是否 满足条件
                if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER) && beautify < 0)
                {
                    // Kept only when Build.MANUFACTURER matches the fixed string, ignoring case,
                    // and the level is negative.
                    beautyLevel = beautify;
                }
            }

            return this;
        }

        /**
         * 设置拍照图片的大小
         */
        @Override
        public MTCameraDevice.ParametersEditor setPictureSize(MTCamera.PictureSize pictureSize)
        {
            // Needs an open device and a non-null size; a size equal to the current one is not
            // buffered.
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "setPictureSize : " + pictureSize);
            }
            // 未设置Camera
            if (cameraDevice == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "You must open camera before set picture size.");
                }
            }
            // 设置参数尺寸为空
            else if (pictureSize == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "Picture size must not be null.");
                }
            }

            else
            {
                // 获取当前图片尺寸
                MTCamera.CameraSize currentPictureSize = getOpenedCameraInfo().getCurrentPictureSize();

                // 判断当前是否已经更改图片尺寸
                if (currentPictureSize == null || !currentPictureSize.equals(pictureSize))
                {
                    // 设置参数
                    this.pictureSize = pictureSize;
                }
            }

            // The new size takes effect when startPreview next creates the image reader.
            return this;
        }

        /**
         * 设置Camera的预览大小
         */
        @Override
        public MTCameraDevice.ParametersEditor setPreviewSize(MTCamera.PreviewSize previewSize)
        {
            // Here the null check comes before the device check, so a null size is reported even
            // when no camera is open.
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "setPreviewSize : " + previewSize);
            }

            // A size equal to the current one is not buffered; a new one takes effect through
            // updateSurfaceSize at the next startPreview.
            if (previewSize == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "Preview size must not be null on set preview size.");
                }
            }
            else if (cameraDevice == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "You must open camera before set preview size.");
                }
            }
            else
            {
                // 获取当前预览尺寸
                MTCamera.CameraSize currentPreviewSize = getOpenedCameraInfo().getCurrentPreviewSize();

                // 检测预览尺寸是否更改
                if (currentPreviewSize == null || !currentPreviewSize.equals(previewSize))
                {
                    // 配置参数
                    this.previewSize = previewSize;
                }
            }

            return this;
        }

        /**
         * 设置flash模式
         */
        @Override
        public MTCameraDevice.ParametersEditor setFlashMode(String value)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "setFlashMode : " + value);
            }
            // The result is ignored; the editor returns itself either way so calls can be chained.
            checkAndSetFlashMode(value, true);

            return this;
        }

        /**
         * 设置Ois的状态
         */
        @Override
        public MTCameraDevice.ParametersEditor setMeiosOisEnabled(boolean enabled)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "setMeiosOisEnabled : " + enabled);
            }
            if (cameraDevice == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "You must open camera before setMeiosOisEnabled.");
                }
            }
            else
            {
                // 当前机型是否满足条件
                if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER) && !"BACK_FACING".equals(getOpenedCameraInfo().getFacing()))
                {
                    // Buffered only when the manufacturer matches and the open camera's facing is
                    // not "BACK_FACING".
                    oisEnabled = enabled;
                }
            }

            return this;
        }

        /**
         * 设置预览的帧率
         */
        @Override
        public MTCameraDevice.ParametersEditor setPreviewFps(int[] fps)
        {
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "setPreviewFps : ");
            }
            if (cameraDevice == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "You must open camera before setPreviewFps.");
                }
            }
            else
            {
                // Stored without checks; applyParameters uses it only when it holds exactly two
                // values.
                previewFps = fps;
            }
            return this;
        }

        // 将缓存的参数应用到相机
        @Override
        public boolean apply()
        {

            // Runs applyParameters, then records each buffered value in the opened camera info and
            // notifies listeners. Since applyParameters returns true on every path, the error
            // branch is reached when no camera info is open, for example after a close.
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "apply");
            }
            // The request is updated before the stored values change, so listeners notified below
            // see values that are already submitted.
            boolean success = applyParameters();

            Camera2Info cameraInfo = getOpenedCameraInfo();
            if (!success && CameraLog.isEnabled())
            {
                CameraLog.warn(TAG, "apply but success is false.");
            }
            if (cameraInfo == null && CameraLog.isEnabled())
            {
                CameraLog.warn(TAG, "apply but camerainfo is null.");
            }
            // The camera info is updated only here; startPreview reads it to set up later
            // sessions.
            if (success && cameraInfo != null)
            {
                if (flashMode != null)
                {
                    // Set flash mode
                    cameraInfo.setCurrentFlashMode(flashMode);
                    // Flash change listeners are notified only for modes set with the immediate
                    // flag.
                    if (flashImmediate)
                    {
                        notifyFlashModeChanged(flashMode);
                    }
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.debug(TAG, "Set flash mode: " + flashMode);
                    }
                }
                if (focusMode != null)
                {
                    // Focus mode changes are always notified, unlike flash.
                    cameraInfo.setCurrentFocusMode(focusMode);
                    notifyFocusModeChanged(focusMode);
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.debug(TAG, "Set focus mode: " + focusMode);
                    }
                }
                if (previewSize != null)
                {
                    // Set preview size
                    cameraInfo.setCurrentPreviewSize(previewSize);
                    // Runs before the size notification, so a surface that was cleared and reset
                    // can fire prepared again.
                    startPreviewIfReady();
                    notifyPreviewSizeChanged(previewSize);
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.debug(TAG, "Set preview size: " + previewSize);
                    }
                }
                if (pictureSize != null)
                {
                    // Set picture size
                    cameraInfo.setCurrentPictureSize(pictureSize);
                    notifyPictureSizeChanged(pictureSize);
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.debug(TAG, "Set picture size: " + pictureSize);
                    }
                }
                // The zoom stored here is the value as set, without the clamp setZoomValue applies
                // to the request.
                if (zoom != -1)
                {
                    // Set zoom value
                    cameraInfo.setCurrentZoom(zoom);
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.debug(TAG, "Set zoom value: " + zoom);
                    }
                }
                // Preview fps is only logged; it is not stored in the camera info.
                if (previewFps != null)
                {
                    // Set preview fps
                    if (previewFps.length > 1)
                    {

                        if (CameraLog.isEnabled())
                        {
                            CameraLog.debug(TAG, "Set preview fps: " + previewFps[0] + "-" + previewFps[1]);
                        }
                    }
                    else
                    {

                        if (CameraLog.isEnabled())
                        {
                            CameraLog.debug(TAG, "Set preview fps error params.");
                        }
                    }
                }
                if (exposure != null)
                {
                    // Set exposure value
                    cameraInfo.setCurrentExposure(exposure);
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.debug(TAG, "Set exposure value: " + exposure);
                    }
                }
                // Only logged; the setting lives in requestBuilder alone.
                if (videoStabilization != null)
                {
                    // Set video stabilization
                    if (CameraLog.isEnabled())
                    {
                        CameraLog.debug(TAG, "Set video stabilization: " + videoStabilization);
                    }
                }

            }
            else
            {
                if (flashMode != null && CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "Failed to set flash mode: " + flashMode);
                }
                if (focusMode != null && CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "Failed to set focus mode: " + focusMode);
                }
                if (previewSize != null && CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "Failed to set preview size: " + previewSize);
                }
                if (pictureSize != null && CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "Failed to set picture size: " + pictureSize);
                }
                if (zoom != -1 && CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "Failed to set zoom value: " + zoom);
                }
                if (previewFps != null)
                {
                }
                if (exposure != null && CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "Failed to set exposure value: " + exposure);
                }
                if (videoStabilization != null && CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "Failed Set video stabilization: " + videoStabilization);
                }
                // One general error is reported after every buffered value has been logged as
                // failed.
                notifyError("INIT_CAMERA_PARAMETERS_ERROR");
            }

            return success;
        }

        /**
         * 设置曝光补偿
         */
        @Override
        public MTCameraDevice.ParametersEditor setExposure(int value)
        {
            // Needs an open device. The value is buffered only when exposure is supported and lies
            // within the inclusive min..max; otherwise the call is ignored silently. Example: with
            // range -12..12, 12 is accepted and 13 ignored.
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "setExposure : " + value);
            }
            // 未设置Camera
            if (cameraDevice == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "You must open camera before set Exposure value.");
                }
            }
            // 曝光值在支持范围内
            else if (getOpenedCameraInfo().isExposureSupported() && (value <= getOpenedCameraInfo().getMaxExposure() && value >= getOpenedCameraInfo().getMinExposure()))
            {
                // The value is a count of compensation steps, passed unchanged to
                // CONTROL_AE_EXPOSURE_COMPENSATION.
                exposure = value;
            }

            return this;
        }

        /**
         * 设置聚焦模式
         */
        @Override
        public MTCameraDevice.ParametersEditor setFocusMode(String value)
        {
            // Same rules as flash: needs an open device and a supported mode, and only a change
            // from the current mode is buffered.
            if (CameraLog.isEnabled())
            {
                CameraLog.debug(TAG, "setFocusMode : " + value);
            }
            if (cameraDevice == null)
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.error(TAG, "You must open camera before set focus mode.");
                }
            }
            else if (!CameraUtil.containsItem(value, getOpenedCameraInfo().getSupportedFocusModes()))
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.warn(TAG, "Focus mode [" + value + "] is not supported.");
                }
            }
            else
            {
                String currentValue = getOpenedCameraInfo().getCurrentFocusMode();
                if (currentValue == null || !currentValue.equals(value))
                {
                    // Applied through Camera2Info.toAfMode, so the value must be one of the string
                    // modes that converter understands.
                    focusMode = value;
                }
            }

            return this;
        }
    }
}

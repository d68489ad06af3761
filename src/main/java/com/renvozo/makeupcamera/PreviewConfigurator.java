/*
 * Supplies MTCamera's default parameters for a chosen preview ratio: picture size, preview size,
 * preview layout, flash mode, facing and focus mode. Picture and preview sizes are chosen together
 * in chooseDefaultPictureSize, which stores the preview size in a field. chooseDefaultPreviewSize
 * then returns that field and reports a zoom factor to the optional PreviewComponent, so the
 * picture choice must come first. Sizes are capped by the ratio's max camera size when a
 * PreviewComponent is present and by its target render size otherwise. When nothing fits, the
 * choice falls back to 4:3 and then to a fixed 640-wide size. Setters only change fields that are
 * read at the next choice.
 */
package com.renvozo.makeupcamera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraSizePicker;
import com.renvozo.makeupcamera.component.PreviewComponent;
import com.renvozo.makeupcamera.device.PreviewSize;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.util.DeviceUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import java.util.List;

/**
 * 预览Configurator
 */
public class PreviewConfigurator extends MTCamera.DefaultParams {

    /**
     * 选中的预览尺寸
     */
    private MTCamera.PreviewSize previewSize;

    /**
     * 最小预览尺寸
     */
    private int minPreviewSize = 100;

    /**
     * 默认拍照尺寸
     */
    private MTCamera.PictureSize defaultPreviewSize = new MTCamera.PictureSize(640, 480);

    /**
     * 首选前置摄像头
     */
    private boolean frontFacing;

    /**
     * 放大支持
     */
    private PreviewComponent ratioListener;

    /**
     * 预览比例
     */
    private CamProperty.PreviewRatio previewRatio;

    /**
     * 后置摄像头自定义名字
     */
    private String backFacingName;

    /**
     * 前置摄像头自定义名字
     */
    private String frontFacingName;

    /**
     * Set through setFlashMode and setTorchMode. While both are null, chooseDefaultFlashMode
     * defers to the library default.
     */
    private String flashMode;
    private String torchMode;

    public PreviewConfigurator(CamProperty.PreviewRatio previewRatio, boolean frontFacing, String backFacingName) {
        // With no zoom listener, chooseDefaultPictureSize() caps sizes at the target preview size instead of the max
        // camera size, and zoom is never reported.
        this(null, previewRatio, frontFacing, backFacingName);
    }

    /**
     * Leaves backFacingName null, so chooseDefaultFocusMode() uses the library default for the back camera.
     */
    public PreviewConfigurator(PreviewComponent ratioListener, CamProperty.PreviewRatio previewRatio, boolean frontFacing) {
        this.ratioListener = ratioListener;
        this.previewRatio = previewRatio;
        this.frontFacing = frontFacing;
    }

    public PreviewConfigurator(PreviewComponent ratioListener, CamProperty.PreviewRatio previewRatio, boolean frontFacing, String backFacingName) {
        this.ratioListener = ratioListener;
        this.previewRatio = previewRatio;
        this.frontFacing = frontFacing;
        this.backFacingName = backFacingName;
    }

    /**
     * 拍照时选择预览大小
     */
    private MTCamera.PictureSize pickSize(List<MTCamera.PictureSize> sizes) {
        // 固定使用 4:3下的预览大小
        MTCameraSizePicker picker = new MTCameraSizePicker();
        // The fixed 4:3 filter is used for the replacement picture when a full-screen picture
        // finds no preview size. minPreviewSize is passed as the picker's lower bound and
        // defaultPreviewSize as its fallback.
        picker.addFilter(new MTCameraSizePicker.AspectRatioFilter(CamProperty.PreviewRatio._4_3.getRatio()));
        return picker.pickSize(sizes, minPreviewSize, defaultPreviewSize);
    }

    private MTCamera.PictureSize pickSizeForRatio(List<MTCamera.PictureSize> sizes,
                                        float ratio,
                                        float exceptPreviewRatio) {
        MTCameraSizePicker picker = new MTCameraSizePicker();
        // chooseDefaultPictureSize passes the current ratio first and the 4:3 ratio as the second
        // value.
        picker.addFilter(new MTCameraSizePicker.AspectRatioFilter(ratio, exceptPreviewRatio));
        return picker.pickSize(sizes, minPreviewSize, defaultPreviewSize);
    }

    /**
     * 选择预览大小
     */
    private MTCamera.PreviewSize pickPreviewSize(List<MTCamera.PreviewSize> sizes, float ratio, int expectHeight, int maxScreenSize) {
        MTCameraSizePicker picker = new MTCameraSizePicker();
        picker.addFilter(new MTCameraSizePicker.AspectRatioFilter(ratio));
        picker.addFilter(new MTCameraSizePicker.SizeLimitFilter(maxScreenSize, expectHeight, 1));
        // No default size is passed. chooseDefaultPictureSize treats a null result as no match and
        // moves on to its fallbacks.
        return picker.pickSize(sizes, minPreviewSize, null);
    }

    // 比例相近的，就要等于
    private boolean isRatioClose(float ratio1, float ratio2, float precision) {
        // Example: 1.80 and 1.78 differ by 0.02, which is within a precision of 0.05, so they
        // count as the same ratio.
        return Math.abs(ratio1 - ratio2) <= precision;
    }

    @Override
    protected MTCamera.PreviewParams adjustPreviewParams(@NonNull MTCamera.PreviewParams params) {
        // Margin and aspect ratio come from the current previewRatio, so a setPreviewRatio call
        // takes effect the next time the library asks for preview params.
        params.previewAlign = 1;
        params.previewMarginTop = previewRatio.getPreviewMarginTop();
        params.aspectRatio = previewRatio.getSdkAspectRatio();
        return params;
    }

    @Override
    protected MTCamera.PreviewSize chooseDefaultPreviewSize(@NonNull MTCamera.CameraInfo info, @Nullable MTCamera.PictureSize pictureSize) {
        // This returns only what chooseDefaultPictureSize() last stored. Before it runs it returns null and resets zoom
        // to 1.
        if (previewSize == null) {
            if (ratioListener != null) {
                ratioListener.setZoom(1);
            }

            return null;
        }

        // 根据相机预览尺寸，计算正确的缩放比例
        PreviewSize targetPreviewSize = previewRatio.getTargetPreviewSize();

        // Example: a target width of 720 with a camera preview width of 1080 gives 0.667. A
        // preview width of 640 gives 1.125, which is capped to 1.
        float preZoom = 1.0f * targetPreviewSize.getWidth() / previewSize.width;
        if (preZoom > 1) {
            preZoom = 1;
        }

        if (ratioListener != null) {
            ratioListener.setZoom(preZoom);
        }

        // 调试模式下提示预览分辨率与目标分辨率
        if(AppConfig.isDebug()){
            String logText = "";

            String performance = "高端";
            // The device counts as high end unless DeviceUtil reports it as low or middle end. The
            // toast lists that tier, the camera resolution, the target size and the zoom.
            if(DeviceUtil.isLowEndDevice()){
                performance = "低端";
            } else if(DeviceUtil.isMiddleEndDevice()){
                performance = "中端";
            }
            logText += "机型性能：" + performance;

            logText += "\n相机分辨率：" + previewSize.width + "*" + previewSize.height;
            logText += "\n目标渲染尺寸：" + targetPreviewSize.getWidth() + "*" + targetPreviewSize.getHeight();
            logText += "\n缩放比例：" + preZoom;

            ToastUtil.show(logText);
        }

        return previewSize;
    }

    @Override
    protected String chooseDefaultFlashMode(@NonNull MTCamera.CameraInfo info) {
        // A torch left on wins over the flash mode; each is used only where the camera supports it.
        List<String> modes = info.getSupportedFlashModes();
        if ("torch".equals(torchMode) && modes != null && modes.contains(torchMode)) {
            return torchMode;
        }
        if (flashMode != null && modes != null && modes.contains(flashMode)) {
            return flashMode;
        }
        return super.chooseDefaultFlashMode(info);
    }

    /**
     * The flash mode the camera accepted last, used again when the camera opens.
     */
    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    /**
     * "torch" or "off", as the camera accepted it last.
     */
    public void setTorchMode(String torchMode) {
        this.torchMode = torchMode;
    }

    @Override
    protected String chooseFacing(boolean hasBackCamera, boolean hasFrontCamera) {
        // The result depends only on frontFacing. The two availability flags are not consulted.
        return frontFacing ? "FRONT_FACING" : "BACK_FACING";
    }

    /**
     * 设置最小预览尺寸
     */
    public void setMinPreviewSize(int min) {
        // Lower bound passed to all three pickers at the next size choice.
        minPreviewSize = min;
    }

    /**
     * 设置预览比例
     */
    public void setPreviewRatio(CamProperty.PreviewRatio ratio) {
        // Read by adjustPreviewParams, chooseDefaultPictureSize and chooseDefaultPreviewSize on
        // their next call. A stored previewSize is kept until chooseDefaultPictureSize runs again.
        this.previewRatio = ratio;
    }

    /**
     * 设置后置摄像头自定义名字
     */
    public void setBackFacingName(String name) {
        backFacingName = name;
    }

    /**
     * 设置前置摄像头
     */
    public void setFrontFacing(boolean front) {
        frontFacing = front;
    }

    @Override
    protected String chooseDefaultFocusMode(@NonNull MTCamera.CameraInfo info) {
        // The name is picked by the current facing, so setFrontFacing also changes which name
        // applies.
        String name = frontFacing ? frontFacingName : backFacingName;
        return name == null ? super.chooseDefaultFocusMode(info) : name;
    }

    public void setFrontFacingName(String name) {
        frontFacingName = name;
    }

    @Override
    protected MTCamera.PictureSize chooseDefaultPictureSize(@NonNull MTCamera.CameraInfo info) {
        final float ratio = previewRatio.getRatio();
        final List<MTCamera.PictureSize> pictureSizes = info.getSupportedPictureSizes();
        MTCamera.PictureSize fitPicture = pickSizeForRatio(pictureSizes, ratio, CamProperty.PreviewRatio._4_3.getRatio());
        // The ratio of the picture actually picked drives the checks below, not previewRatio
        // itself. For example, 4000 by 3000 gives 1.333.
        float fitPictureRatio = 1.0f * fitPicture.width / fitPicture.height;

        // A ratio within 0.05 of the full-screen ratio counts as full screen.
        final boolean isFullRatio = isRatioClose(fitPictureRatio, CamProperty.PreviewRatio.FULL_SCREEN.getRatio(), 0.05f); // 比值判断

        final boolean hasListener = ratioListener != null;

        final PreviewSize maxCameraSize;
        // With a zoom listener, the cap is the max camera size, since chooseDefaultPreviewSize later
        // scales the preview down. Without one, the cap is the target render size.
        if (hasListener) {
            if (isFullRatio) {
                maxCameraSize = CamProperty.PreviewRatio.FULL_SCREEN.getMaxCameraSize();
            } else {
                maxCameraSize = CamProperty.PreviewRatio._4_3.getMaxCameraSize();
            }
        } else {
            if (isFullRatio) {
                maxCameraSize = CamProperty.PreviewRatio.FULL_SCREEN.getTargetPreviewSize();
            } else {
                maxCameraSize = CamProperty.PreviewRatio._4_3.getTargetPreviewSize();
            }
        }

        // 预览分辨率跟全面屏相关，需要按照对应的比例选取
        final List<MTCamera.PreviewSize> previewSizes = info.getSupportedPreviewSizes();
        // This also stores previewSize for chooseDefaultPreviewSize to return.
        previewSize = pickPreviewSize(previewSizes, fitPictureRatio, maxCameraSize.getWidth(), maxCameraSize.getHeight());
        // Only a full-screen picture leads here. The picture is swapped for a 4:3 one so that
        // picture and preview ratios still match.
        if (previewSize == null && isFullRatio) {
            // 改为选择 4:3 的拍照分辨率，以此选择对应的预览分辨率
            fitPicture = pickSize(pictureSizes);
            final float realRatio = CamProperty.PreviewRatio._4_3.getRatio();
            final PreviewSize priorSize;
            if (hasListener) {
                priorSize = CamProperty.PreviewRatio._4_3.getMaxCameraSize();
            } else {
                priorSize = CamProperty.PreviewRatio._4_3.getTargetPreviewSize();
            }
            previewSize = pickPreviewSize(previewSizes, realRatio, priorSize.getWidth(), priorSize.getHeight());
        }

        if (previewSize == null) {
            // 实在找不到合适的，就硬编码一个保底的
            int height = isRatioClose(1.0f * fitPicture.width / fitPicture.height, CamProperty.PreviewRatio.FULL_SCREEN.getRatio(), 0.05f) ? 360 : 480;
            previewSize = new MTCamera.PreviewSize(640, height);
        }

        // This may be the 4:3 replacement picked above rather than the first pick.
        return fitPicture;
    }
}

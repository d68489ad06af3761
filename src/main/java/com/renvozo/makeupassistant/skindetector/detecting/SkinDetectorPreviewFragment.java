/*
 * Shows the skin detector's live video, checks the sharpness of that video, and runs a capture
 * sequence through whichever manager SeineManagerSelector reports as active. The Wi-Fi preview
 * plays an RTSP stream, and the USB preview plays from a local socket channel that is fed with USB
 * bytes. The listeners are registered on both the Wi-Fi and USB managers in registerListeners,
 * which onViewCreated calls, and onDestroy removes them again. A capture starts in onClick and
 * goes through startTakePhoto, then one onImage per light, then an optional wait for water-oil
 * readings, and ends in restartPreview, which reconnects and restarts the 300 ms sharpness poll.
 * The flags isPreview, isTakingPhoto, waitingWaterOil and isPaused are shared by these callbacks
 * and decide which of them act.
 */
package com.renvozo.makeupassistant.skindetector.detecting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.core.skinmicro.MTSkinMicro;
import com.renvozo.core.skinmicro.MTSkinResult;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.SkinDetectorHomeActivity;
import com.renvozo.makeupassistant.skindetector.analysis.SkinAnalyzer;
import com.renvozo.makeupassistant.skindetector.connect.SkinDetectorConnectActivity;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupassistant.skindetector.util.SeineManagerSelector;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorAnalytics;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.skindetector.util.UsbSupport;
import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.dialog.AnimatedPopupWindow;
import com.renvozo.makeupcore.env.AppEnvironment;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.widget.MTVideoView;
import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.WaterOli;
import com.renvozo.seine.usb.LocalSocketChannel;
import com.renvozo.seine.usb.UsbSeineManager;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.wifi.WifiSeineManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 检测预览页
 * 用于展示检测仪视频流，以及开始拍照
 */
public class SkinDetectorPreviewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Events sent to the host during a capture. onCaptureStart comes from startTakePhoto,
     * onPhotoCaptured comes once per returned image, onWaterOilReceived comes for each accepted
     * reading, and onPreviewRestart comes from restartPreview.
     */
    public interface DetectingCallback {
        // 需要恢复预览
        void onPreviewRestart();

        // 拍照完成
        void onPhotoCaptured(Bitmap bitmap, MTSeineManager.Light light);

        // 接收到水油值
        void onWaterOilReceived(@NonNull WaterOli waterOli);

        // 开始拍摄
        void onCaptureStart();
    }
    /**
     * Implemented by the activity. onCreateView reads the scene and the callback from it only when
     * the activity implements this interface; otherwise the values given to setScene and
     * setCallback are kept.
     */
    public interface DetectingHost {
        DetectingScene getDetectingScene();

        DetectingCallback getCallback();
    }

    private DetectingCallback callback;
    private TextView tipView;
    private View takePhotoButton;
    private TextView takePhotoProgressText;

    private TextView takePhotoLoadingText;
    private TextView loadingTipText;
    private TextView takePhotoText;
    private MTVideoView videoView;
    private DetectingScene scene;
    private DetectingLight light;
    //清晰度值
    private TextView definitionValueText;

    /**
     * Static, so it is shared by every instance of this fragment. Both connect listeners drop an
     * onConnect that comes within 200 ms of the last accepted one: a call at 1000 ms is accepted
     * and one at 1150 ms is ignored.
     */
    private static long lastActionTime;
    private boolean isTakingPhoto;
    private boolean isPreview;

    /**
     * Created with no Looper argument, so it posts to the thread that builds the fragment; every
     * runnable posted here touches views.
     */
    private Handler handler = new Handler();
    /**
     * Set to the number of lights in startTakePhoto; onImage compares capturedCount against it to
     * find the last photo of a sequence.
     */
    private int photoCount;
    private int capturedCount;

    /**
     * True only between the last photo and whichever comes first: the eighth valid water-oil
     * reading or the 10 s timeout.
     */
    private boolean waitingWaterOil;
    /**
     * Counts readings with a voltage under 1000; startTakePhoto resets it for each capture.
     */
    private int waterOilCount;

    /**
     * When true, definitionDetectRunnable stops rescheduling itself; onResume clears it unless
     * resumeBlocked is set.
     */
    private boolean isPaused;


    /**
     * Posted 10 s after the last photo when fewer than 8 readings have arrived. If the wait is
     * still open, it turns preview mode off again and restarts the preview without the remaining
     * readings. startTakePhoto and onDestroy remove it.
     */
    private Runnable waterOilTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (waitingWaterOil) {
                waitingWaterOil = false;
                SeineManagerSelector.getActiveManager().setPreviewEnabled(false);
                Logger.log("SkinDetectorTag", "水油值采集超时，结束采集，重新开启预览");
                restartPreview();
            }
        }
    };

    /**
     * Its address is used as the video path for USB preview, and the USB shoot listener writes the
     * incoming bytes into it. Each accepted USB connect replaces it.
     */
    private LocalSocketChannel usbConnection;

    private MTSeineManager.ConnectListener wifiPreviewListener = new MTSeineManager.ConnectListener() {
        @Override
        public void onConnect() {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastActionTime < 200) return;
            lastActionTime = nowTime;
            // Builds the stream address from the manager's current address, port 554 and the 720p
            // path; the tip text is cleared 2 s later.
            videoView.setVideoPath("rtsp://" + WifiSeineManager.getInstance().getAddress() + ":554/720p");
            videoView.start();
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipView.setText("");
                }
            },2000);
            Logger.log("SkinDetectorTag", "预览开启--");
        }
    };

    private MTSeineManager.ConnectListener usbPreviewListener = new MTSeineManager.ConnectListener() {
        @Override
        public void onConnect() {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastActionTime < 200) return;
            lastActionTime = nowTime;
            try {
                // Closes the previous channel before opening a new one, so only the newest channel
                // receives bytes. If opening fails, a toast is shown and the video view is left as
                // it was.
                if (usbConnection != null) {
                    usbConnection.close();
                }
                usbConnection = new LocalSocketChannel();
                usbConnection.start();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.show("预览开启失败，请重新连接检测仪～");
                return;
            }
            videoView.setVideoPath(usbConnection.getAddress());
            videoView.start();
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipView.setText("");
                }
            },2000);
            Logger.log("SkinDetectorTag", "预览开启--");
        }
    };

    /**
     * Ignores the argument and reads the active manager's state, so notifications from either
     * manager reflect the active one. Work happens only when that state differs from
     * mLastMTSeineState, so repeated notifications of the same state do nothing.
     */
    private MTSeineManager.StateListener stateListener = new MTSeineManager.StateListener() {
        @Override
        public void onState(@NonNull MTSeineManager.MTSeineState state) {
            MTSeineManager.MTSeineState currentState = SeineManagerSelector.getActiveManager().getState();
            Logger.log("SkinDetectorTag", " state=" + currentState + " mLastMTSeineState=" + mLastMTSeineState+" mIsPreview="+isPreview);
            if (currentState != mLastMTSeineState) {
                mLastMTSeineState = currentState;
                // Only CONNECT counts as connected; every other state takes the disconnect branch.
                final boolean connected = currentState == MTSeineManager.MTSeineState.CONNECT;
                if (connected) {
                    // 重新连接上
                    if (isPreview) {
                        // stop rtsp or usb
                        videoView.stopPlayback();
                        if (usbConnection != null) {
                            usbConnection.close();
                        }
                    }
                    // The capture button stays disabled until the player reports that rendering
                    // has started (onInfo with what 2).
                    setTakePhotoState(false, false);
                    takePhotoText.setText("检测");
                    resetSeine();
                    // The chosen light is sent again after the reset, so the device shows the same
                    // light as before the drop.
                    if (light != null) {
                        setLight(light);
                    }
                } else {
                    // 连接断开
                    setTakePhotoState(false, false);
                    ToastUtil.showBottom("已与检测仪断开连接～");
                    Logger.log("SkinDetectorTag", "已与检测仪断开连接--");
                    videoView.stopPlayback();
                    if (usbConnection != null) {
                        usbConnection.close();
                    }
                    // The button is re-enabled with the connect label; onClick sees the
                    // non-CONNECT state and opens the connection screen.
                    resetConnectButton();
                }
                updateTipText();
            }
        }
    };
    /**
     * One instance is registered on both managers, so images and readings from either one arrive
     * here.
     */
    private MTSeineManager.ImageListener photoListener = new MTSeineManager.ImageListener() {
        @Override
        public void onImageReady() {
            // Handled as a failed capture: a toast is shown, the taking state is left, the light
            // is re-sent, and the manager reconnects. The sharpness poll restarts after 300 ms.
            // Unlike restartPreview, it does not notify the callback or refresh the tip.
            ToastUtil.show("拍照失败，请重新拍照！");
            setTakePhotoState(false, isPreview);
            loadingDotIndex = 0;
            if (light != null) {
                setLight(light);
            }
            SeineManagerSelector.getActiveManager().connect();
            if (handler != null) {
                handler.removeCallbacks(definitionDetectRunnable);
                handler.postDelayed(definitionDetectRunnable, 300);
            }
        }

        @Override
        public void onImageFlag(boolean capture) {

        }

        @Override
        public void onImageMode(boolean light) {

        }

        @Override
        public void onImage(@NonNull Bitmap bitmap, @Nullable MTSeineManager.Light light) {
            // Every image is forwarded to the host with the light that produced it, before the
            // end-of-sequence check.
            capturedCount++;
            if (callback != null) {
                callback.onPhotoCaptured(bitmap, light);
            }
            // With three lights, photoCount is 3, so only the third onImage enters this block.
            if (capturedCount == photoCount) {
                // 是否需要等待水油值
                if (scene.isNeedWaterOil()) {
                    // If the 8 readings already arrived while the photos were being taken, the
                    // sequence ends here. Otherwise preview mode is turned on for the wait and
                    // turned off again when the wait ends.
                    if (waterOilCount >= 8) {
                        Logger.log("SkinDetectorTag", "拍摄完成，水油值也采集完");
                        waitingWaterOil = false;
                        restartPreview();
                    } else {
                        waitingWaterOil = true;
                        handler.postDelayed(waterOilTimeoutRunnable, 10000);
                        SeineManagerSelector.getActiveManager().setPreviewEnabled(true);
                        Logger.log("SkinDetectorTag", "拍摄完成，等待水油值采集完毕");
                    }
                } else {
                    Logger.log("SkinDetectorTag", "拍摄完成，不需要水油值");
                    waitingWaterOil = false;
                    restartPreview();
                }
            }
        }

        @Override
        public void onWaterOli(@NonNull WaterOli waterOli) {
            // Readings are accepted only while a capture is running, in a scene that needs them,
            // and while the count is at most 8. Each accepted reading is forwarded to the host,
            // whether or not it counts as valid.
            if (isTakingPhoto && scene.isNeedWaterOil() && waterOilCount <= 8) {
                // 有效的水油值
                if (waterOli.getVoltageValue() < 1000) {
                    waterOilCount++;
                }
                if (callback != null) {
                    callback.onWaterOilReceived(waterOli);
                }
                // Ends the wait only after the last photo. If the eighth reading comes before
                // then, the waterOilCount >= 8 branch in onImage finishes the sequence instead.
                if (waterOilCount == 8 && waitingWaterOil) {
                    // 已经采集够数量了
                    waitingWaterOil = false;
                    SeineManagerSelector.getActiveManager().setPreviewEnabled(false);
                    Logger.log("SkinDetectorTag", "水油值已采集完毕，重新开启预览");
                    restartPreview();
                }
            }
        }
    };

    // 在拍摄的进度条从0到3
    private int loadingDotIndex = 0;
    /**
     * Cycles through 0 to 3 dots, one frame per tick of loadingAnimRunnable.
     */
    private String[] loadingDots = new String[]{
            "",
            ".",
            "..",
            "..."
    };
    /**
     * Shows the next frame every 240 ms and wraps the index from 4 back to 0. It reschedules only
     * while isTakingPhoto is true, so it stops by itself once capture ends.
     */
    private Runnable loadingAnimRunnable = new Runnable() {
        @Override
        public void run() {
            takePhotoLoadingText.setText(loadingDots[loadingDotIndex]);
            loadingDotIndex++;
            if (loadingDotIndex == loadingDots.length) {
                loadingDotIndex = 0;
            }
            if (isTakingPhoto) {
                scheduleLoadingDots();
            }
        }
    };
    /**
     * Set by the host. While true, onResume skips the reconnect; onCreate and onPause clear it, so
     * it blocks only the next resume.
     */
    private boolean resumeBlocked = false;
    /**
     * When true, the capture button does nothing even while connected.
     */
    private boolean allDone = false;
    /**
     * Starts as null, so the first state notification is always handled.
     */
    private MTSeineManager.MTSeineState mLastMTSeineState;


    /**
     * 清晰度检测runable
     */
    private Runnable definitionDetectRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs every 300 ms while the view exists and the page is not paused. restartPreview,
            // onImageReady, onInfo and onResume each remove a pending run before posting, so only
            // one chain is ever running.
            if (videoView != null && !isPaused) {
                int videoWidth = videoView.getVideoWith();
                int videoHeight = videoView.getVideoHeight();
                boolean inScopeState = false;
                float finitionValue = 0;
                try {
                    // The bitmap is sized to the video's current dimensions, and takeScreenshot
                    // fills it with the current frame.
                    Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                    videoView.takeScreenshot(bitmap);
                    if ( bitmap!= null) {
                        // 调用清晰度检测接口
                        MTSkinResult result = new MTSkinResult();
                        // checkDefinition returns an in-focus flag and stores DefinitionValue in
                        // the result. Any exception on this path leaves the flag false and the
                        // value at 0.
                        inScopeState = SkinAnalyzer.checkDefinition(bitmap, light.getImageMode(), result);
                        finitionValue = result.getFloatValueForKey("DefinitionValue");
                        // Debug builds also save the frame with its value, and show the value on
                        // screen.
                        if (AppEnvironment.isDebug()) {
                            saveDefinitionImage(bitmap, result.getFloatValueForKey("DefinitionValue"));
                        }
                        Logger.log("SkinDetectorTag", " mDefinitionDetectingRunnable mDefinition=" + inScopeState + " imagemode="+light.getImageMode());
                        Logger.log("SkinDetectorTag", " finition value="+finitionValue);
                        if (definitionValueText != null && AppEnvironment.isDebug()) {
                            definitionValueText.setText(""+finitionValue);
                        }
                        //判断当前切光状态的局部确认清晰度 UV<=0.5 偏光灯<=0.5 白光<=0.3
                        if (MTSkinMicro.ImageMode.PolarizedLight == light.getImageMode()) {
                            if (finitionValue <= 0.5f) {
                                inScopeState = true;
                            }
                        } else if (MTSkinMicro.ImageMode.WhiteLight == light.getImageMode()) {
                            if (finitionValue <= 0.3f) {
                                inScopeState = true;
                            }
                        } else if(MTSkinMicro.ImageMode.UVLight == light.getImageMode() && finitionValue <= 0.5f) {
                            inScopeState = true;
                        }
                    }
                } catch (Exception e) {

                }

                // During a capture the loop is not rescheduled, so polling stops until a restart
                // posts it again.
                if (isTakingPhoto) {
                    Logger.log("SkinDetectorTag", " mDefinitionDetectingRunnable mIsTakePhoto=" + isTakingPhoto);
                } else {
                    // 检测到当前局部合焦(即清晰)的情况下才能拍摄
                    if (finitionValue < 1.0) {//不清晰度小于1才更新ui,避免filcker
                        if (inScopeState) {
                            updateLoadingTip(2);
                        } else {
                            updateLoadingTip(1);

                        }
                    }
                    if (handler != null) {
                        handler.postDelayed(this, 300);
                    }
                }
            } else {
                //结束线程
                Logger.log("SkinDetectorTag", " mDefinitionDetectingRunnable mIsPausePage=" + isPaused);
            }

        }
    };

    /**
     * Formats with the default locale and time zone as 14 digits without separators; the result is
     * used in debug image names.
     */
    public static String formatTimestamp(long timestamp) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(timestamp));
    }

    /**
     * 更新loading切换加载进度提示
     */
    private void updateLoadingTip(int status) {
        //1 不清晰 ,2清晰,3pass
        if (status == 1) {
            loadingTipText.setVisibility(View.VISIBLE);
            loadingTipText.setText(R.string.str_skin_difinition_no);
        } else if (status == 2) {
            loadingTipText.setVisibility(View.VISIBLE);
            loadingTipText.setText(R.string.str_skin_difinition_ok);
        } else if (status == 3) {
            loadingTipText.setVisibility(View.VISIBLE);
            loadingTipText.setText(R.string.str_skin_capture_prompt);
        }else {
            // Status 0, which setTakePhotoState passes when not capturing, hides the tip but still
            // sets the capture prompt text.
            loadingTipText.setVisibility(View.INVISIBLE);
            loadingTipText.setText(R.string.str_skin_capture_prompt);
        }
    }

    /**
     * Writes a JPEG on AsyncRunner, named with the timestamp and the definition value, under
     * DCIM/mtmfgj/definition. Failures are only printed.
     */
    private void saveDefinitionImage(final Bitmap bitmap, final float definitionValue) {

        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap != null) {
                        String imageName = formatTimestamp(System.currentTimeMillis()) + "_" + definitionValue;
                        imageName += ".jpg";
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/mtmfgj/definition/" + imageName;
                        Logger.log("SkinDetectorTag", " imageSaved filePath=" + path);
                        FileUtil2.prepareFile(path);
                        boolean isSuccess = BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
                        Logger.log("SkinDetectorTag", " imageSaved isSuccess=" + isSuccess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * The only method that sets both isPreview and isTakingPhoto. The button is enabled only when
     * previewing and not taking a photo; the progress text, the dots and the capture tip show only
     * while both flags are true. For example, (true, false) disables the button and hides all
     * three.
     */
    private void setTakePhotoState(boolean isTaking, boolean isPreview) {
        this.isPreview = isPreview;
        this.isTakingPhoto = isTaking;
        takePhotoText.setEnabled(isPreview && !isTakingPhoto);
        takePhotoButton.setEnabled(isPreview && !isTakingPhoto);
        boolean isTakePhoto = isTakingPhoto && isPreview;
        takePhotoProgressText.setVisibility(isTakePhoto ?
                View.VISIBLE : View.INVISIBLE);
        takePhotoLoadingText.setVisibility(isTakePhoto ?
                View.VISIBLE : View.INVISIBLE);
        updateLoadingTip(isTakePhoto?3:0);
    }

    /**
     * Enables the button even though there is no preview, so a tap can open the connection screen;
     * it also clears the home activity's pending scene.
     */
    private void resetConnectButton(){
        takePhotoText.setEnabled(true);
        takePhotoButton.setEnabled(true);
        takePhotoText.setText("去连接");
        SkinDetectorHomeActivity.clearPendingScene();
    }

    private void restartPreview() {
        // Keeps the current isPreview value and only leaves the taking state.
        setTakePhotoState(false, isPreview);
        loadingDotIndex = 0;
        if (light != null) {
            setLight(light);
        }
        // connect runs 50 ms after the light is re-sent, not in the same pass.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SeineManagerSelector.getActiveManager().connect();
            }
        },50);
        //拍照结束重下清晰度检测
        if (handler != null) {
            handler.removeCallbacks(definitionDetectRunnable);
            handler.postDelayed(definitionDetectRunnable, 300);
        }

        if (callback != null) {
            callback.onPreviewRestart();
        }
        updateTipText();
    }

    /**
     * Must run after the views are bound and the scene is set, because it touches views and
     * dereferences scene. USB listeners are added only when USB is supported, which matches the
     * removals in onDestroy.
     */
    private void registerListeners() {
        WifiSeineManager.getInstance().addConnectListener(wifiPreviewListener);
        WifiSeineManager.getInstance().addImageListener(photoListener);
        WifiSeineManager.getInstance().addStateListener(stateListener);
        if (UsbSupport.isSupported()) {
            UsbSeineManager.getInstance().addConnectListener(usbPreviewListener);
            UsbSeineManager.getInstance().addImageListener(photoListener);
            UsbSeineManager.getInstance().addStateListener(stateListener);
            UsbSeineManager.getInstance().addShootListener(new UsbSeineManager.DataListener() {
                @Override
                public void onData(byte[] bytes) {
                    // Shoot data from the USB manager is pushed into the current local channel,
                    // the same one the player reads from; if there is no channel yet, the data is
                    // dropped.
                    if (usbConnection != null) {
                        usbConnection.write(bytes);
                    }
                }
            });
        }

        setTakePhotoState(false, false);
        initVideoView();
        resetSeine();
        updateTipText();
        // The guide popup is considered only for scenes where isWeek is false; showGuideDialog
        // also limits it to one showing.
        if (!scene.isWeek()) {
            showGuideDialog();
        }
        // Applies the scene's default preview light when it has one, which also stores it for
        // later restarts.
        DetectingLight previewLight = scene.getDetectingScene().getDefaultPreviewLight();
        if (previewLight != null) {
            setLight(previewLight);
        }
    }

    //初始化视频播放器
    private void initVideoView() {
        videoView.setStreamType(1);
        videoView.setRender(this.getActivity(), 2);
        videoView.setHardRealTime(true);
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                Logger.log("SkinDetectorTag", " onInfo what=" + what);
                // what 2 is treated as the start of rendering (per the log). Only at this point
                // does preview count as on, the button become usable, and sharpness polling begin.
                if (what == 2) {
                    // 视频开始播放，此时可以进行局部清晰度判断了
                    Logger.log("SkinDetectorTag", " onInfo MEDIA_INFO_VIDEO_RENDERING_START");
                    setTakePhotoState(false, true);
                    if (handler != null) {
                        handler.removeCallbacks(definitionDetectRunnable);
                        handler.postDelayed(definitionDetectRunnable, 300);
                    }
                }

                return false;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {

                Logger.log("SkinDetectorTag", " onError what=" + what + " extra=" + extra);
                return false;
            }
        });
    }

    /**
     * Priority: the disconnected message first, then the general scene message when isWeek is
     * false, then the per-scene message. The nose and face messages clear after 2 s, the forehead
     * message stays, and other scenes leave the text unchanged.
     */
    private void updateTipText() {
        boolean connected = SeineManagerSelector.getActiveManager().getState() == MTSeineManager.MTSeineState.CONNECT;
        if (!connected) {
            tipView.setText(R.string.skin_detector_preview_connect_message);
        } else if (!scene.isWeek()) {
            tipView.setText(R.string.skin_detector_preview_scene_message);
        } else if(scene == DetectingScene.FOREHEAD) {
            tipView.setText(R.string.skin_detector_preview_three_porint_forehead_message);
        } else if(scene == DetectingScene.NOSE) {
            tipView.setText(R.string.skin_detector_preview_three_porint_nose_message);
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipView.setText("");
                }
            },2000);
        } else if(scene == DetectingScene.FACE) {
            tipView.setText(R.string.skin_detector_preview_three_porint_face_message);
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipView.setText("");
                }
            },2000);
        }

    }

    /**
     * Must follow setTakePhotoState(true, ...), because scheduleLoadingDots posts only while
     * isTakingPhoto is true.
     */
    private void showLoading() {
        takePhotoProgressText.setVisibility(View.VISIBLE);
        takePhotoLoadingText.setVisibility(View.VISIBLE);
        updateLoadingTip(3);
        scheduleLoadingDots();
    }

    private void scheduleLoadingDots() {
        if (isTakingPhoto) {
            takePhotoLoadingText.postDelayed(loadingAnimRunnable, 240);
        }
    }

    /**
     * Requires an attached activity. The shown flag is saved before the popup appears, so the
     * popup shows at most once even if showing fails. It is anchored to the capture button.
     */
    public void showGuideDialog() {
        if (getActivity() != null && !SkinDetectorPrefs.isDetectorGuideShown()) {
            SkinDetectorPrefs.setDetectorGuideShown(true);
            new AnimatedPopupWindow.Builder(getActivity())
                    .setContentLayout(R.layout.skin_detector_guide_popup).setGravity(3)
                    .build().show(takePhotoButton);
        }
    }


    /**
     * Stores the light so later restarts and resumes re-send it, and sends it to the active
     * manager right away.
     */
    public void setLight(DetectingLight light) {
        this.light = light;
        SeineManagerSelector.getActiveManager().applyLight(light.getLight());
    }

    public void setCallback(DetectingCallback callback) {
        this.callback = callback;
    }

    public void setScene(DetectingScene scene) {
        this.scene = scene;
    }

    /**
     * A null or empty list is ignored. The counters are reset and any pending water-oil timeout is
     * removed before startCapture, so a timeout from the previous sequence cannot end this one.
     */
    public void startTakePhoto(List<DetectingLight> lights) {
        if (ListUtils.isEmpty(lights)) return;
        photoCount = lights.size();
        capturedCount = 0;
        waterOilCount = 0;
        handler.removeCallbacks(waterOilTimeoutRunnable);

        SeineManagerSelector.getActiveManager().startCapture();
        if (callback != null) {
            callback.onCaptureStart();
        }

        StringBuilder builder = new StringBuilder("开始拍照,将依次切光：");
        for (DetectingLight light : lights) {
            builder.append(light.getName()).append("  ");
        }
        Logger.log("SkinDetectorTag", builder.toString());
        // Keeps the current preview flag, so the loading views show only if preview is on.
        setTakePhotoState(true, isPreview);
        showLoading();
        // Lights go to the manager in list order, with null in unused slots; two lights give
        // (first, second, null).
        switch (lights.size()) {
            case 1:
                SeineManagerSelector.getActiveManager().applyLights(lights.get(0).getLight(), null, null);
                break;
            case 2:
                SeineManagerSelector.getActiveManager().applyLights(lights.get(0).getLight(), lights.get(1).getLight(), null);
                break;
            case 3:
                SeineManagerSelector.getActiveManager().applyLights(lights.get(0).getLight(), lights.get(1).getLight(), lights.get(2).getLight());
                break;
            default:
                break;
        }
    }

    public void setAllDone(boolean allDone) {
        this.allDone = allDone;
    }

    public void resetSeine() {
        SeineManagerSelector.getActiveManager().reset();
    }

    public void setResumeBlocked(boolean resumeBlocked) {
        this.resumeBlocked = resumeBlocked;
    }

    /**
     * Stops playback and disconnects the active manager; onDestroy calls it.
     */
    public void stopPreview() {
        videoView.stopPlayback();
        SeineManagerSelector.getActiveManager().disconnect();
    }

    public boolean isAllDone() {
        return allDone;
    }

    @Override
    public void onClick(View v) {
        // 拍照 or 去连接
        // 状态判断
        if (v.getId() == R.id.skin_detector_preview_take_photo_rl) {
            // When not connected, the button opens the connection screen, passing whether Wi-Fi is
            // not connected.
            if (SeineManagerSelector.getActiveManager().getState() != MTSeineManager.MTSeineState.CONNECT) {
                // 去连接检测仪
                SkinDetectorConnectActivity.launch(getActivity(), false, false, !SkinDetectorPrefs.isWifiConnected(), false);
            } else {
                // A tap during capture, or after setAllDone(true), does nothing.
                if (isTakingPhoto) {
                    // 正在拍照，按钮无效
                } else {
                    if (allDone) {
                        Logger.log("SkinDetectorTag", " onClick mAllDone=" + allDone);
                        // 已经拍照完了，按钮无效
                    } else {
                        // 开始拍照
                        // 获取到当前场景下的光组合，依次通知底层切光
                        Teemo.logPageEvent("click_scene_capture");
                        // All three point scenes log the same extra event, in addition to the
                        // general capture event.
                        if(scene == DetectingScene.FOREHEAD) {
                            Teemo.logPageEvent("click_three_point_capture");
                        } else if(scene == DetectingScene.NOSE) {
                            Teemo.logPageEvent("click_three_point_capture");
                        } else if(scene == DetectingScene.FACE) {
                            Teemo.logPageEvent("click_three_point_capture");
                        }
                        SkinDetectorAnalytics.reportTakePhotoClick(scene);
                        // The lights come from the scene for the currently chosen light, which may
                        // be null if none was ever set.
                        startTakePhoto(scene.getDetectingScene().getDetectingLights(light));
                    }
                }
            }
        } else if(v.getId() == R.id.skin_detector_scene_preview_question_iv) {
            CommonWebViewExtra extra = new CommonWebViewExtra();
            extra.mUrl = "http://www.baidu.com";
            AppModuleBridge.startCommonWebViewActivity(getActivity(),extra);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance never starts blocked.
        resumeBlocked = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before onViewCreated, which needs the scene to be set when it calls
        // registerListeners.
        FragmentActivity activity = getActivity();
        if (activity instanceof DetectingHost) {
            scene = ((DetectingHost) activity).getDetectingScene();
            callback = ((DetectingHost) activity).getCallback();
        }
        return inflater.inflate(R.layout.skin_detecting_preview_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timeout first so it cannot fire after teardown, then closes the socket,
        // stops the preview and removes the listeners added in registerListeners.
        handler.removeCallbacks(waterOilTimeoutRunnable);
        if (usbConnection != null) {
            usbConnection.close();
        }
        stopPreview();
        WifiSeineManager.getInstance().removeImageListener(photoListener);
        WifiSeineManager.getInstance().removeConnectListener(wifiPreviewListener);
        WifiSeineManager.getInstance().removeStateListener(stateListener);
        if (UsbSupport.isSupported()) {
            UsbSeineManager.getInstance().removeImageListener(photoListener);
            UsbSeineManager.getInstance().removeConnectListener(usbPreviewListener);
            UsbSeineManager.getInstance().removeStateListener(stateListener);
            UsbSeineManager.getInstance().addShootListener((UsbSeineManager.DataListener) null);
        }
    }

    @Override
    public void onPause() {
        // Stops sharpness polling, turns the device light off and calls startCapture while the
        // page is hidden. Clearing resumeBlocked here means it affects only one resume.
        isPaused = true;
        resumeBlocked = false;
        handler.removeCallbacks(definitionDetectRunnable);
        super.onPause();
        SeineManagerSelector.getActiveManager().applyLight(MTSeineManager.Light.NONE);
        SeineManagerSelector.getActiveManager().startCapture();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a pause reconnects. The first resume after creation skips
        // this, because registerListeners has already set up the preview.
        if (isPaused && !resumeBlocked) {
            if (light != null) {
                setLight(light);
            }
            SeineManagerSelector.getActiveManager().connect();
            //重新恢复时下恢复清晰度检测runable
            if (handler != null) {
                handler.removeCallbacks(definitionDetectRunnable);
                handler.postDelayed(definitionDetectRunnable, 300);
            }
            isPaused = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipView = (TextView) view.findViewById(R.id.skin_detector_preview_tip_tv);
        takePhotoButton = view.findViewById(R.id.skin_detector_preview_take_photo_rl);
        takePhotoProgressText = (TextView) view.findViewById(R.id.skin_detector_preview_take_photo_ing_tv);
        takePhotoLoadingText = (TextView) view.findViewById(R.id.skin_detector_preview_take_photo_ing_loading_tv);
        loadingTipText =  (TextView) view.findViewById(R.id.skin_detector_preview_take_photo_ing_loading_tip_tv);
        takePhotoText = (TextView) view.findViewById(R.id.skin_detector_preview_take_photo_tv);
        takePhotoButton.setOnClickListener(this);
        videoView = (MTVideoView) view.findViewById(R.id.skin_detecting_preview_vv);
        float padding = ResourceDirs.getDimension(R.dimen.assistant_skindetector_preview_padding);
        // The video is a square as wide as the screen minus padding on both sides minus 2 dp. With
        // a 1080 px screen, 40 px padding and 2 dp equal to 6 px, each side is 994 px.
        float height = DensityUtil.getScreenWidth() - (padding * 2) - DensityUtil.dp2px(2.0F);
        videoView.setLayoutMode(3);
        videoView.setLayoutParams((int) height,(int)height);
        // Runs after the views above are bound, since it touches them. definitionValueText is
        // bound later, which is why the poll checks it for null.
        registerListeners();

        definitionValueText =(TextView) view.findViewById(R.id.skin_detector_preview_difinition_value);
        if (AppEnvironment.isDebug()) {
            definitionValueText.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.skin_detector_preview_question_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick(500) returns true, the click is dropped; otherwise the help
                // page opens, with different pages for debug and release builds.
                if (BaseFragment.isFastClick(500)) {
                    return;
                }
                Teemo.logPageEvent("click_scene_question");
                if (AppEnvironment.isDebug()) {
                    WebViewActivity.startWithUrl(getActivity(),"http://debug.skin-help.example/question_preview.html");
                } else {
                    WebViewActivity.startWithUrl(getActivity(), "https://h5.skin-help.example/question_preview.html");
                }
            }
        });
    }
}

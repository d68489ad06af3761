/*
 * A dialog that cannot be closed by touching outside it; it uploads detection data while a looping
 * Lottie animation plays, then opens the report screen. configureView starts the upload and
 * records the start time. On success, the callback built in the constructor waits until at least 2
 * seconds have passed since that start, then showReport dismisses the dialog, logs the result and
 * launches InstrumentDetectReportActivity. On error it shows a retry toast and dismisses. The
 * uploading flag blocks a second upload while one is running and is cleared on either outcome.
 */
package com.renvozo.makeupskininstrument.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupskininstrument.InstrumentDetectReportActivity;
import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.api.SkinDetectUploader;
import com.renvozo.makeupskininstrument.util.AnalyticsReporter;
import com.renvozo.makeupskininstrument.util.BasePreferences;
import com.renvozo.makeupskininstrument.util.DateUtils;
import com.renvozo.makeupskininstrument.util.ThreadUtils;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO;
import com.renvozo.makeupskininstrument.bean.InstrumentUploadParam;
import com.renvozo.makeupskininstrument.widget.dialog.BaseDialog;
import com.renvozo.makeupskininstrument.widget.dialog.SlideAnimator;

/**
 * 检测对话框
 */

public class DetectingDialog extends BaseDialog {

    /**
     * Read by configureView when the dialog is shown; a value set through setUploadParam takes
     * effect on the next configureView.
     */
    private InstrumentUploadParam uploadParam;
    /**
     * Recorded right after the upload starts; onSuccess measures the elapsed display time from it.
     */
    private long startTime;
    private SkinDetectUploader uploader;
    /**
     * Guards startUpload; set before the upload begins and cleared by onError or showReport.
     */
    private boolean uploading;
    private LottieAnimationView animationView;
    private BackPressListener backPressListener;
    private ReportShownListener reportShownListener;

    public DetectingDialog(Context context, InstrumentUploadParam param) {
        super(context,false);

        uploadParam = param;

        uploader = new SkinDetectUploader(new SkinDetectUploader.Callback() {
            @Override
            public void onError() {
                // The toast and dismiss are posted to the UI thread so the callback may arrive on
                // any thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("上传出现了一丢丢问题，请重试");
                        DetectingDialog.this.dismiss();
                    }
                });
                uploading = false;
            }

            @Override
            public void onSuccess(final InstrumentReportVO vo) {
                // Despite its name, this is the time elapsed since startTime. A success after 500
                // ms posts showReport with a 1500 ms delay; a success after 2300 ms runs it at
                // once.
                long leftTime = DateUtils.currentTimeMillis() - startTime;

                // 保证提示框至少展示 2 秒
                if(leftTime >= 2000){
                    showReport(vo);

                }
                else {
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReport(vo);
                        }
                    },2000 - leftTime);
                }
            }
        });

    }

    /**
     * uploading is cleared before the UI work is posted, so a new startUpload can run even before
     * the dialog closes; on the UI thread the dismiss comes first, then the analytics event, the
     * report activity and finally the listener.
     */
    private void showReport(final InstrumentReportVO vo) {
        uploading = false;

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //关闭上传提示框
                DetectingDialog.this.dismiss();

                AnalyticsReporter.reportAnalysisResult(vo);

                //开启结果报告
                InstrumentDetectReportActivity.start(context,vo);
                if(reportShownListener != null) {
                    reportShownListener.onReportShown();
                }
            }
        });
    }

    private void startUpload(InstrumentUploadParam param) {
        if (!uploading) {
            uploading = true;
            uploader.upload(param);
        }
    }

    /**
     * Needs animationView already assigned, which createContentView does just before calling this.
     * The composition loads asynchronously from the manager assets; playback is posted to the UI
     * thread once it arrives, and a null composition leaves the view empty.
     */
    private void initWindow(){
        animationView.setImageAssetsFolder("Instrument/manager/images");

        LottieComposition.Factory.fromAssetFileName(BaseApplication.getApplication()
                , "Instrument/manager/data.json"
                , new OnCompositionLoadedListener(){
                    @Override
                    public void onCompositionLoaded(@Nullable final LottieComposition composition) {

                        if(composition == null){
                            return;
                        }
                        animationView.setComposition(composition);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animationView.playAnimation();
                            }
                        });
                    }
                });
    }

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.beautyskin_instrument_detecting_tiplayout,null,false);

        animationView = (LottieAnimationView)contentView.findViewById(R.id.iVPic);
        // Looping keeps the animation running however long the upload takes.
        animationView.loop(true);
        animationView.setPerformanceTrackingEnabled(true);

        setShowAnimator(new SlideAnimator(5,1));
        initWindow();
        return contentView;
    }

    public void setUploadParam(InstrumentUploadParam param){
        uploadParam = param;
    }

    public void setBackPressListener(BackPressListener listener){
        this.backPressListener = listener;
    }

    public void setReportShownListener(ReportShownListener reportShownListener) {
        this.reportShownListener = reportShownListener;
    }

    @Override
    public void configureView() {
        setCanceledOnTouchOutside(false);

        // Fixes the content at 200 x 56 dp; contentView must already have layout params at this
        // point.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = BasePreferences.dpToPx(200);
        params.height = BasePreferences.dpToPx(56);
        contentView.setLayoutParams(params);
        // The upload is issued before startTime is recorded, so the 2 second minimum counts from
        // just after the request starts.
        startUpload(uploadParam);
        startTime = DateUtils.currentTimeMillis();
        if(animationView != null){
            animationView.playAnimation();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // A registered listener fully replaces the default back handling, so the dialog stays open
        // unless the listener closes it.
        if(backPressListener != null){
            backPressListener.onBack();
        }
        else {
            super.onBackPressed();
        }
    }

    public interface BackPressListener{

        void onBack();

    }

    public interface ReportShownListener{
        void onReportShown();
    }
}

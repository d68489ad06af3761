/*
 * Shows a dimmed, centred loading dialog with a looping Lottie animation whose composition loads
 * asynchronously from app assets. The Builder creates the dialog, inflates the layout, starts the
 * load and sizes the window. When the composition arrives, the load listener sets it on the view
 * and plays it at once if the dialog is on screen, or marks it ready otherwise. show() and
 * dismiss() then resume and pause the animation, using the two flags to tell whether there is
 * anything to resume.
 */
package com.renvozo.makeupassistant.skindetector.dialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupcore.dialog.BaseDialog;

import java.lang.ref.WeakReference;

public class SkinDetectingDialog extends BaseDialog {

    /**
     * Set whenever dismiss() reaches pauseAnimation with a view attached, even if nothing had
     * started playing yet.
     */
    private boolean animationPaused = false;
    /**
     * Set by the composition listener when the composition arrives while the dialog is hidden; it
     * is never cleared, so every later show() resumes the view.
     */
    private boolean animationReady = false;
    private LottieAnimationView animationView;

    SkinDetectingDialog(Context context, int theme) {
        super(context, theme);
    }

    private void markReadyToPlay() {
        this.animationReady = true;
    }

    private void setAnimationView(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    private void pauseAnimation() {
        if (animationView != null) {
            animationView.pauseAnimation();
            animationPaused = true;
        }
    }

    @Override
    public void dismiss() {
        // Pausing happens only after a real dismissal, and any Throwable is logged and swallowed
        // so callers never see it.
        try {
            if (isShowing()) {
                super.dismiss();
                pauseAnimation();
            }
        } catch (Throwable e) {
            Debug.logThrowable(e);
        }
    }

    @Override
    public void show() {
        try {
            if (!isShowing()) {
                super.show();
                // Before the composition loads, both flags are false, and the listener starts
                // playback itself once it sees isShowing() is true.
                if (animationPaused || animationReady) {
                    if (animationView != null) {
                        animationView.resumeAnimation();
                    }
                }
            }
        } catch (Throwable e) {
            Debug.logThrowable(e);
        }
    }

    public static class Builder {

        private Context context;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;

        private int themeResId = R.style.MDDialog_Translucent;
        /**
         * Package-visible and overwritten by each buildWithHeight call, so it holds only the most
         * recently built view.
         */
        LottieAnimationView dialogAnimationView;

        public Builder(Context context) {
            this.context = context;
        }

        public SkinDetectingDialog build() {
            // 210 dip, converted to pixels by DensityUtil, becomes the window height.
            return buildWithHeight(DensityUtil.dipToPx(210.0F));
        }

        public SkinDetectingDialog buildWithHeight(int dialogHeightPx) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SkinDetectingDialog dialog = new SkinDetectingDialog(context, themeResId);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);

            View view = inflater.inflate(R.layout.skin_detector_loading_dialog_layout, null);

            dialogAnimationView = (LottieAnimationView) view.findViewById(R.id.skin_detector_loading_dialog_lottie);
            dialogAnimationView.setImageAssetsFolder("Instrument/manager/images");

            // The listener holds the dialog only through a WeakReference, so a pending load does
            // not keep a discarded dialog alive. The listener reads dialog.animationView, which
            // the next line sets.
            LottieComposition.Factory.fromAssetFileName(context, "Instrument/manager/data.json", new DialogCompositionListener(dialog));
            dialog.setAnimationView(dialogAnimationView);

            dialogAnimationView.loop(true);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = dialogHeightPx;
            lp.gravity = Gravity.CENTER;
            // Together with FLAG_DIM_BEHIND added below, this dims the content behind the dialog
            // at half strength.
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);

            dialog.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return dialog;
        }

        private static class DialogCompositionListener implements OnCompositionLoadedListener {
            private WeakReference<SkinDetectingDialog> dialogRef;

            private DialogCompositionListener(SkinDetectingDialog dialog) {
                dialogRef = new WeakReference<>(dialog);
            }

            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                // A null composition leaves the view without content and sets neither flag, so
                // show() has nothing to resume.
                if (dialogRef != null && composition != null) {
                    SkinDetectingDialog dialog = dialogRef.get();
                    if (dialog != null) {
                        LottieAnimationView animationView = dialog.animationView;
                        animationView.setComposition(composition);
                        if (dialog.isShowing()) {
                            animationView.playAnimation();
                        } else {
                            dialog.markReadyToPlay();
                        }
                    }
                }
            }
        }
    }
}

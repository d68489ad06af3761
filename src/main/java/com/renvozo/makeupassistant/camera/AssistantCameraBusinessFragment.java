/*
 * Overlay of controls drawn over the camera: a home button, an audio checkbox, a guide link, and a
 * guide image with text that blinks. Clicks and audio changes go to a BusinessListener that the
 * hosting fragment sets, and the audio choice is also stored in AssistantPrefs. The blink is a
 * runnable that reposts itself on one Handler. Opening the guide dialog hides the hint and stops
 * the blink, and dismissing the dialog restarts it. Views are bound in onViewCreated, so
 * setGuideText needs the view to exist.
 */
package com.renvozo.makeupassistant.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.analysis.AssistantPrefs;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.dialog.BaseDialog;
import com.renvozo.makeupcore.util.NotchUtils;

public class AssistantCameraBusinessFragment extends BaseFragment {
    private TextView guideSkinText;
    private ImageView guideSkinImage;
    private Dialog guideDialog;
    /**
     * Bound to the looper of the thread that builds the fragment; both the blink steps and their
     * view changes run through it.
     */
    private Handler handler = new Handler();
    /**
     * Null until setListener is called; while it is null, clicks and audio changes are ignored.
     */
    private BusinessListener listener;
    // Alternates the guide image level every 500 ms so it blinks
    private Runnable blinkRunnable = new Runnable() {
        // Starts at 0, so the first run sets level 1, and later runs alternate 0, 1, 0.
        private int imageLevel;

        @Override
        public void run() {
            // Each run schedules the next one, so only removeCallbacks or a null image ends the
            // loop.
            if (guideSkinImage != null) {
                this.imageLevel = this.imageLevel == 0 ? 1 : 0;
                guideSkinImage.setImageLevel(this.imageLevel);
                handler.postDelayed(this, 500);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener the guide link does nothing either, not only the home button.
            if (listener != null) {
                int viewId = v.getId();
                if (viewId == R.id.assistant_camera_home_ibtn) {
                    listener.onHomeClicked();
                } else if (viewId == R.id.assistant_camera_guide_tv) {
                    showGuideDialog();
                }
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener audioCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Without a listener the preference is not written, even though the checkbox still
            // shows the new state.
            if (listener != null) {
                AssistantPrefs.setAudioState(isChecked);
                listener.onAudioChanged(isChecked);
            }
        }
    };

    private void showGuideDialog() {
        Activity activity = getActivity();
        // A missing or finishing activity cannot host a dialog, so the request is dropped.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        // The dialog is built once and reused; onDestroyView sets it to null, so a new view gets a
        // fresh dialog.
        if (null == guideDialog) {
            guideDialog = new BaseDialog(activity, R.style.MDDialog_Translucent_Undimmed);
            View view = LayoutInflater.from(activity).inflate(R.layout.assistant_camera_guide_skin_layout, null);
            guideDialog.setCanceledOnTouchOutside(true);
            guideDialog.setContentView(view);
            WindowManager.LayoutParams params = guideDialog.getWindow().getAttributes();
            // Places the dialog 124 dp below the top edge, converted to pixels for the screen
            // density.
            params.y = com.renvozo.library.util.device.DensityUtil.dip2px(124.0F);
            guideDialog.getWindow().setAttributes(params);
            guideDialog.getWindow().setGravity(Gravity.TOP);
            // Any dismissal, whether by outside touch, back or the button, restarts the blink.
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    startGuideBlink();
                }
            });
            View ibtn = view.findViewById(R.id.assistant_camera_guide_skin_ibtn);
            ibtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    guideDialog.dismiss();
                }
            });
        }
        guideDialog.show();
        // Hides the hint and drops the pending blink step, so the image does not change behind the
        // open dialog.
        stopGuideBlink();
    }

    private void bindViews(final View view) {
        view.findViewById(R.id.assistant_camera_guide_tv).setOnClickListener(clickListener);
        ImageButton homeButton = (ImageButton) view.findViewById(R.id.assistant_camera_home_ibtn);
        homeButton.setOnClickListener(clickListener);

        NotchUtils.adaptNotch(view.findViewById(R.id.assistant_camera_step_tv));
        NotchUtils.adaptNotch(homeButton);

        CheckBox audioCb = (CheckBox) view.findViewById(R.id.assistant_camera_audio_cb);
        // The stored value is applied before the listener is attached, so restoring it does not
        // fire onAudioChanged.
        audioCb.setChecked(AssistantPrefs.isAudioState());
        audioCb.setOnCheckedChangeListener(audioCheckListener);

        guideSkinImage = (ImageView) view.findViewById(R.id.assistant_camera_guide_skin_iv);
        guideSkinText = (TextView) view.findViewById(R.id.assistant_camera_guide_skin_tv);
        // The first blink step comes 1000 ms after binding; each later step follows 500 ms after
        // the one before.
        startGuideBlink();
    }

    private void startGuideBlink() {
        guideSkinImage.setVisibility(View.VISIBLE);
        guideSkinText.setVisibility(View.VISIBLE);
        handler.postDelayed(blinkRunnable, 1000);
    }

    private void stopGuideBlink() {
        guideSkinImage.setVisibility(View.GONE);
        guideSkinText.setVisibility(View.GONE);
        // Removing the pending run ends the chain, because only a run that actually executes
        // schedules the next.
        handler.removeCallbacks(blinkRunnable);
    }

    public void setListener(BusinessListener listener) {
        this.listener = listener;
    }

    public void setGuideText(String text) {
        // Needs bindViews to have run; before that, guideSkinText is null.
        guideSkinText.setText(text);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.assistant_camera_business_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pending blink runs are removed first, so none touches the image after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        if (null != guideDialog) {
            // The dismiss listener is cleared before dismissing; otherwise dismiss would call
            // startGuideBlink and repost the blink after the handler was emptied.
            guideDialog.setOnDismissListener(null);
            guideDialog.dismiss();
            guideDialog = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public interface BusinessListener {
        void onHomeClicked();

        void onAudioChanged(boolean state);
    }
}

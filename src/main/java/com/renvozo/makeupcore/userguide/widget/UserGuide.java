package com.renvozo.makeupcore.userguide.widget;

import android.app.Activity;

import com.renvozo.makeupcore.userguide.core.Guide;
import com.renvozo.makeupcore.userguide.core.GuideComponent;
import com.renvozo.makeupcore.userguide.core.OnGuideDismissListener;
import com.renvozo.makeupcore.userguide.step.UserGuideListener;
import com.renvozo.makeupcore.userguide.step.UserGuideStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A guide made of steps over a container view, see {@link Guide}. Built with {@link Builder}. */
public class UserGuide {

    private final Guide guide;

    private UserGuide(Guide guide) {
        this.guide = guide;
    }

    public void show() {
        guide.show();
    }

    public void dismiss() {
        guide.dismiss();
    }

    public boolean isShowing() {
        return guide.isShowing();
    }

    public static class Builder {

        private final Activity activity;
        private int containerId = android.R.id.content;
        private boolean cancelable = true;
        private UserGuideListener listener;
        private final List<GuideComponent> steps = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        /** A tap on the guide dismisses it. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** A skip button is not offered, so only false is meaningful here. */
        public Builder setShowSkip(boolean showSkip) {
            return this;
        }

        public Builder setListener(UserGuideListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSteps(UserGuideStep[] steps) {
            this.steps.clear();
            if (steps != null) {
                this.steps.addAll(Arrays.asList(steps));
            }
            return this;
        }

        public UserGuide build() {
            final UserGuideListener guideListener = listener;
            return new UserGuide(new Guide(activity, containerId, cancelable, cancelable, steps,
                    new OnGuideDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (guideListener != null) {
                                guideListener.onDismiss();
                            }
                        }
                    }));
        }
    }
}

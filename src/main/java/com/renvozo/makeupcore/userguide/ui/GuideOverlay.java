package com.renvozo.makeupcore.userguide.ui;

import android.app.Activity;

import com.renvozo.makeupcore.userguide.core.Guide;
import com.renvozo.makeupcore.userguide.core.GuideComponent;
import com.renvozo.makeupcore.userguide.core.OnGuideDismissListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Builds a {@link Guide} over a container view of an activity. */
public class GuideOverlay {

    public static class Builder {

        private final Activity activity;
        private int targetViewId = android.R.id.content;
        private boolean autoDismiss = true;
        private boolean outsideTouchable;
        private OnGuideDismissListener dismissListener;
        private final List<GuideComponent> components = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The container view that the guide covers. */
        public Builder setTargetViewId(int targetViewId) {
            this.targetViewId = targetViewId;
            return this;
        }

        /** A tap anywhere on the guide dismisses it. */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setOnDismissListener(OnGuideDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder addComponents(GuideComponent[] components) {
            if (components != null) {
                this.components.addAll(Arrays.asList(components));
            }
            return this;
        }

        public Guide createGuide() {
            return new Guide(activity, targetViewId, autoDismiss, outsideTouchable, components, dismissListener);
        }
    }
}

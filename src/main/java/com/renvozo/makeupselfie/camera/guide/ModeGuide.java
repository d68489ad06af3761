/*
 * Supplies a user guide overlay for the camera mode tabs. createView inflates a disabled
 * CenterTabLayout preset to the CUSTOM_MAKEUP mode. The overrides give BaseUserGuide its guide
 * level, zero offsets and margin, a small negative bottom offset, and an animation config built
 * with all-zero arguments.
 */
package com.renvozo.makeupselfie.camera.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupcore.userguide.animation.SimpleGuideAnimation;
import com.renvozo.makeupcore.userguide.base.BaseUserGuide;
import com.renvozo.makeupcore.userguide.base.GuideAnimation;
import com.renvozo.makeupcore.widget.CenterTabLayout;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.SelfieCameraBottomFragment;

/**
 * 模式引导图
 */
public class ModeGuide extends BaseUserGuide {

    public ModeGuide(int priority) {
        super(priority);
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View viewGuide = layoutInflater.inflate(R.layout.selfie_camera_mode_guide, null);
        CenterTabLayout ctBarModel = (CenterTabLayout) viewGuide.findViewById(R.id.guide_model_ctl);
        ctBarModel.setEnabled(false);
        // The default item is the CUSTOM_MAKEUP ordinal, so the guide's tab order must follow the
        // declaration order of SelfieCameraBottomFragment.Mode.
        ctBarModel.setDefaultItem(SelfieCameraBottomFragment.Mode.CUSTOM_MAKEUP.ordinal());
        return viewGuide;
    }

    @Override
    public int getGuideLevel() {
        return 2;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }

    @Override
    public int getMarginTop() {
        return 0;
    }

    @Override
    public int getBottomOffset() {
        // Converts 4 dp to pixels and negates it; at density 3 this gives -12 px.
        return -DensityUtil.dpToPx(4);
    }

    @Override
    public GuideAnimation getAnimationConfig() {
        return new SimpleGuideAnimation(0, 0, 0);
    }
}

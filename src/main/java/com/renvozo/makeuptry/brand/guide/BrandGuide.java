/*
 * Describes one user-guide overlay for the brand screen to BaseGuide: it supplies the inflated
 * guide layout, a fixed gravity, fixed margins, and a highlight shape built from all-zero
 * arguments.
 */
package com.renvozo.makeuptry.brand.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupcore.userguide.component.BaseGuide;
import com.renvozo.makeupcore.userguide.component.HighlightShape;
import com.renvozo.makeupcore.userguide.shape.BasicHighlightShape;
import com.renvozo.makeuptry.R;

public class BrandGuide extends BaseGuide {


    /**
     * zIndex is handed straight to BaseGuide.
     */
    public BrandGuide(int zIndex) {
        super(zIndex);
    }

    @Override
    public View createGuideView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.try_makeup_brand_guide_layout, null);
    }

    @Override
    public int getGravity() {
        return 0x12;
    }

    @Override
    public int getMarginLeft() {
        return 0;
    }

    @Override
    public int getMarginTop() {
        return 0;
    }

    @Override
    public int getMarginRight() {
        return 0;
    }

    @Override
    public int getMarginBottom() {
        // Only the bottom margin is non-zero: 45 dp converted to pixels and negated, e.g. 135 px
        // on a density-3 screen becomes -135.
        return -DensityUtil.dip2px(45.0F);
    }

    @Override
    public HighlightShape getHighlightShape() {
        return new BasicHighlightShape(0, 0, 0.0F);
    }
}

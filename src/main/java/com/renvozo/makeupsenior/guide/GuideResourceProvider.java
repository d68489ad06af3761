package com.renvozo.makeupsenior.guide;

import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupsenior.R;

/**
 * The pictures of the help guide: the eraser demo (background and the made-up result it reveals)
 * and the point adjustment demo, in the Asian or the European face version.
 */
public class GuideResourceProvider {
    private static final GuideResourceProvider INSTANCE = new GuideResourceProvider();

    public static GuideResourceProvider getInstance() {
        return INSTANCE;
    }

    public int getRubberBackgroundRes() {
        return MakeupConfig.isAsia() ? R.drawable.beauty_help_rubber_bg_asia : R.drawable.beauty_help_rubber_bg_europe;
    }

    public int getRubberResultRes() {
        return MakeupConfig.isAsia() ? R.drawable.beauty_help_rubber_result_asia : R.drawable.beauty_help_rubber_result_europe;
    }

    public int getAdjustBackgroundRes() {
        return MakeupConfig.isAsia() ? R.drawable.beauty_help_adjust_bg_asia : R.drawable.beauty_help_adjust_bg_europe;
    }
}

/*
 * Computes one shared top position and a per-ratio "shifted" flag for the full-screen, 4:3 and 1:1
 * preview ratios. The inputs are the screen width and the positions of the beauty selector and the
 * bottom UI. The constructor creates a RatioParam for every PreviewRatio value, so getRatioParam
 * returns the same mutable object each time, and determineRatioParam2 updates that object in
 * place.
 */
package com.renvozo.makeupselfie.camera.statistics;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupcamera.util.CamProperty;

import java.util.HashMap;

public class SelfieViewAdjustHeightHelper {

    private HashMap<CamProperty.PreviewRatio, RatioParam> ratioParams = new HashMap<>(CamProperty.PreviewRatio.values().length);

    public SelfieViewAdjustHeightHelper() {
        for (CamProperty.PreviewRatio ratio : CamProperty.PreviewRatio.values()) {
            ratioParams.put(ratio, new RatioParam());
        }
    }

    public RatioParam getRatioParam(CamProperty.PreviewRatio ratio) {
        return ratioParams.get(ratio);
    }

    /**
     * Example on a 1080 px wide screen: h = 1440, and displayFrameTop 2000 gives remainingHeight
     * 560. beautySelectorTop 400, height 100 and bottomUiViewHeight 200 give bottomUiTop 700. 560
     * is below 700 but above 400, so 4:3 is shifted, 1:1 is not, and top = 560. When
     * remainingHeight is not above beautySelectorTop, w/6 (180 here) is added and the same two
     * tests decide the 1:1 flag and top.
     */
    public void determineRatioParam2(int displayFrameTop, int beautySelectorTop, int beautySelectorHeight,
                                     int bottomUiViewHeight){
        int w = DensityUtil.getScreenWidth();
        int h = w * 4 / 3;
        int remainingHeight = displayFrameTop - h;
        int bottomUiTop = beautySelectorTop + beautySelectorHeight + bottomUiViewHeight;

        Debug.log("SelfieViewAdjustHeightHelper", "determineRatioParam()...remainingHeight=" + remainingHeight
                + ",viewTop=" + beautySelectorTop);

        RatioParam fullRatioParam = ratioParams.get(CamProperty.PreviewRatio.FULL_SCREEN);
        RatioParam _4_3RatioParam = ratioParams.get(CamProperty.PreviewRatio._4_3);
        RatioParam _1_1RatioParam = ratioParams.get(CamProperty.PreviewRatio._1_1);

        // Full screen is marked shifted in every case, and all three ratios then receive the same
        // top.
        fullRatioParam.shifted = true;

        int top;
        if (remainingHeight >= bottomUiTop) {
            _4_3RatioParam.shifted = false;
            _1_1RatioParam.shifted = false;
            top = beautySelectorTop;
        } else if (remainingHeight > beautySelectorTop) {
            _4_3RatioParam.shifted = true;
            _1_1RatioParam.shifted = false;
            top = beautySelectorTop + (remainingHeight - beautySelectorTop);
        } else {
            _4_3RatioParam.shifted = true;
            int newRemainingTop = remainingHeight + w / 6;
            if (newRemainingTop >= bottomUiTop) {
                _1_1RatioParam.shifted = false;
                top = beautySelectorTop;
            } else if (newRemainingTop > beautySelectorTop) {
                _1_1RatioParam.shifted = true;
                top = beautySelectorTop + (newRemainingTop - beautySelectorTop);
            } else {
                _1_1RatioParam.shifted = true;
                top = beautySelectorTop;
            }
        }

        fullRatioParam.top = top;
        _1_1RatioParam.top = top;
        _4_3RatioParam.top = top;
    }

    public class RatioParam {

        private int top;
        private boolean shifted;

        public int getTop() {
            return top;
        }

        public boolean isShifted() {
            return shifted;
        }
    }
}

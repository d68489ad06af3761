/*
 * Holds the configuration for one detection scene. Subclass constructors fill three lists: preview
 * lights, capture lights in order, and report image types. Subclasses also override the level
 * labels and score texts they need. getDetectingLights reorders the capture list in place around a
 * chosen first light, and the getters hand out the live lists themselves.
 */
package com.renvozo.makeupassistant.skindetector.detecting.scene;

import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.detecting.DetectingLight;
import com.renvozo.makeupcore.bean.BaseBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseDetectingScene extends BaseBean{
    List<DetectingLight> mDetectingPreviewLights = new ArrayList<>();
    List<DetectingLight> mDetectingLights = new ArrayList<>();
    List<DetectorImageType> mReportImageTypes = new ArrayList<>();

    public abstract DetectingLight getDefaultPreviewLight();

    public List<DetectingLight> getPreviewLights() {
        return mDetectingPreviewLights;
    }

    /**
     * Returns the same list object, reordered in place, so the new order persists for later calls
     * on this scene instance. The list must not be empty, because get(0) is read unconditionally.
     */
    public List<DetectingLight> getDetectingLights(DetectingLight firstLight) {
        // Move the requested light to the front of the detecting order
        if (firstLight != null) {
            Iterator<DetectingLight> iterator = mDetectingLights.iterator();
            boolean matchFirst = false;
            while (iterator.hasNext()) {
                DetectingLight next = iterator.next();
                if (next == firstLight) {
                    iterator.remove();
                    matchFirst = true;
                    break;
                }
            }

            if (matchFirst) {
                mDetectingLights.add(0, firstLight);
            }
        }
        // This runs only when the requested light now leads. WHITE first pushes an adjacent BLUE
        // to the end, BLUE first pushes an adjacent WHITE to the end, and any other light gets
        // WHITE moved ahead of it. Example: [BLUE, POLARIZED, WHITE] with POLARIZED becomes
        // [POLARIZED, BLUE, WHITE], then [WHITE, POLARIZED, BLUE]. A null or absent light fails
        // this check and the order is kept.
        if (firstLight == mDetectingLights.get(0)) {
            if (firstLight == DetectingLight.WHITE) {
                int i = mDetectingLights.indexOf(DetectingLight.BLUE);
                if (i == 1) {
                    mDetectingLights.remove(DetectingLight.BLUE);
                    mDetectingLights.add(DetectingLight.BLUE);
                }
            } else if (firstLight == DetectingLight.BLUE) {
                int i = mDetectingLights.indexOf(DetectingLight.WHITE);
                if (i == 1 ) {
                    mDetectingLights.remove(DetectingLight.WHITE);
                    mDetectingLights.add(DetectingLight.WHITE);
                }
            } else {
                int index = mDetectingLights.indexOf(DetectingLight.WHITE);
                if (index > 0) {
                    mDetectingLights.remove(index);
                    mDetectingLights.add(0, DetectingLight.WHITE);
                }
            }
        }
        return mDetectingLights;
    }

    public List<DetectorImageType> getReportImageTypes() {
        return mReportImageTypes;
    }

    /**
     * Null unless a subclass supplies its own three grade labels.
     */
    public String[] getLevel() {
        return null;
    }
    /**
     * Shared by all scenes. Water labels run from lacking through moderate to full, and the oil
     * labels below run from excess through oily to normal.
     */
    public String[] getWaterLevel() {
        return new String[]{"缺乏", "适中", "饱满"};
    }
    public String[] getOilLevel() {
        return new String[]{"过剩", "偏油", "正常"};
    }
    public String getScorePrompt() {
        return null;
    }
    public String getScoreQuestion() {
        return null;
    }
}

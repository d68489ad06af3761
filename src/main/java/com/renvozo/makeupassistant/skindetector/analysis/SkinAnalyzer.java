/*
 * Runs native MTSkinMicro analysis for one DetectorTaskType and writes the output into the
 * caller's MTSkinResult, returning the native call's boolean. Each call builds a new MTSkinMicro
 * for the task's native type. Images come either from SkinDetectorSession, chosen by the task's
 * flags, or from the caller. All image runs pass the fixed width and height.
 */
package com.renvozo.makeupassistant.skindetector.analysis;

import android.graphics.Bitmap;

import com.renvozo.core.skinmicro.MTSkinMicro;
import com.renvozo.core.skinmicro.MTSkinResult;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorSession;

public class SkinAnalyzer {
    // 测肤器分辨率固定
    public static int width = 1920;
    public static int height = 1080;

    public static boolean checkDefinition(Bitmap bitmap, MTSkinMicro.ImageMode mode, MTSkinResult result) {
        return MTSkinMicro.isDefinition(bitmap, mode, result);
    }

    /**
     * Runs the Oli task on the result alone, without images.
     */
    boolean runOilTask(MTSkinResult result) {
        MTSkinMicro mtSkinMicro = new MTSkinMicro(DetectorTaskType.Oli.getTaskType());
        return mtSkinMicro.runTask(result);
    }
    
    
    /**
     * 
     * 带白光图像与偏振光图像进行净油分
     */
    boolean runOilNewTask(MTSkinResult result, Bitmap bitmapWl, Bitmap bitmapPl) {
    	
    	// Oil_New needs white and polarized images, so null is passed for blue.
    	return runTaskWithImages(DetectorTaskType.Oil_New,result,bitmapWl,bitmapPl, null);
    }

    /**
     * Passes only the images the task's flags ask for and null for the rest; for example Pores
     * needs only white, so POLARIZED and BLUE are never read.
     */
    boolean runTaskWithRepo(DetectorTaskType type, MTSkinResult result) {
        MTSkinMicro mtSkinMicro = new MTSkinMicro(type.getTaskType());
        Bitmap wl = type.isNeed_wl() ? SkinDetectorSession.getInstance().getBitmap(DetectorImageType.WHITE) : null;
        Bitmap pl = type.isNeed_pl() ? SkinDetectorSession.getInstance().getBitmap(DetectorImageType.POLARIZED) : null;
        Bitmap uv = type.isNeed_uv() ? SkinDetectorSession.getInstance().getBitmap(DetectorImageType.BLUE) : null;
        return mtSkinMicro.runTask(wl, pl, uv, width, height, result);
    }

    /**
     * Uses the given bitmaps as they are, without checking them against the task's flags.
     */
    boolean runTaskWithImages(DetectorTaskType type, MTSkinResult result, Bitmap wl, Bitmap pl, Bitmap uv) {
        MTSkinMicro mtSkinMicro = new MTSkinMicro(type.getTaskType());
        return mtSkinMicro.runTask(wl, pl, uv, width, height, result);
    }
    
}

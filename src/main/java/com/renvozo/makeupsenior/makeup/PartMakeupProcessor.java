/*
 * Maps part ids to the ArEffect subclass that handles each part, and builds processors on demand.
 * getPartMakeup finds the constant for an id, and getSchemeProcessor on that constant creates a
 * new processor by reflection.
 */
package com.renvozo.makeupsenior.makeup;

import android.support.annotation.Nullable;
import com.renvozo.makeupeditor.effect.base.ArEffect;

/**
 * 单个部位美妆执行类
 */
public enum PartMakeupProcessor {

    // 其中 id 含义参考 PartPosition#nativeValue

    /**
     * 用于清除妆容
     */
    PART_CLEAR_MAKEUP(-1, ClearMakeupProcessor.class),

    /**
     * Foundation 底妆
     */
    PART_MAKEUP_FOUNDATION(1, FoundationMakeup.class),

    /**
     * 唇彩
     */
    PART_MAKEUP_MOUTH(2, MouthMakeup.class),

    /**
     * 修容
     */
    PART_MAKEUP_BRONZERS(6, BronzersMakeupProcessor.class),

    /**
     * 眉毛
     */
    PART_MAKEUP_EYEBROW(4, EyebrowMakeupProcessor.class),

    /**
     * 眼影
     */
    PART_MAKEUP_EYE(5, EyeshadowMakeupProcessor.class),

    /**
     * 腮红
     */
    PART_MAKEUP_BlUSHER(3, BlusherMakeupProcessor.class),

    /**
     * 眼珠/美瞳
     */
    PART_MAKEUP_EYEPUPIL(7, EyePupilMakeup.class),

    /**
     * 装饰
     */
    PART_MAKEUP_ACCESSORIES(8, AccessoriesMakeupProcessor.class),

    /**
     * 双眼皮
     */
    PART_MAKEUP_DOUBLEEYELID(9, DoubleEyelidMakeupProcessor.class),

    /**
     * 眼线
     */
    PART_MAKEUP_EYELINE(10, EyelinerMakeupProcessor.class),

    /**
     * 睫毛
     */
    PART_MAKEUP_EYELASH(11, EyelashMakeupProcessor.class),

    /**
     * 发色
     */
    PART_MAKEUP_HAIRCOLOR(12, HairMakeup.class),

    PART_MAKEUP_MAKEUP_FIRST(13, MakeupFirstMakeup.class),

    /**
     * 背景
     */
    PART_MAKEUP_MAKEUP_BACK(14, MakeupBackMakeup.class),

    /**
     * 水印
     */
    PART_MAKEUP_WATER(17, WatermarkMakeup.class),;

    /**
     * Matched by getPartMakeup. The ids listed above are all distinct, so at most one constant
     * matches.
     */
    private int id;

    /**
     * Holds the last instance created. Because each constant exists once, every caller of that
     * constant shares this field.
     */
    private ArEffect mPartMakeupProcessor;
    private Class<? extends ArEffect> mPartMakeupProcessorCls;

    PartMakeupProcessor(int id, Class<? extends ArEffect> mPartMakeupProcessorCls) {
        this.id = id;
        this.mPartMakeupProcessorCls = mPartMakeupProcessorCls;
    }

    /**
     * Linear scan over the constants, returning null for an id with no entry, such as 0.
     */
    public static PartMakeupProcessor getPartMakeup(int partId) {
        PartMakeupProcessor tartMakeupProcess = null;
        for (PartMakeupProcessor processor : PartMakeupProcessor.values()) {
            if (processor.id == partId) {
                tartMakeupProcess = processor;
                break;
            }
        }
        return tartMakeupProcess;
    }

    @Nullable
    public ArEffect getSchemeProcessor() {
        if (mPartMakeupProcessorCls != null) {
            try {
                // Each call creates a fresh instance through the no-argument constructor,
                // replacing the stored one.
                mPartMakeupProcessor = mPartMakeupProcessorCls.newInstance();
            } catch (Exception e) {
                // On failure the stack trace is printed, and the previous instance is returned, or
                // null if none was ever made.
                e.printStackTrace();
            }
        }
        return mPartMakeupProcessor;
    }
}

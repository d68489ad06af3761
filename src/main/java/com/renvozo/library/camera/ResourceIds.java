/*
 * Holds fixed int ids for one XML resource and two styleable attribute arrays, together with each
 * attribute's position within its array.
 */
package com.renvozo.library.camera;

/**
 * Stored collection of resource's Id.
 *
 */
public final class ResourceIds {
    public static final class XmlIds {
        public static final int mtcamera_security_programs = 2131165196;
    }

    public static final class StyleableIds {
        /**
         * Thirteen entries, indexed 0 to 12 by the MTCameraLayout_ constants below, so reordering
         * this array means renumbering them.
         */
        public static final int[] MTCameraLayout = {
                2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053
        };
        /**
         * The index constants are listed by name, not by index; coverAnimDuration is the last
         * slot, 12.
         */
        public static final int MTCameraLayout_coverAnimDuration = 12;
        public static final int MTCameraLayout_coverBackgroundColor = 11;
        public static final int MTCameraLayout_coverColor = 10;
        public static final int MTCameraLayout_coverIcon = 7;
        public static final int MTCameraLayout_coverIconHeight = 9;
        public static final int MTCameraLayout_coverIconWidth = 8;
        public static final int MTCameraLayout_previewCoverAnimDuration = 4;
        public static final int MTCameraLayout_previewCoverAnimInterpolator = 5;
        public static final int MTCameraLayout_previewCoverColor = 3;
        public static final int MTCameraLayout_previewCoverIcon = 0;
        public static final int MTCameraLayout_previewCoverIconHeight = 2;
        public static final int MTCameraLayout_previewCoverIconWidth = 1;
        public static final int MTCameraLayout_surfaceCoverColor = 6;
        /**
         * Six entries, indexed 0 to 5 by the MTCameraSecurityProgram_ constants below, which must
         * stay in step with this order.
         */
        public static final int[] MTCameraSecurityProgram = {
                2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059
        };
        public static final int MTCameraSecurityProgram_brand = 3;
        public static final int MTCameraSecurityProgram_manufacturer = 4;
        public static final int MTCameraSecurityProgram_name = 1;
        public static final int MTCameraSecurityProgram_packageName = 0;
        public static final int MTCameraSecurityProgram_type = 2;
        public static final int MTCameraSecurityProgram_value = 5;
    }
}

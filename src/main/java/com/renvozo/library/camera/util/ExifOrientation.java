package com.renvozo.library.camera.util;

import android.media.ExifInterface;

public class ExifOrientation {
    /**
     * Degrees outside 0, 90, 180 and 270 give ORIENTATION_NORMAL in both branches. The flipped
     * constants are used only when isFrontCamera is true.
     */
    public static int toExifOrientation(boolean isFrontCamera,int degrees) {
        // Maps a rotation in degrees to an EXIF orientation code, either as ExifInterface
        // constants with a mirrored front-camera branch or as raw numeric codes. Only 0, 90, 180
        // and 270 are recognised, and other angles fall to a default that differs per method.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        if (!isFrontCamera) {
            switch (degrees) {
                case 0:
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
                case 90:
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 180:
                    orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case 270:
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                default:
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
            }
        } else {
            // Front results pair a mirror with the rotation: 0 gives a horizontal flip and 180 a
            // vertical one, and 90 and 270 take the transverse and transpose codes. The mirrored
            // branch of ExifUtils.toExifOrientation pairs 90 with TRANSPOSE and 270 with
            // TRANSVERSE instead, so the two methods give different codes for front images.
            switch (degrees) {
                case 0:
                    orientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                    break;
                case 90:
                    orientation = ExifInterface.ORIENTATION_TRANSVERSE;
                    break;
                case 180:
                    orientation = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                    break;
                case 270:
                    orientation = ExifInterface.ORIENTATION_TRANSPOSE;
                    break;
                default:
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Returns the numeric codes matching ExifInterface.ORIENTATION_ROTATE_90 (6),
     * ORIENTATION_ROTATE_180 (3) and ORIENTATION_ROTATE_270 (8), with any other angle, 0 included,
     * giving 1 for normal.
     */
    public static int degreesToExif(int degree) {
        switch (degree) {
            case 90: {
                return 6;
            }
            case 180: {
                return 3;
            }
            case 270: {
                return 8;
            }
            default:
                return 1;
        }
    }

    /**
     * Returns the mirrored forms of the degreesToExif codes (the front-camera codes of
     * toExifOrientation): 90 gives 7, 180 gives 4, 270 gives 5, and anything else, 0 included, 2.
     */
    public static int mirroredDegreesToExif(int degree) {
        switch (degree) {
            case 90: {
                return 7;
            }
            case 180: {
                return 4;
            }
            case 270: {
                return 5;
            }
            default:
                return 2;
        }
    }
}

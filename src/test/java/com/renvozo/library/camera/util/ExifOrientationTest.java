package com.renvozo.library.camera.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExifOrientationTest {

    /** A mirrored frame's code is the flipped form of its angle's code, as a front camera's is. */
    @Test
    public void aMirroredFrameGetsTheFlippedCodeOfItsAngle() {
        for (int degrees : new int[]{0, 90, 180, 270}) {
            assertEquals(ExifOrientation.toExifOrientation(true, degrees), ExifOrientation.mirroredDegreesToExif(degrees));
        }
    }
}

package com.renvozo.makeupeditor.core.edit.ar.plistdata.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;

import org.junit.Test;

public class LayerIndexResolverTest {

    private final LayerIndexResolver resolver = LayerIndexResolver.DEFAULT;

    @Test
    public void stacksBeautyFirstAndTheWatermarkOnTop() {
        assertEquals(0, resolver.indexOf(ARPlistDataType.BEAUTY));
        assertEquals(ARPlistDataType.values().length - 1, resolver.indexOf(ARPlistDataType.WATERMARK));
    }

    @Test
    public void theEraserBoundsEncloseThePaintedParts() {
        int start = resolver.indexOf(ARPlistDataType.ERASER_START);
        int end = resolver.indexOf(ARPlistDataType.ERASER_END);
        for (ARPlistDataType painted : new ARPlistDataType[] {ARPlistDataType.BLUSHER,
                ARPlistDataType.MOUTH, ARPlistDataType.EYESHADOW, ARPlistDataType.HAIR}) {
            int index = resolver.indexOf(painted);
            assertTrue(painted + " between the eraser bounds", start < index && index < end);
        }
    }

    @Test(expected = RuntimeException.class)
    public void aMissingTypeIsRefused() {
        resolver.indexOf(null);
    }
}

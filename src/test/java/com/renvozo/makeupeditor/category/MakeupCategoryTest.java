package com.renvozo.makeupeditor.category;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MakeupCategoryTest {

    @Test
    public void anEffectThatLoadedNothingIsNone() {
        MakeupCategory category = new MakeupCategory();
        assertTrue(category.isNone());
        assertFalse(category.isNewMakeup());
    }

    @Test
    public void aRemovedLayerCountsAsSuccessButNotAsNewMakeup() {
        MakeupCategory category = new MakeupCategory();
        category.setRemoved(true);
        assertFalse(category.isNone());
        assertFalse(category.isNewMakeup());
    }

    @Test
    public void onlyTheEnabledClearingEffectClearsTheWatermark() {
        MakeupCategory clearPart = new MakeupCategory();
        clearPart.setClearable(true);
        clearPart.setEnabled(false);
        assertFalse(clearPart.isWatermarkCleared());

        MakeupCategory clearWatermark = new MakeupCategory();
        clearWatermark.setClearable(true);
        clearWatermark.setEnabled(true);
        assertTrue(clearWatermark.isWatermarkCleared());
    }
}

package com.renvozo.makeupselfie.camera.material;

import android.app.Application;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupselfie.camera.material.model.MaterialSelection;
import com.renvozo.makeupselfie.camera.material.model.SelfieAdditionalPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The two special entries of the selfie material lists: "none" (id -1) and the empty placeholder
 * (id -2), and the mouth-type choices of the lips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialManagerTest {

    private static ThemeMakeupMaterial material(long id) {
        ThemeMakeupMaterial material = new ThemeMakeupMaterial();
        material.setMaterialId(id);
        return material;
    }

    @Test
    public void specialEntriesAreCachedWithTheirIds() {
        MaterialManager manager = MaterialManager.getInstance();
        assertEquals(MaterialManager.NONE_ID, manager.getNoneMaterial().getMaterialId());
        assertEquals(MaterialManager.EMPTY_ID, manager.getEmptyMaterial().getMaterialId());
        assertSame(manager.getNoneMaterial(), manager.getDefaultMaterial());
        assertSame(manager.getEmptyMaterial(), manager.getPlaceholderMaterial());
    }

    @Test
    public void noneEmptyAndNullPutNoMakeupOn() {
        assertTrue(MaterialManager.isNoEffect(null));
        assertTrue(MaterialManager.isNoEffect(material(MaterialManager.NONE_ID)));
        assertTrue(MaterialManager.isNoEffect(material(MaterialManager.EMPTY_ID)));
        assertFalse(MaterialManager.isNoEffect(material(4051L)));

        // "none" is a real choice, only the placeholder and null count as empty.
        assertFalse(MaterialManager.isEmptyMaterial(material(MaterialManager.NONE_ID)));
        assertTrue(MaterialManager.isEmptyMaterial(null));
    }

    @Test
    public void lipsOfferEveryMouthTypeAndMouthSelectionIsNeverEmpty() {
        MaterialManager manager = MaterialManager.getInstance();
        List<MaterialSelection> choices = manager.getAdditionalMaterials(SelfieAdditionalPart.MOUTH_TYPE);
        assertEquals(MouthType.values().length, choices.size());
        for (int i = 0; i < choices.size(); i++) {
            assertTrue(choices.get(i).isMouth());
            assertEquals(MouthType.values()[i], choices.get(i).getMouthType());
            assertFalse(manager.isEmptyWrapper(choices.get(i)));
        }
        assertTrue(manager.isEmptyWrapper(null));
        assertTrue(manager.isEmptyWrapper(MaterialSelection.createFromMaterial(manager.getEmptyMaterial())));
    }
}

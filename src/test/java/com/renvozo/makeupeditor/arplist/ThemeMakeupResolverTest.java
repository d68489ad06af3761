package com.renvozo.makeupeditor.arplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.path.PathConstants;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.util.MakeupPathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * How the selfie camera learns that theme materials are gone: a part whose files are missing fails
 * the whole parse (isDataLost) and is handed back, while half of a part/colour pair is only waited
 * for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeMakeupResolverTest {

    private static ThemeMakeupMaterial material(PartPosition position, long id) {
        ThemeMakeupMaterial material = new ThemeMakeupMaterial();
        material.setPartPosition(position.getValue());
        material.setMaterialId(id);
        return material;
    }

    @Test
    public void partWithoutFilesFailsTheParseAndIsReported() {
        ThemeMakeupMaterial hair = material(PartPosition.HAIR, 987654L);

        ThemeMakeupResolver.ParseResult result = new ThemeMakeupResolver()
                .resolve(new ThemeMakeupResolver.ParseInput(Collections.singletonList(hair), null));

        assertTrue(result.isDataLost());
        assertNull(result.getItems());
        assertEquals(1, result.getFailedMaterials().size());
        assertSame(hair, result.getFailedMaterials().get(0));
    }

    @Test
    public void halfOfAPartColourPairIsNeitherLoadedNorReported() {
        ThemeMakeupMaterial brow = material(PartPosition.EYE_BROW, 987655L);

        ThemeMakeupResolver.ParseResult result = new ThemeMakeupResolver()
                .resolve(new ThemeMakeupResolver.ParseInput(Arrays.asList(brow), null));

        assertFalse(result.isDataLost());
        assertTrue(result.getItems().isEmpty());
        assertFalse(result.isHave3D());
    }

    @Test
    public void aPartWithItsColourOnDiskIsLoaded() throws Exception {
        ThemeMakeupMaterial blusher = material(PartPosition.BLUSHER, 987656L);
        ThemeMakeupMaterial colour = material(PartPosition.BLUSHER_COLOR, 987657L);
        for (ThemeMakeupMaterial each : Arrays.asList(blusher, colour)) {
            File file = new File(PathConstants.AR_MATERIAL_DIR, MakeupPathUtil.getRealtimePartPath(
                    PartPosition.get(each.getPartPosition()), each.getMaterialId()));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "<plist version=\"1.0\"><dict/></plist>".getBytes(StandardCharsets.UTF_8));
        }

        ThemeMakeupResolver.ParseResult result = new ThemeMakeupResolver()
                .resolve(new ThemeMakeupResolver.ParseInput(Arrays.asList(blusher, colour), null));

        assertFalse(result.isDataLost());
        assertEquals(1, result.getItems().size());
    }
}

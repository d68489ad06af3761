package com.renvozo.makeupeditor.material.thememakeup.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupeditor.material.local.part.LocalMaterialParseUtil;
import com.renvozo.makeupeditor.theme.repo.CategoryStore;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundled looks: as the editor prepares its materials on first start, the bundled part
 * materials are stored, then the bundled looks are stored as downloaded categories whose makeups
 * use those materials, which keep their bundled (finished) state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeMakeupLoaderTest {

    @Test
    public void bundledLooksAreStoredAsDownloadedAndKeepTheirBundledMaterials() {
        LocalMaterialParseUtil.parseLocalMaterials();
        ThemeMakeupLoader.loadLocalMakeupData();

        assertTrue(ThemeMakeupLoader.isLocalDataParsed());
        ThemeMakeupCategory daily = CategoryStore.findById(1L);
        assertNotNull(daily);
        assertEquals("Daily", daily.getName());
        assertTrue(daily.getIsDownloaded());
        assertFalse(daily.getIsArCategory());

        List<String> looks = new ArrayList<>();
        for (ThemeMakeupConcrete concrete : ConcreteStore.findConcretesByCategory(1L)) {
            looks.add(concrete.getName());
        }
        assertTrue(looks.toString(), looks.contains("Natural") && looks.contains("Red lips"));

        ThemeMakeupMaterial pink = MaterialRepository.findById(2002L);
        assertNotNull(pink);
        assertTrue(pink.getIsLocal());
        assertEquals(DownloadState.FINISH, DownloadStates.getDownloadState(pink));
        assertEquals("mouth_2002.png", pink.getThumbnail());
    }
}

package com.renvozo.makeupsenior.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's material lists per part: the order the part panels show, and the bundled colour
 * lists used while the app has stored no colours of a part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialListCacheTest {

    @Before
    public void clear() {
        MaterialListCache.getInstance().clearCache();
    }

    private static List<String> titles(List<ThemeMakeupMaterial> materials) {
        List<String> titles = new ArrayList<>();
        for (ThemeMakeupMaterial material : materials) {
            titles.add(material.getTitle());
        }
        return titles;
    }

    private static ThemeMakeupMaterial stored(long id, String title, long insertOrder) {
        ThemeMakeupMaterial material = new ThemeMakeupMaterial();
        material.setMaterialId(id);
        material.setTitle(title);
        material.setNativePosition(PartPosition.BRONZERS.getNativeValue());
        material.setNeedShow(true);
        material.setInsertOrder(insertOrder);
        return material;
    }

    @Test
    public void partListShowsNoneThenRecommendedLocalDownloadedSelfieAndTheRest() {
        ThemeMakeupMaterial other = stored(601, "other", 0);
        ThemeMakeupMaterial selfieLate = stored(602, "selfie 2", 1);
        selfieLate.setIsSelfie(true);
        selfieLate.setRealSort(2);
        ThemeMakeupMaterial selfieEarly = stored(603, "selfie 1", 2);
        selfieEarly.setIsSelfie(true);
        selfieEarly.setRealSort(1);
        ThemeMakeupMaterial downloaded = stored(604, "downloaded", 3);
        DownloadStates.setDownloadState(downloaded, DownloadState.FINISH);
        ThemeMakeupMaterial local = stored(605, "local", 4);
        local.setIsLocal(true);
        ThemeMakeupMaterial recommended = stored(606, "recommended", 5);
        recommended.setIsRecommend(true);
        for (ThemeMakeupMaterial material : new ThemeMakeupMaterial[]{other, selfieLate, selfieEarly, downloaded, local, recommended}) {
            MaterialRepository.save(material);
        }

        List<ThemeMakeupMaterial> list = MaterialListCache.getInstance().getMaterials(PartPosition.BRONZERS.getNativeValue());

        assertEquals("[None, recommended, local, downloaded, selfie 1, selfie 2, other]", titles(list).toString());
        assertEquals(-1L, list.get(0).getMaterialId());
    }

    @Test
    public void eyebrowColoursComeFromTheBundledListWhileNoneAreStored() {
        List<ThemeMakeupMaterial> colours = MaterialListCache.getInstance().getMaterials(PartPosition.EYE_BROW_COLOR.getNativeValue());

        // No "none" entry for a colour list; the file's order is kept.
        assertEquals("[Dark brown, Light brown]", titles(colours).toString());
        for (ThemeMakeupMaterial colour : colours) {
            assertTrue(colour.getIsLocal());
            assertEquals(DownloadState.FINISH, DownloadStates.getDownloadState(colour));
            assertEquals(PartPosition.EYE_BROW_COLOR.getNativeValue(), colour.getNativePosition());
        }
        assertEquals("#4A3528", colours.get(0).getColor());
        assertEquals("eyebrow_color_401001.png", colours.get(0).getThumbnail());
    }
}

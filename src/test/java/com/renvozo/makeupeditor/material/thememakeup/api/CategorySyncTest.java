package com.renvozo.makeupeditor.material.thememakeup.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupPreferences;
import com.renvozo.makeupeditor.theme.repo.CategoryStore;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The regular look categories synced from the server (material/makeup_category): a look whose
 * update version went up must be downloaded again and loses its favorite mark, a look the app
 * version may not show is dropped, and a new list flag marks "new looks".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategorySyncTest {

    @Test
    public void updatedLookIsResetAndHiddenLookDropped() {
        ThemeMakeupConcrete stored = new ThemeMakeupConcrete();
        stored.setMakeupId("101");
        stored.setCategoryId(1L);
        stored.setUpdateVersion(0);
        stored.setIsFavorite(true);
        DownloadStates.setDownloadState(stored, DownloadState.FINISH);
        ConcreteStore.save(stored);

        ThemeMakeupCategoryWrapperBean answer = GsonUtils.fromJson("{\"flag\":\"7\",\"data\":[{\"id\":\"1\","
                + "\"name_en\":\"Daily\",\"type\":1,\"makeups\":["
                + "{\"material_id\":\"101\",\"title_en\":\"Natural\",\"update_version\":1},"
                + "{\"material_id\":\"103\",\"title_en\":\"Later\",\"show_minversion\":\"999999\"}]}]}",
                ThemeMakeupCategoryWrapperBean.class);

        ThemeMakeupLoader.syncCategoriesWithFlag(answer);

        ThemeMakeupConcrete natural = ConcreteStore.findById("101");
        assertNotNull(natural);
        assertEquals(1, natural.getUpdateVersion());
        assertEquals(DownloadState.INIT, DownloadStates.getDownloadState(natural));
        assertFalse(natural.getIsFavorite());
        assertNull(ConcreteStore.findById("103"));
        assertFalse(CategoryStore.findById(1L).getIsDownloaded());
        assertEquals("7", ThemeMakeupPreferences.getCategoryApiUpdateFlag());
        assertTrue(ThemeMakeupPreferences.hasNewThemeMakeup());
    }
}

package com.renvozo.makeuptry.trycolor.material.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeuptry.StandInServerRule;
import com.renvozo.makeuptry.trycolor.bean.repository.TryColorMaterialRepository;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The try-colour materials keep only those the server shows to this app version. */
@RunWith(RobolectricTestRunner.class)
public class TryColorMaterialLoaderTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private static String material(String id, int showMin) {
        return "{\"material_id\":\"" + id + "\",\"title\":\"" + id + "\",\"color\":\"C81E32\",\"update_version\":1,"
                + "\"show_minversion\":" + showMin + ",\"show_maxversion\":99999999}";
    }

    @Test
    public void materialsHiddenFromThisVersionAreLeftOutAndTheRestKeptInServerOrder() throws Exception {
        String answer = "{\"meta\":{\"code\":0},\"response\":[" + material("a", 0) + "," + material("b", 99999998)
                + "," + material("c", 0) + "]}";
        server.put("api.beautyapp.example/tryon/product/try_color", answer);

        final List<?>[] loaded = new List<?>[1];
        new TryColorMaterialLoader().loadMaterials(new TryColorMaterialLoader.LoadCallback() {
            @Override
            public void onError(String message) {
            }

            @Override
            public void onMaterialsLoaded(List<TryColorMaterial> materials) {
                loaded[0] = materials;
            }
        });
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(loaded[0]);
        assertEquals(2, loaded[0].size());
        List<TryColorMaterial> stored = TryColorMaterialRepository.loadAll();
        assertEquals(2, stored.size());
        assertEquals("a", stored.get(0).getMaterial_id());
        assertEquals(0, stored.get(0).getSortOrder());
        assertEquals("c", stored.get(1).getMaterial_id());
        assertEquals(1, stored.get(1).getSortOrder());
    }
}

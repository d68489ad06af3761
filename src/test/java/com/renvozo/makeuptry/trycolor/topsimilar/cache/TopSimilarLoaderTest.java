package com.renvozo.makeuptry.trycolor.topsimilar.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeuptry.StandInServerRule;
import com.renvozo.makeuptry.trycolor.bean.repository.TryColorMaterialRepository;
import com.renvozo.makeuptry.trycolor.bean.repository.TryColorProductRepository;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The similar products of a colour fall back to the stored ones when the server answers an error. */
@RunWith(RobolectricTestRunner.class)
public class TopSimilarLoaderTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private static TryColorMaterialProduct stored(String id, String texture, long materialPid) {
        TryColorMaterialProduct product = new TryColorMaterialProduct();
        product.setProduct_id(id);
        product.setColor_uuid("c-" + id);
        product.setName("Lip " + id);
        product.setTexture(texture);
        product.setMaterialPid(materialPid);
        return product;
    }

    @Test
    public void anErrorAnswerShowsTheStoredProductsGroupedByTexture() throws Exception {
        server.put("api.beautyapp.example/tryon/product/try_color", "{\"error\":\"busy\",\"error_code\":20001}");
        TryColorMaterial material = new TryColorMaterial();
        material.setMaterial_id("m9");
        TryColorMaterialRepository.save(material);
        TryColorProductRepository.saveAll(Arrays.asList(stored("p1", "Matt", material.getId()),
                stored("p2", "Glossy", material.getId()), stored("p3", "Matt", material.getId())));

        final Object[] shown = new Object[1];
        new TopSimilarLoader().loadProducts("m9", new TopSimilarLoader.Callback() {
            @Override
            public void onLoaded(String textureId, @Nullable Map<MouthType, List<TryColorMaterialProduct>> products) {
                shown[0] = products;
            }

            @Override
            public void onEmpty(String message) {
                shown[0] = message;
            }
        });
        for (int i = 0; i < 500 && shown[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue("shown: " + shown[0], shown[0] instanceof Map);
        @SuppressWarnings("unchecked")
        Map<MouthType, List<TryColorMaterialProduct>> byTexture = (Map<MouthType, List<TryColorMaterialProduct>>) shown[0];
        assertEquals(2, byTexture.size());
        assertEquals(2, byTexture.get(MouthType.MATT).size());
        assertEquals("p2", byTexture.get(MouthType.WATER).get(0).getProduct_id());
    }
}

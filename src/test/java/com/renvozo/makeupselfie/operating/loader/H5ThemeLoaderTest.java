package com.renvozo.makeupselfie.operating.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.makeupcore.bean.H5Param;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A web page opens the camera on a makeup bag (material/makeup_bag): the loader fetches the bag,
 * stores its looks, and hands the camera only the looks the page named, in the page's order.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ThemeLoaderTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    @Test
    public void handsOverOnlyTheNamedLooksOfTheBag() throws Exception {
        final List<String> names = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        H5Param param = new H5Param();
        param.setBagId("1");
        param.setMaterialIDs(new String[]{"102"});

        new H5ThemeLoader(new H5ThemeLoader.LoadListener() {
            @Override
            public void onLoaded(List<ThemeMakeupConcrete> list) {
                for (ThemeMakeupConcrete concrete : list) {
                    names.add(concrete.getName());
                }
                names.add("done");
            }

            @Override
            public void onError(String errorMessage) {
                errors.add(errorMessage);
            }
        }).loadParams(param);
        for (int i = 0; i < 500 && names.isEmpty() && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("[]", errors.toString());
        assertEquals("[Red lips, done]", names.toString());
        // Both looks of the bag are stored, the one not named too.
        assertNotNull(ConcreteStore.findById("101"));
        assertNotNull(ConcreteStore.findById("102"));
    }
}

package com.renvozo.makeupsenior.saveshare.materialcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.MaterialCourseAd;
import com.renvozo.makeupcore.modular.bridge.SeniorMakeupBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * At start the app loads the makeup course ads (material/course_ad) through the senior makeup
 * bridge; they replace the stored ones, and the share page finds a look's course by its makeup id.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCourseLoaderTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    @Test
    public void loadedCoursesReplaceTheStoredOnes() throws Exception {
        MaterialCourseAd old = new MaterialCourseAd();
        old.setId(99L);
        old.setMakeupId("555");
        MakeupDaoManager.getMaterialCourseAdDao().insertOrReplace(old);

        SeniorMakeupBridge.loadMaterialCourseAdData();
        MaterialCourseAd course = null;
        for (int i = 0; i < 500 && course == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            course = MaterialCourseManager.getInstance().getCourseAd("101");
            Thread.sleep(10);
        }

        assertNotNull(course);
        assertEquals("https://api.beautyapp.example/files/course_101.jpg", course.getPic());
        assertEquals("https://api.beautyapp.example/files/course_101.html", course.getUrl());
        assertNull(MaterialCourseManager.getInstance().getCourseAd("555"));
    }
}

package com.renvozo.makeupeditor.landmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LandmarkParserTest {

    @Test
    public void readsOneResultPerFace() {
        List<LandmarkResult> results = LandmarkParser.parse(
                "[{\"center\":[50,60],\"points\":[1,2,3,4],\"width\":100,\"height\":200},"
                        + "{\"center\":[5,6],\"points\":[],\"width\":10,\"height\":20}]");

        assertEquals(2, results.size());
        assertArrayEquals(new float[] {50f, 60f}, results.get(0).getCenter(), 0f);
        assertArrayEquals(new float[] {1f, 2f, 3f, 4f}, results.get(0).getPoints(), 0f);
        assertEquals(100, results.get(0).getWidth());
        assertEquals(20, results.get(1).getHeight());
    }

    @Test
    public void malformedOrMissingDataGivesNoFace() {
        assertTrue(LandmarkParser.parse("{not json").isEmpty());
        assertTrue(LandmarkParser.parse(null).isEmpty());
    }
}

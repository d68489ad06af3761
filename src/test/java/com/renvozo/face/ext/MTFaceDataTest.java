package com.renvozo.face.ext;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.face.bean.MTFaceFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTFaceDataTest {

    @Test
    public void facesWithoutAnImageAreKeptAsGiven() {
        MTFaceFeature feature = new MTFaceFeature();
        feature.facePoints = new PointF[]{new PointF(120f, 240f)};
        feature.faceBounds = new RectF(100f, 200f, 300f, 400f);
        ArrayList<MTFaceFeature> features = new ArrayList<>();
        features.add(feature);

        MTFaceData data = new MTFaceData(null, features);

        assertEquals(1, data.getFaceCounts());
        assertEquals(new PointF(120f, 240f), data.getFacePointsFirst()[0]);
        assertEquals(new RectF(100f, 200f, 300f, 400f), data.getFaceRectFirst());
    }
}

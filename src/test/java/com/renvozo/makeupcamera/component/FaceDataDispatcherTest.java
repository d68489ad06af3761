package com.renvozo.makeupcamera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.RectF;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.ext.MTFaceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The face checks the assistant camera's voice prompts rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceDataDispatcherTest {

    private final List<Object[]> results = new ArrayList<>();
    private FaceDataDispatcher dispatcher;

    @Before
    public void setUp() {
        dispatcher = new FaceDataDispatcher();
        dispatcher.setOnFaceDetectListener(new FaceDetectComponent.OnFaceDetectListener() {
            @Override
            public void onFaceDetectResult(boolean detecting, @Nullable Boolean noFace, @Nullable Boolean dis2Far,
                                           @Nullable Boolean canStartSkin) {
                results.add(new Object[]{detecting, noFace, dis2Far, canStartSkin});
            }
        });
    }

    /** A face whose width is the given share of the frame. */
    private static MTFaceData face(float width) {
        MTFaceFeature feature = new MTFaceFeature();
        feature.faceBounds = new RectF(0.5f - width / 2, 0.3f, 0.5f + width / 2, 0.3f + width);
        ArrayList<MTFaceFeature> features = new ArrayList<>();
        features.add(feature);
        MTFaceData data = new MTFaceData();
        data.setFeatures(features);
        return data;
    }

    private Object[] dispatch(@Nullable MTFaceData data, boolean skinMode) {
        dispatcher.dispatch(data, null, skinMode);
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(results.size() - 1);
    }

    @Test
    public void aFaceAtAUsableDistanceCanStartTheSkinAnalysis() {
        Object[] result = dispatch(face(0.5f), true);
        assertEquals(true, result[0]);
        assertEquals(Boolean.FALSE, result[1]);
        assertNull(result[2]);
        assertEquals(Boolean.TRUE, result[3]);
    }

    @Test
    public void tooSmallOrTooLargeFacesSayWhichWayToMove() {
        Object[] far = dispatch(face(0.3f), true);
        assertEquals(false, far[0]);
        assertEquals(Boolean.FALSE, far[2]);

        Object[] close = dispatch(face(0.8f), true);
        assertEquals(false, close[0]);
        assertEquals(Boolean.TRUE, close[2]);

        // The facial analysis takes the face from farther away than the skin analysis.
        Object[] facial = dispatch(face(0.3f), false);
        assertEquals(true, facial[0]);
        assertEquals(Boolean.FALSE, facial[3]);
    }

    @Test
    public void noFaceIsReportedAndADisabledDispatcherStaysSilent() {
        Object[] none = dispatch(null, true);
        assertEquals(false, none[0]);
        assertEquals(Boolean.TRUE, none[1]);

        dispatcher.setEnabled(false);
        dispatcher.dispatch(face(0.5f), null, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());

        dispatcher.setEnabled(true);
        dispatcher.release();
        dispatcher.dispatch(face(0.5f), null, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertFalse(dispatcher.isEnabled());
    }
}

package com.renvozo.makeupsenior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeupcore.modular.media.MediaResultHolder;
import com.renvozo.makeupeditor.config.EditorConfigManager;
import com.renvozo.makeupeditor.core.edit.ar.kernel.FaceDataConverter;
import com.renvozo.makeupfacedetector.FaceDetectors;
import com.renvozo.makeupsenior.event.AdjustResultEvent;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFaceInterfaceJNI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The hand-positioning screen the editor opens when it finds no face: it shows the picture with
 * the locate tip, its back button reports a failed adjustment, and its confirm gives the editor a
 * face where the markers are.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupAdjustActivityTest {

    public static class ResultCollector {
        final List<AdjustResultEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(AdjustResultEvent event) {
            events.add(event);
        }
    }

    private static MakeupAdjustActivity open() {
        // The picture the editor loaded, as the album/camera hand it over.
        MediaResultHolder.getInstance().setBitmap(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888));
        Activity editor = Robolectric.setupActivity(Activity.class);
        MakeupAdjustActivity.launch(editor, -1);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(MakeupAdjustActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePictureWithTheLocateTip() {
        MakeupAdjustActivity activity = open();

        TextView tips = (TextView) activity.findViewById(ResourceIds.ViewIds.tv_locate_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(activity.getString(ResourceIds.StringIds.locate_tips), tips.getText().toString());
        TextView help = (TextView) activity.findViewById(ResourceIds.ViewIds.v3_beauty_adjust_help_tv);
        assertEquals(activity.getString(ResourceIds.StringIds.hand_locate), help.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backReportsAFailedAdjustmentAndCloses() {
        MakeupAdjustActivity activity = open();
        ResultCollector collector = new ResultCollector();
        EventBus.getDefault().register(collector);
        try {
            activity.findViewById(ResourceIds.ViewIds.v3_beauty_adjust_back_ibtn).performClick();
        } finally {
            EventBus.getDefault().unregister(collector);
        }

        assertEquals(1, collector.events.size());
        assertFalse(collector.events.get(0).isSuccess());
        assertTrue(activity.isFinishing());
    }

    /**
     * Confirm with the markers where they are: the face engine aligns the box they make, the screen
     * reports success, and the editor's renderer can hand the face with its landmarks to the AR kernel.
     */
    @Test
    public void confirmGivesTheEditorAFaceWithLandmarks() throws InterruptedException {
        // The editor that opens this screen has loaded the face engine's models.
        FaceDetectors.getImageDetector().loadModel();
        MakeupAdjustActivity activity = open();
        ResultCollector collector = new ResultCollector();
        EventBus.getDefault().register(collector);
        try {
            activity.findViewById(ResourceIds.ViewIds.v3_beauty_adjust_sure_ibtn).performClick();
            for (int i = 0; i < 500 && collector.events.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            EventBus.getDefault().unregister(collector);
        }

        assertEquals(1, collector.events.size());
        assertTrue(collector.events.get(0).isSuccess());
        assertTrue(new FaceDataConverter().fillFaceData(EditorConfigManager.getInstance().getFaceData(),
                new ARKernelFaceInterfaceJNI()));
        assertTrue(activity.isFinishing());
    }
}

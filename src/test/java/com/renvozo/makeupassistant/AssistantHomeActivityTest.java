package com.renvozo.makeupassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeupassistant.camera.AssistantCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AssistantHomeActivityTest {

    @Test
    public void theAssistantOpensItsCameraFirstAndWaitsForTheAnalysis() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleInterface.jumpAssistantHomeFromArtist(caller);
        Intent launch = shadowOf(caller).getNextStartedActivity();
        assertEquals(AssistantHomeActivity.class.getName(), launch.getComponent().getClassName());

        AssistantHomeActivity activity = Robolectric.buildActivity(AssistantHomeActivity.class, launch).setup().get();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AssistantCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(7, camera.requestCode);
    }
}

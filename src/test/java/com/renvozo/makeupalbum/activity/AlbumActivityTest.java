package com.renvozo.makeupalbum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupalbum.R;
import com.renvozo.makeupalbum.data.AlbumRepository;
import com.renvozo.makeupalbum.data.FakeMediaStore;
import com.renvozo.makeupalbum.data.bean.AlbumGroup;
import com.renvozo.makeupcore.modular.bridge.AlbumModuleBridge;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.mtmfgj.camera.normal.NormalCameraActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void opensFromTheBridgeOnAllPicturesOfTheMediaStore() throws Exception {
        FakeMediaStore.install();
        FakeMediaStore.addPicture("/dcim/Camera/a.jpg", 100L, "1", "Camera");
        FakeMediaStore.addPicture("/pictures/Shots/s.jpg", 300L, "2", "Shots");
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumModuleBridge.startAlbum(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());

        // On a device the media query ends after the screen is shown; holding the shared pool
        // until then keeps that order here.
        final CountDownLatch screenShown = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            AsyncRunner.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        screenShown.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        screenShown.countDown();
        TextView title = (TextView) album.findViewById(R.id.top_bar_title);
        ExpandableListView groups = (ExpandableListView) album.findViewById(R.id.album_fgelv);
        for (int i = 0; i < 2000 && groups.getExpandableListAdapter().getGroupCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Opened for editing from the app, the album shows every picture, newest first, and below
        // them, where it stands, the camera folder's group holding the camera cell (the top bar's
        // right button stands in for it once a longer folder scrolls it away).
        assertEquals("Camera", title.getText().toString());
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        AlbumGroup shown = (AlbumGroup) groups.getExpandableListAdapter().getGroup(0);
        assertEquals("/pictures/Shots/s.jpg", shown.getImages().get(0).getPath());
        assertEquals(2, shown.getImages().size());
        AlbumGroup cameraGroup = (AlbumGroup) groups.getExpandableListAdapter().getGroup(1);
        assertTrue(AlbumRepository.isCameraItem(cameraGroup.getImages().get(0)));

        // The camera cell opens the normal camera.
        View cameraCell = null;
        for (View cell : groups.getTouchables()) {
            if (cell instanceof ImageView && ((ImageView) cell).getDrawable() != null && shadowOf(((ImageView) cell)
                    .getDrawable()).getCreatedFromResId() == R.drawable.album_camera_layer) {
                cameraCell = cell;
            }
        }
        assertNotNull(cameraCell);
        Thread.sleep(600); // taps within 500 ms (real time) of the last one are dropped
        cameraCell.performClick();
        Intent camera = shadowOf(album).getNextStartedActivity();
        assertNotNull(camera);
        assertEquals(NormalCameraActivity.class.getName(), camera.getComponent().getClassName());
    }

    @Test
    public void asksForStorageWhenOpenedWithoutIt() throws Exception {
        FakeMediaStore.install();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumModuleBridge.startAlbum(host);
        Intent intent = shadowOf(host).getNextStartedActivity();

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first open asks the system for storage rather than sending the user to the settings.
        ShadowActivity.PermissionsRequest request = shadowOf(album).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }
}

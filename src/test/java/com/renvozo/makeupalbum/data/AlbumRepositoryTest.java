package com.renvozo.makeupalbum.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.makeupalbum.bean.AlbumBucket;
import com.renvozo.makeupalbum.data.bean.AlbumGroup;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumRepositoryTest {

    @Before
    public void setUp() {
        FakeMediaStore.install();
    }

    @Test
    public void bucketsAreCountedAndCoveredByTheirNewestPicture() {
        FakeMediaStore.addPicture("/dcim/Camera/a.jpg", 100L, "1", "Camera");
        FakeMediaStore.addPicture("/pictures/Shots/s.jpg", 300L, "2", "Shots");
        FakeMediaStore.addPicture("/dcim/Camera/b.jpg", 200L, "1", "Camera");

        List<AlbumBucket> buckets = AlbumRepository.getBuckets();

        assertEquals(2, buckets.size());
        assertEquals("Shots", buckets.get(0).getName());
        assertEquals("Camera", buckets.get(1).getName());
        assertEquals("/dcim/Camera/b.jpg", buckets.get(1).getCoverPath());
        assertEquals(2, buckets.get(1).getCount());

        AlbumGroup camera = AlbumRepository.loadBucketGroup(null, false, true);
        assertEquals("Camera", camera.getBucket().getName());
        assertEquals("/dcim/Camera/b.jpg", camera.getImages().get(0).getPath());
        assertEquals(3, AlbumRepository.loadAllGroup().getImages().size());
    }

    @Test
    public void withoutACameraFolderTheDefaultGroupHoldsOnlyTheCameraEntry() {
        FakeMediaStore.addPicture("/pictures/Shots/s.jpg", 300L, "2", "Shots");

        assertNull(AlbumRepository.loadBucketGroup(null, false, true));
        AlbumGroup group = AlbumRepository.createDefaultGroup(true);
        assertEquals("Camera", group.getBucket().getName());
        assertEquals(1, group.getImages().size());
        assertTrue(AlbumRepository.isCameraItem(group.getImages().get(0)));
    }
}

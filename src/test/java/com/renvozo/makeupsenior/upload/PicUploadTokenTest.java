package com.renvozo.makeupsenior.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.grace.http.server.ServerDataRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The picture upload asks the app's server for a token (data under stubs/server-data), then uploads with it. */
@RunWith(RobolectricTestRunner.class)
public class PicUploadTokenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public ServerDataRule server = new ServerDataRule();

    /** The requests of the upload; the app's start makes requests of its own (account) too. */
    private List<String> uploadRequests() {
        List<String> uploads = new ArrayList<>();
        for (String request : server.received()) {
            if (request.contains("beautyapp.example/upload") || request.startsWith("POST upload.beautyapp.example/")) {
                uploads.add(request);
            }
        }
        return uploads;
    }

    @Test
    public void aPictureWithoutFaceGoesUpWithTheTokenAndKeyTheServerGave() throws Exception {
        File picture = folder.newFile("picture.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});

        PicUploadHelper.uploadNoFacePic(picture.getPath(), "logs");
        for (int i = 0; i < 200 && uploadRequests().size() < 2; i++) {
            Thread.sleep(25);
        }

        List<String> received = uploadRequests();
        assertEquals(received.toString(), 2, received.size());
        assertTrue(received.get(0), received.get(0).startsWith("POST api.beautyapp.example/upload/noface_token"));
        assertTrue(received.get(1), received.get(1).startsWith("POST upload.beautyapp.example/"));
        assertTrue(received.get(1), received.get(1).contains("stand-in-upload-token"));
        assertTrue(received.get(1), received.get(1).contains("noface.jpg"));
        // Once the upload's reply is parsed, the local picture is deleted.
        for (int i = 0; i < 200 && picture.exists(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(picture.exists());
    }
}

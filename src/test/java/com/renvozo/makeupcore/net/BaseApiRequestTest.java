package com.renvozo.makeupcore.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.grace.http.server.ServerDataRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseApiRequestTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadFileSavesTheRemoteFileAtThePath() throws Exception {
        server.put("api.beautyapp.example/files/guide.txt", "the guide");
        final String path = new File(folder.getRoot(), "guide.txt").getAbsolutePath();
        final String[] saved = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        new BaseApiRequest() {
        }.downloadFile("https://api.beautyapp.example/files/guide.txt", path, new FileRequestCallback() {
            public void onSuccess(String response) {
                saved[0] = response;
                done.countDown();
            }

            public void onFailure() {
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(path, saved[0]);
        assertEquals("the guide", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }
}

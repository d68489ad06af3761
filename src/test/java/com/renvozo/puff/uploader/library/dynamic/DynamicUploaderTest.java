package com.renvozo.puff.uploader.library.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffModel;
import com.renvozo.puff.uploader.library.http.UploadClient;
import com.renvozo.puff.uploader.library.recorder.KeyGenerator;
import com.renvozo.puff.util.PuffStatics;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicUploaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aChunkWhoseCrcTheServerDoesNotMatchFailsTheUploadWhenThereIsNoBackupHost() throws Exception {
        File file = folder.newFile("chunk.bin");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        PuffModel.Server server = new PuffModel.Server("qiniu", "https://up.example", null);
        server.setUploader(new KeyGenerator() {
            @Override
            public String generate(String key, File f) {
                return key;
            }
        });
        PuffModel.Token token = new PuffModel.Token();
        token.key = "chunk.bin";
        token.token = "t";
        token.server = server;
        final List<String> urls = new ArrayList<>();
        UploadClient client = new UploadClient() {
            @Override
            public PuffModel.Response send(String url, UploadRequest request, CancelChecker c, ProgressListener p) {
                urls.add(url);
                try {
                    return new PuffModel.Response(200, new JSONObject("{\"ctx\":\"c1\",\"crc32\":1}"));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public PuffModel.Response sendMultipart(String url, UploadRequest request, CancelChecker c, ProgressListener p) {
                return null;
            }
        };

        PuffModel.Response response = new DynamicUploader(server, client).upload(
                new PuffBean("m", file.getPath(), null), new PuffStatics(), token, null, null);

        assertFalse(String.valueOf(response), response.isSuccess());
        assertEquals(urls.toString(), 1, urls.size());
    }
}

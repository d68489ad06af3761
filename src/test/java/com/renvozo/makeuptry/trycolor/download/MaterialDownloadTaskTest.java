package com.renvozo.makeuptry.trycolor.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.download.DownloadTaskListener;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupcore.net.GsonManager;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeuptry.StandInServerRule;
import com.renvozo.makeuptry.trycolor.resolver.TryColorMouthResolver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A try-colour material from the server is unpacked where its lip data is read. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTaskTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private static void await(CountDownLatch done) throws InterruptedException {
        for (int i = 0; i < 500 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aDownloadedColourIsReadForTheLips() throws Exception {
        // As the server lists it (tryon/product/try_color).
        TryColorMaterial rose = GsonManager.getInstance().getGson().fromJson("{\"material_id\":\"102\",\"real_filter\":0,"
                + "\"down_url\":\"https://api.beautyapp.example/tryon/res/102.zip\"}", TryColorMaterial.class);

        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] complete = new boolean[1];
        new MaterialDownloadTask(rose).start(new DownloadTaskListener() {
            @Override
            public void onProgress(DownloadTask task, double progress) {
            }

            @Override
            public void onError(DownloadTask task) {
                done.countDown();
            }

            @Override
            public void onComplete(DownloadTask task) {
                complete[0] = true;
                done.countDown();
            }

            @Override
            public void onCancel(DownloadTask task) {
                done.countDown();
            }
        });
        await(done);

        assertEquals(true, complete[0]);
        TryColorMouthResolver.Params lips = new TryColorMouthResolver.Params(rose, MouthType.WATER);
        assertEquals(1, new TryColorMouthResolver().resolve(lips).getItems().size());
    }

    @Test
    public void aColourWithoutADownloadLeavesCancellingOthersWorking() {
        TryColorMaterial offline = GsonManager.getInstance().getGson().fromJson("{\"material_id\":\"103\"}", TryColorMaterial.class);
        new MaterialDownloadTask(offline).start(null);

        MaterialDownloadManager.getInstance().cancelByUrl("https://api.beautyapp.example/tryon/res/102.zip");
    }
}

package com.renvozo.makeupeditor.material.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupeditor.material.local.part.LocalMaterialParseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloading a theme makeup: the task asks the server for the makeup's materials
 * (material/makeup_materials); materials the app already has are not fetched again, only the
 * others, while a failed material request puts the
 * makeup back to "not downloaded".
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupDownloadTaskTest {

    private StandInServer server;

    private static class Result implements MakeupDownloadTask.Callback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onProgress(MakeupDownloadTask task, double progress) {
        }

        @Override
        public void onFailed(MakeupDownloadTask task) {
            calls.add("failed");
        }

        @Override
        public void onSucceeded(MakeupDownloadTask task) {
            calls.add("succeeded");
        }
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(LocalServerInterceptor.SETTING);
    }

    private static ThemeMakeupConcrete download(String makeupId, Result result) throws Exception {
        ThemeMakeupConcrete concrete = new ThemeMakeupConcrete();
        concrete.setMakeupId(makeupId);
        MakeupDownloadTask task = new MakeupDownloadTask(concrete, true);
        task.setListener(result);
        task.setSkipCategoryUpdate(true);
        task.start();
        for (int i = 0; i < 500 && result.calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return concrete;
    }

    @Test
    public void makeupFetchesOnlyTheMaterialsThatAreNotBundled() throws Exception {
        server = new StandInServer(new File("stubs/server-data"));
        System.setProperty(LocalServerInterceptor.SETTING, server.start(0));
        LocalMaterialParseUtil.parseLocalMaterials();

        Result result = new Result();
        ThemeMakeupConcrete concrete = download("101", result);

        assertEquals("[succeeded]", result.calls.toString());
        assertEquals(DownloadState.FINISH, DownloadStates.getDownloadState(concrete));
        // The material list was asked for, and only the one material that isn't bundled (the blusher
        // colour 6011) was downloaded; the bundled ones were not fetched again.
        List<String> materialCalls = new ArrayList<>();
        for (String request : server.received()) {
            if (request.startsWith("GET api.beautyapp.example/")) {
                materialCalls.add(request);
            }
        }
        assertEquals(2, materialCalls.size());
        assertTrue(materialCalls.get(0).startsWith("GET api.beautyapp.example/material/makeup_materials"));
        assertTrue(materialCalls.get(1).startsWith("GET api.beautyapp.example/material/res/6011.zip"));
    }

    @Test
    public void eachMakeupGetsItsOwnParts() throws Exception {
        server = new StandInServer(new File("stubs/server-data"));
        System.setProperty(LocalServerInterceptor.SETTING, server.start(0));
        LocalMaterialParseUtil.parseLocalMaterials();

        List<Long> redLips = new ArrayList<>();
        for (ThemeMakeupConcreteConfig config : download("102", new Result()).getThemeMakeupConcreteConfigList()) {
            redLips.add(config.getPartMaterialId());
        }
        List<Long> peach = new ArrayList<>();
        for (ThemeMakeupConcreteConfig config : download("201", new Result()).getThemeMakeupConcreteConfigList()) {
            peach.add(config.getPartMaterialId());
        }
        // "Red lips" wears the red lip colour, "Peach" the pink one.
        assertTrue(redLips.toString(), redLips.contains(2001L) && !redLips.contains(2002L));
        assertTrue(peach.toString(), peach.contains(2002L) && !peach.contains(2001L));
    }

    @Test
    public void failedMaterialRequestLeavesTheMakeupNotDownloaded() throws Exception {
        server = new StandInServer(null);
        System.setProperty(LocalServerInterceptor.SETTING, server.start(0));

        Result result = new Result();
        ThemeMakeupConcrete concrete = download("101", result);

        assertEquals("[failed]", result.calls.toString());
        assertEquals(DownloadState.INIT, DownloadStates.getDownloadState(concrete));
    }
}

package com.renvozo.library.labdataanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.library.labdataanalysis.listener.OnUploadFileListener;
import com.renvozo.library.labdataanalysis.model.BaseUploadModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final String[] folder = new String[1];
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(null);
        System.setProperty("makeup.server", server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("makeup.server");
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void commit(final boolean uploadOffWifi) {
        DataCollection.getInstance()
                .createDCFunc("MakeupPlus", "haircolor", "CN", "2")
                .AddDCModle(new DataCollection.LabOperationCallBack() {
                    @Override
                    public BaseUploadModel getDCModel(String collectTime) {
                        folder[0] = collectTime;
                        return new BaseUploadModel();
                    }
                })
                .commit(context, false, new OnUploadFileListener() {
                    @Override
                    public void onUploadFail(String funcName, String message) {
                        results.add("fail " + funcName + " " + message);
                    }

                    @Override
                    public void onUploadSuccess(String funcName) {
                        results.add("ok " + funcName);
                    }

                    @Override
                    public boolean onUploadInNoWifi() {
                        return uploadOffWifi;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offWifiTheDataWaitsUnlessTheAppAllowsIt() {
        network(ConnectivityManager.TYPE_MOBILE);
        commit(false);
        assertEquals("[fail haircolor no wifi]", results.toString());
        assertTrue(new File(folder[0], "JSONFile").isFile());
        // The app's start asks other hosts of the stand-in; the lab server is not asked.
        assertFalse(server.received().toString(), server.received().toString().contains("lab.data.example"));
    }

    @Test
    public void onWifiTheDataGoesToTheLabServerAndIsRemoved() {
        network(ConnectivityManager.TYPE_WIFI);
        commit(false);
        assertEquals("[ok haircolor]", results.toString());
        assertFalse(new File(folder[0]).exists());
        assertTrue(server.received().toString(), server.received().toString().contains("POST lab.data.example/upload"));
    }
}

package com.renvozo.makeupassistant.skindetector.detecting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.SignedInUser;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.report.ReportActivity;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.net.ImageUploader;
import com.renvozo.makeupassistant.skindetector.net.MTSeineSceneDetectorService;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorApi;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinImageItemBean;
import com.renvozo.makeupassistant.skindetector.repo.data.ThreePointDetectorReportBean;
import com.renvozo.makeupassistant.skindetector.util.MultiUserManager;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.mtmfgj.StartApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The skin detector's report, asked of the stand-in skin server (data under stubs/server-data). */
@RunWith(RobolectricTestRunner.class)
public class ThreePointReportTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    private final List<Boolean> reports = new ArrayList<>();

    private final DetectingContract.DetectingView reportView = new DetectingContract.DetectingView() {
        @Override
        public void onAnalysisResult(boolean hasReport) {
        }

        @Override
        public void setDetectingState(boolean isDetectable) {
        }

        @Override
        public void onUploadStarted() {
        }

        @Override
        public void onUploadResult(boolean isSucc) {
        }

        @Override
        public void onReportResult(boolean isSucc) {
            reports.add(isSucc);
        }
    };

    /** Uploads a small skin picture; the failures reported come into the list, and a failure throws when asked to. */
    private static void uploadPicture(final List<String> failures, final boolean throwOnFailure) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "skin.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        new ImageUploader("").upload(null, picture.getPath(), new ImageUploader.UploadCallback() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(DetectorImageType type, SkinImageItemBean itemBean) {
            }

            @Override
            public void onFailure(String msg) {
                failures.add(msg);
                if (throwOnFailure) {
                    throw new IllegalStateException("the screen is gone");
                }
            }
        }, "");
        for (int i = 0; i < 200 && failures.isEmpty(); i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void aPictureUploadWhoseTokenTheServerRefusesEndsInAFailure() throws Exception {
        server.put("strategy.example/upload/policy", "{\"err_msg\":\"access token expired\"}");
        List<String> failures = new CopyOnWriteArrayList<>();
        uploadPicture(failures, false);
        assertEquals(failures.toString(), 1, failures.size());
    }

    @Test
    public void aPictureUploadStillRunsAfterAnEarlierUploadsCallbackThrew() throws Exception {
        List<String> first = new CopyOnWriteArrayList<>();
        uploadPicture(first, true);
        assertEquals(first.toString(), 1, first.size());

        List<String> second = new CopyOnWriteArrayList<>();
        uploadPicture(second, false);
        assertEquals(second.toString(), 1, second.size());
    }

    @Test
    public void theReportOfTheThreePointDetectionComesFromTheSkinServer() throws Exception {
        ThreePointDetectingPresenter presenter = new ThreePointDetectingPresenter(reportView);

        presenter.requestAnalysisReport("");
        for (int i = 0; i < 200 && reports.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[true]", reports.toString());
        // The app's start asks the account server too; the report's request is among what the server got.
        assertTrue(server.received().toString(), server.received().toString().contains("POST skin-api.example/skin/detect.json"));
        assertEquals("2", AssistantAnalysisManager.getInstance().getReportId());
        ThreePointDetectorReportBean report = AssistantAnalysisManager.getInstance().getThreePointReport().getReport();
        assertEquals("Slightly sensitive", report.getSensitive().getDesStr());
        assertEquals("Light warm", report.getPantone().getPantone_name());
    }

    @Test
    public void theUsbDetectorsThreePointReportComesFromTheDetectorServiceAlone() throws Exception {
        // The detector on USB (nothing stored): the report's result comes as the detector service's broadcast.
        ThreePointDetectingPresenter presenter = new ThreePointDetectingPresenter(reportView);

        // A broadcast sent system-wide, as any other app can, with the report's url and its own report.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("meitu.seine.REQUEST_RESULTS")
                .putExtra("url", SkinDetectorApi.getApiBaseUrl().append("skin/detect.json").toString())
                .putExtra("result", true).putExtra("content", "{\"response\":{\"report_id\":\"9\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", reports.toString());

        presenter.startReportService(RuntimeEnvironment.getApplication(), "");
        Robolectric.buildService(MTSeineSceneDetectorService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        for (int i = 0; i < 200 && reports.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertEquals("[true]", reports.toString());
        assertEquals("2", AssistantAnalysisManager.getInstance().getReportId());
        presenter.release();
    }

    @Test
    public void theThreePointDetectionNamesTheMemberFromTheSkinServer() throws Exception {
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        SignedInUser.signIn();

        ThreePointDetectingActivity activity = Robolectric.buildActivity(ThreePointDetectingActivity.class).setup().get();
        TextView member = activity.findViewById(R.id.skin_detector_titleBar_user_select);
        for (int i = 0; i < 200 && !"Me".contentEquals(member.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.received("GET skinapi.example/member/get_list.json"));
        assertEquals("Me", member.getText().toString());

        // The member popup lists the family and an add entry; a tap on Mum makes her the member.
        member.performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.multiuserList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            names.add(((TextView) item.findViewById(R.id.multiuser_name)).getText().toString());
        }
        assertEquals("[Me, Mum, 添加成员]", names.toString());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("Mum", member.getText().toString());
        assertEquals(2, MultiUserManager.getInstance().getCurrentMemberId());

        // With the detector on Wi-Fi, once the face photo is analysed the report is asked for and
        // the skin report opens.
        SkinDetectorPrefs.setWifiConnected(true);
        activity.showStatus(100);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_skin_report", false));
        assertTrue(activity.isFinishing());

        // The report shows the day the skin server made it and each item's level with its name.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2025/12/17", ((TextView) report.findViewById(R.id.skin_report_data_tv)).getText().toString());
        assertEquals("Mild Acne", ((TextView) report.findViewById(R.id.skin_report_acne_tag_tv)).getText().toString());
    }

    @Test
    public void theImageGuideOpensTheCameraOnce() throws Exception {
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        ThreePointDetectingActivity activity = Robolectric.buildActivity(ThreePointDetectingActivity.class).setup().get();
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }

        // The photos are saved; the first time, the image guide comes before the camera.
        activity.setDetectingState(true);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.skin_detector_image_detector_guide_detector_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

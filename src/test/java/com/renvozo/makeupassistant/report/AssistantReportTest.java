package com.renvozo.makeupassistant.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.makeupassistant.ModuleInterface;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.SignedInUser;
import com.renvozo.makeupassistant.bean.result.skin.SkinReportResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.report.facedefect.FaceDefectActivity;
import com.renvozo.makeupassistant.share.AssistantAnalysisShareActivity;
import com.renvozo.makeupassistant.skindetector.report.SkinDetectorReportHistoryActivity;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPaths;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.mtmfgj.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The assistant's reports, as a signed-in user opens them: a report made for the user (two skin items,
 * their pictures) is fetched from the skin server, then shown as the facial, skin and makeup reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AssistantReportTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    /** The manager is one per process: a test that made a report must not leave it to the next. */
    @After
    public void forgetReport() {
        AssistantAnalysisManager.getInstance().reset();
    }

    @Before
    public void signIn() throws Exception {
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        SignedInUser.signIn();
        // The screens take no second tap within 300 ms, counted across screens: a tap at the end
        // of the test before must not make this test's first tap a double tap.
        Thread.sleep(400);
    }

    /** The report the skin server holds for the user, with its pictures on the phone. */
    private void makeReport() throws Exception {
        String week = SkinDetectorPaths.WEEK_DIR;
        picture(week + "back.jpg");
        picture(week + "front.jpg");
        picture(week + "quality.jpg");
        picture(week + "eye.jpg");
        server.put("skin-api.example/mixed/skin/v2/get_report", "{\"meta\":{\"code\":0,\"msg\":\"\"},\"response\":{"
                + "\"report_id\":\"1001\",\"sex\":2,\"create_time\":1700000000,"
                + "\"extend_data\":{\"back\":\"back.jpg\",\"front\":\"front.jpg\",\"data\":\"\"},"
                + "\"chart\":{\"oil\":40,\"water\":60,\"tight\":70,\"smooth\":65,\"skin\":70,\"sensitive\":30,\"black_head\":50,\"total\":72,\"desc\":\"A little oily\"},"
                + "\"diagram\":{\"blood_circulation\":60,\"saccharification\":50,\"actinic_force\":40,\"water_retention\":70,\"sun_damage_resistance\":55,\"acne\":30},"
                + "\"makeup_report\":{\"skin_level\":2,"
                + "\"concealer\":{\"skin_quality\":\"混合性\",\"tags\":[\"Combination\"],\"question\":[\"Oily T-zone\"],\"summary\":\"Combination skin\"},"
                + "\"base_makeup\":{\"summary\":\"Light base\",\"suggest\":\"a thin matte foundation.\",\"plan\":[{\"title\":\"Matte base\",\"summary\":\"One thin layer\",\"pic\":\"\"}]},"
                + "\"eye\":{\"tags\":[\"Almond eyes\"],\"suggest\":\"Warm browns\",\"recommend_color\":[\"#C8A27A\"],\"caution_color\":[\"#3A6EA5\"],"
                + "\"plan_eye_shadow\":{\"summary\":\"Warm browns\",\"plan\":[{\"summary\":\"Soft brown\",\"pic\":\"\",\"colors\":[{\"color\":\"#C8A27A\",\"name\":\"Sand\"}]}]},"
                + "\"plan_eyeliner\":{\"summary\":\"Thin line\",\"plan\":[{\"title\":\"Thin line\",\"summary\":\"Along the lashes\",\"pic\":\"\"}]}},"
                + "\"lip\":{\"tags\":[\"Full lips\"],\"summary\":\"Full lips\",\"suggest\":\"Coral\",\"caution_color\":[\"#5B1A1A\"],\"plan\":[{\"title\":\"Coral\",\"summary\":\"Fill the lips\",\"pic\":\"\",\"colors\":[{\"color\":\"#F88379\",\"name\":\"Coral\"}]}]},"
                + "\"eyebrow\":{\"tags\":[\"Arched brows\"],\"summary\":\"Soft arch\",\"suggest\":\"Fill the tail\",\"caution_txt\":\"No straight brows\",\"plan\":[{\"title\":\"Soft arch\",\"summary\":\"Follow the bone\",\"pic\":\"\"}]},"
                + "\"face\":{\"tags\":[\"Oval face\"],\"nose_tags\":[\"Straight nose\"],\"suggest\":\"Light contour\",\"trimming_summary\":\"Under the cheekbones\","
                + "\"trimming_plan\":[{\"title\":\"Cheekbones\",\"summary\":\"Blend up\",\"pic\":\"\"}],\"blush_summary\":\"On the apples\",\"blush_plan\":[{\"title\":\"Apples\",\"summary\":\"Round\",\"pic\":\"\"}]}},"
                + "\"skin_report\":["
                + "{\"key\":\"skin_quality\",\"name\":\"Skin quality\",\"level\":2,\"level_string\":\"Moderate \",\"ext_data\":{\"pic\":\"" + week + "quality.jpg\","
                + "\"text\":[{\"title\":\"Oily\",\"color\":\"#F5C16C\"},{\"title\":\"Dry\",\"color\":\"#9AD0EC\"}]},"
                + "\"data\":{\"question\":\"Oily in the T-zone\",\"nursing\":\"Cleanse gently twice a day\",\"nursing_1\":\"Mild cleanser\",\"nursing_2\":\"Scrubs\","
                + "\"conditioning\":\"Drink water\",\"conditioning_1\":\"Fruit\",\"conditioning_2\":\"Fried food\"}},"
                + "{\"key\":\"acne\",\"name\":\"Acne\",\"level\":1,\"level_string\":\"Mild \",\"ext_data\":[\"Chin\",\"Forehead\"],"
                + "\"number_data\":{\"acne\":3,\"papule\":2,\"mark\":0,\"tophus\":0},\"data\":{\"question\":\"A few spots on the chin\",\"nursing\":\"Keep the chin clean\"}},"
                + "{\"key\":\"dark_circle\",\"name\":\"Dark circles\",\"level\":2,\"level_string\":\"Moderate \","
                + "\"ext_data\":[{\"name\":\"Pigmented\",\"level\":2,\"level_txt\":\"Moderate\",\"level_position\":2,\"color\":\"#8E5B4A\"}]},"
                + "{\"key\":\"spot\",\"name\":\"Spots\",\"level\":1,\"level_string\":\"Mild \",\"ext_data\":[\"Cheeks\"]},"
                + "{\"key\":\"wrinkle\",\"name\":\"Wrinkles\",\"level\":1,\"level_string\":\"Mild \",\"ext_data\":[{\"name\":\"Fine lines\",\"pic\":\"" + week + "eye.jpg\",\"position\":\"eye\"}]}]}}");

        ModuleInterface.initAssistantData();
        for (int i = 0; i < 200 && AssistantAnalysisManager.getInstance().getCurrentAssistantResult() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no report came from the skin server", AssistantAnalysisManager.getInstance().getCurrentAssistantResult());
    }

    private static void picture(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 190, 170));
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return intent;
    }

    /** Every text the screen shows, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theFacialReportShowsTheReportAndLeadsToTheSkinAndMakeupReports() throws Exception {
        makeReport();
        Activity facial = open(AssistantFacialReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistantFacialReportActivity.class));
        List<String> shown = texts(facial.findViewById(R.id.assistant_facial_report_root_ll));
        assertTrue(shown.toString(), shown.contains("1001"));
        assertTrue(shown.toString(), shown.contains("Oval face"));
        assertTrue(shown.toString(), shown.contains("Almond eyes"));
        assertTrue(shown.toString(), shown.contains("混合性"));

        facial.findViewById(R.id.assistant_facial_report_skin_rl).performClick();
        Activity skin = open(ReportActivity.class, next(facial));
        RecyclerView skinList = skin.findViewById(R.id.assistant_report_rcv);
        assertEquals(View.VISIBLE, skinList.getVisibility());
        List<String> skinShown = texts(skinList);
        assertTrue(skinShown.toString(), skinShown.contains("Skin quality analysis"));
        assertTrue(skinShown.toString(), skinShown.contains("Oily"));
        // The acne row with its counts and advice link, the dark circle kind with its level, the spot places.
        assertTrue(skinShown.toString(), skinShown.containsAll(Arrays.asList("Acne analysis", "粉刺:3", "丘疹:2",
                "Care advice", "Dark circles analysis", "Pigmented", "Moderate", "Spots analysis", "Cheeks")));
        skin.findViewById(R.id.skin_report_item_suggestion).performClick();
        Activity advice = open(SkinReportSuggestionActivity.class, next(skin));
        assertTrue(texts(advice.getWindow().getDecorView()).contains("Cleanse gently twice a day"));

        Thread.sleep(400);
        facial.findViewById(R.id.assistant_facial_report_makeup_rl).performClick();
        Activity makeup = open(ReportActivity.class, next(facial));
        List<String> makeupShown = texts(makeup.findViewById(R.id.assistant_report_rcv));
        assertTrue(makeupShown.toString(), makeupShown.contains("Eye analysis"));
        assertTrue(makeupShown.toString(), makeupShown.contains("Almond eyes"));
    }

    @Test
    public void aSkinQualityWithoutItsLegendShowsInTheSkinReport() throws Exception {
        makeReport();
        SkinReportResult quality = AssistantAnalysisManager.getInstance().getCurrentAssistantResult().getSkin_report().get(0);
        quality.setLevel(0);
        quality.setSkinQualityExtData(null);
        Activity facial = open(AssistantFacialReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistantFacialReportActivity.class));
        facial.findViewById(R.id.assistant_facial_report_skin_rl).performClick();
        Activity skin = open(ReportActivity.class, next(facial));
        List<String> shown = texts(skin.findViewById(R.id.assistant_report_rcv));
        assertTrue(shown.toString(), shown.contains("Skin quality analysis"));
    }

    @Test
    public void aMakeupReportWithoutConcealerShowsItsSkinRow() throws Exception {
        makeReport();
        AssistantAnalysisManager.getInstance().getCurrentAssistantResult().getMakeup_report().setConcealer(null);
        Activity facial = open(AssistantFacialReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistantFacialReportActivity.class));
        facial.findViewById(R.id.assistant_facial_report_makeup_rl).performClick();
        Activity makeup = open(ReportActivity.class, next(facial));
        RecyclerView list = makeup.findViewById(R.id.assistant_report_rcv);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Skin concerns:a thin matte foundation."));
    }

    @Test
    public void theFacialReportSharesAsAPictureItWrites() throws Exception {
        makeReport();
        Activity facial = open(AssistantFacialReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistantFacialReportActivity.class));
        facial.findViewById(R.id.assistant_facial_report_share_iv).performClick();
        Activity share = open(AssistantAnalysisShareActivity.class, next(facial));
        List<String> shown = texts(share.findViewById(R.id.assistant_share_content_container));
        assertTrue(shown.toString(), shown.contains("Oval face"));

        File temp = new File(FileNameUtil.TEMP_DIR);
        RecyclerView platforms = share.findViewById(R.id.beauty_selfie_share_list);
        Thread.sleep(600);
        platforms.getChildAt(0).performClick();
        // The picture is written off the main thread; a toast tells how it went.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals("Share failed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, temp.list().length);
        assertTrue(temp.listFiles()[0].length() > 0);
    }

    @Test
    public void withoutReportOrWithAWrongIndexTheScreensOpenEmptyOrClose() throws Exception {
        Activity facial = open(AssistantFacialReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistantFacialReportActivity.class));
        assertEquals("[Ann, Skin type, What do these mean?, Analyse again]",
                texts(facial.findViewById(R.id.assistant_facial_report_root_ll)).toString());

        facial.findViewById(R.id.assistant_facial_report_skin_rl).performClick();
        Activity skin = open(ReportActivity.class, next(facial));
        // Header, tabs and the two footers: no report rows.
        assertEquals(4, ((RecyclerView) skin.findViewById(R.id.assistant_report_rcv)).getAdapter().getItemCount());

        makeReport();
        Activity advice = open(SkinReportSuggestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinReportSuggestionActivity.class).putExtra("index", 9));
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(advice.isFinishing());
    }

    @Test
    public void aReportFromTheHistoryOfASignedInUserOpensAsSkinReport() throws Exception {
        Activity skin = open(ReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("is_skin_report", true));
        skin.findViewById(R.id.report_titlebar_history_ifv).performClick();
        Activity history = open(SkinDetectorReportHistoryActivity.class, next(skin));
        ListView list = history.findViewById(R.id.assistant_report_history_list);
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The rows are laid out, and the list shown, on a later frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A month heading, then the report's time and number, for each of the two months.
        List<String> rows = texts(list);
        assertEquals(rows.toString(), 6, rows.size());
        assertEquals("Report 3", rows.get(2));
        assertEquals("Report 4", rows.get(5));

        // A long press asks before deleting the report; the other button keeps it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        TextView keep = ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative);
        assertEquals("Cancel", keep.getText().toString());
        keep.performClick();

        shadowOf(list).performItemClick(1);
        Intent report = null;
        for (int i = 0; i < 200 && report == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            report = shadowOf(history).getNextStartedActivity();
        }
        assertNotNull("the report did not open", report);
        Activity opened = open(ReportActivity.class, report);
        List<String> shown = texts(opened.findViewById(R.id.assistant_report_rcv));
        assertTrue(shown.toString(), shown.contains("Skin quality analysis"));
        assertTrue(shown.toString(), shown.contains("Moisturise morning and evening") || shown.contains("Slightly dry cheeks"));
    }

    @Test
    public void theAcnePictureSavesToTheAlbum() throws Exception {
        makeReport();
        Activity defects = open(FaceDefectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaceDefectActivity.class).putExtra("layer_name", "acne"));
        defects.findViewById(R.id.face_defect_save_ibtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "mtmfgj");
        assertEquals(1, album.list().length);
        assertTrue(album.listFiles()[0].length() > 0);
    }
}

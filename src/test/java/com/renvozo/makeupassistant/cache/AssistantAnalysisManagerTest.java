package com.renvozo.makeupassistant.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.renvozo.makeupassistant.bean.result.AssistantAnalysisResult;
import com.renvozo.makeupassistant.bean.result.skin.SkinReportResult;
import com.renvozo.makeupcore.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssistantAnalysisManagerTest {

    private static final String REPORT = "{\"report_id\":\"r1\",\"skin_report\":["
            + "{\"key\":\"blackhead\",\"name\":\"Blackheads\",\"level\":2,\"ext_data\":[\"b1.jpg\",\"b2.jpg\"]},"
            + "{\"key\":\"dark_circle\",\"name\":\"Dark circles\",\"level\":1,\"ext_data\":["
            + "{\"name\":\"Vascular\",\"level\":2,\"level_txt\":\"Mild\",\"level_position\":1,\"color\":\"#aa3344\",\"pic\":\"d.jpg\"}]},"
            + "{\"key\":\"acne\",\"name\":\"Acne\",\"level\":1,\"ext_data\":[\"a1.jpg\",\"a2.jpg\",\"a3.jpg\"],"
            + "\"number_data\":{\"number\":0,\"acne\":1,\"mark\":2,\"papule\":0,\"tophus\":0}},"
            + "{\"key\":\"sensitive\",\"name\":\"Sensitivity\",\"level\":0,\"ext_data\":{}}]}";

    @Test
    public void savedReportCarriesTheExtraDataOfEachSkinItem() {
        AssistantAnalysisResult result = GsonUtils.fromJson(REPORT, AssistantAnalysisResult.class);
        AssistantAnalysisManager manager = AssistantAnalysisManager.getInstance();

        manager.saveAnalysisResult(result);

        assertSame(result, manager.getCurrentAssistantResult());
        assertEquals("r1", manager.getReportId());
        List<SkinReportResult> items = result.getSkin_report();
        assertEquals(Arrays.asList("b1.jpg", "b2.jpg"), items.get(0).getBlackHeadExtData().getData());
        SkinReportResult.DarkCircle darkCircle = items.get(1).getDarkCircleExtData().get(0);
        assertEquals("Vascular", darkCircle.getName());
        assertEquals("Mild", darkCircle.getLevel_txt());
        assertEquals(1, darkCircle.getLevel_position());
        SkinReportResult.Acne acne = items.get(2).getAcneExtData();
        assertEquals(3, acne.getData().size());
        // The acne count is taken from the marked pictures, not from the server's number.
        assertEquals(3, acne.getNumber_data().getNumber());
        assertEquals(2, acne.getNumber_data().getMark());
        assertNull(items.get(3).getBlackHeadExtData());
    }

    @Test
    public void aMakeupReportWithEyebrowAndEyeButNoFaceOrLipBuildsItsParts() {
        AssistantAnalysisManager manager = AssistantAnalysisManager.getInstance();
        manager.saveAnalysisResult(GsonUtils.fromJson("{\"report_id\":\"r2\",\"makeup_report\":{"
                + "\"eyebrow\":{\"tags\":[\"Arched\"]},\"eye\":{\"tags\":[\"Almond\"]}}}", AssistantAnalysisResult.class));

        assertEquals(Arrays.asList("Arched", "Almond"), manager.buildFacialReportBean().getFacialPart());
    }

    @Test
    public void reportWithoutIdIsNotSaved() {
        AssistantAnalysisManager manager = AssistantAnalysisManager.getInstance();
        manager.reset();
        AssistantAnalysisResult result = GsonUtils.fromJson("{\"skin_report\":[]}", AssistantAnalysisResult.class);

        manager.saveAnalysisResult(result);

        assertNull(manager.getCurrentAssistantResult());
    }
}

package com.renvozo.business.ads.core.cpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.controller.CpmController;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentParams;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.toutiao.Toutiao;
import com.renvozo.business.ads.toutiao.ToutiaoAdConfig;
import com.renvozo.business.ads.toutiao.ToutiaoRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A third-party (CPM) load tries the position's DSPs round by round in priority order; when no
 * network fills, it ends in one failure and nothing won.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CpmNoFillTest {

    private static AdmobRequest admob(String unitId) {
        AdmobRequest request = new AdmobRequest();
        request.setAdPositionId("12");
        request.setAdmobUnitId(unitId);
        return request;
    }

    @Test
    public void everyDspUnfilled_loadFailsOnceAfterTryingAll() {
        List<ConfigArgs> priority = new ArrayList<>();
        // A DSP the app has no class for is passed over.
        priority.add(new ConfigArgs(null, "nosuchdsp"));
        // The network answers "no fill".
        priority.add(new ConfigArgs(null, "admob").setAbsRequest(admob("unit-1")).setTimeout(3000));
        // No unit configured: fails before asking the network.
        priority.add(new ConfigArgs(null, "admob").setAbsRequest(admob(null)).setTimeout(3000));
        ConfigInfo configInfo = new ConfigInfo.Builder()
                .setAdPositionId("12")
                .setMaxScheduleCount(1)
                .setPriorityList(priority, null)
                .build();

        final List<String> events = new ArrayList<>();
        CpmController controller = new CpmController(configInfo, new CpmController.Listener() {
            @Override
            public void onCpmSuccess(DspScheduleInfo.DspSchedule schedule) {
                events.add("success " + schedule.getConfig().getDspName());
            }

            @Override
            public void onCpmDataSuccess(DspScheduleInfo.DspSchedule schedule) {
                events.add("data " + schedule.getConfig().getDspName());
            }

            @Override
            public void onCpmFailure(DspScheduleInfo.DspSchedule networkSuccessSchedule) {
                events.add("failure " + networkSuccessSchedule);
            }
        });
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("failure null"), events);
        assertTrue(controller.isFinished());
        List<DspScheduleInfo.DspSchedule> schedules = controller.getScheduleInfo().getScheduleList();
        assertTrue(controller.getScheduleInfo().isScheduleOver());
        // Both networks were run and failed; the unknown one never started.
        assertEquals(0, schedules.get(0).getState());
        assertTrue(schedules.get(1).isFailed());
        assertTrue(schedules.get(2).isFailed());
        // Nothing is left running once the load has failed.
        for (DspScheduleInfo.DspSchedule schedule : schedules) {
            assertFalse(schedule.isExecutableExist());
        }
    }

    @Test
    public void roundsTakeAtMostTheScheduleCount() {
        List<ConfigArgs> priority = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            priority.add(new ConfigArgs(null, "admob"));
        }
        ConfigInfo configInfo = new ConfigInfo.Builder().setMaxScheduleCount(2).setPriorityList(priority, null).build();
        DspScheduleInfo info = DspScheduleInfo.getInstance(configInfo);
        List<DspScheduleInfo.DspSchedule> all = info.getScheduleList();

        assertEquals(all.subList(0, 2), new ArrayList<>(info.getNextScheduleList()));
        assertFalse(info.isScheduleOver());
        // Nothing in the round has ended yet, so it has not failed.
        assertFalse(info.isCurrentScheduleFailed());
        assertEquals(all.subList(2, 4), new ArrayList<>(info.getNextScheduleList()));
        all.get(2).setState(3);
        all.get(3).setState(4);
        assertTrue(info.isCurrentScheduleFailed());
        assertEquals(all.subList(4, 5), new ArrayList<>(info.getNextScheduleList()));
        assertTrue(info.isScheduleOver());
    }

    private static ConfigInfo.Config config(String dspName, DspRequest request) {
        List<ConfigArgs> priority = new ArrayList<>();
        priority.add(new ConfigArgs(null, dspName).setAbsRequest(request).setTimeout(3000));
        return new ConfigInfo.Builder().setAdPositionId("12").setPriorityList(priority, null).build()
                .getConfigList().get(0);
    }

    private static final ICpmCallback NO_CPM_CALLBACK = new ICpmCallback() {
        @Override
        public void onSuccess(ConfigInfo.Config config) {
        }

        @Override
        public void onDataSuccess(ConfigInfo.Config config) {
        }

        @Override
        public void onFailure(ConfigInfo.Config config, int errorCode) {
        }

        @Override
        public void onTimeout(ConfigInfo.Config config) {
        }
    };

    private static DspRenderCallback renderEvents(final List<String> events) {
        return new DspRenderCallback() {
            @Override
            public void onDspRenderSuccess() {
                events.add("success");
            }

            @Override
            public void onDspRenderFailed() {
                events.add("failed");
            }

            @Override
            public void onDspRenderFinished() {
                events.add("finished");
            }
        };
    }

    @Test
    public void gdtRenderWithoutFill_reportsRenderFailure() {
        TencentParams params = new TencentParams();
        params.appId = "app-1";
        params.posId = "pos-1";
        TencentRequest request = new TencentRequest();
        request.setAdPositionId("12");
        request.setParams(params);
        Tencent tencent = new Tencent(config("gdt", request), NO_CPM_CALLBACK);
        List<String> events = new ArrayList<>();

        tencent.render(new DspLayoutParams(new MtbBaseLayout(RuntimeEnvironment.getApplication()), request, null, null),
                renderEvents(events));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("failed"), events);
    }

    @Test
    public void toutiaoRenderWithoutFill_reportsRenderFailure() {
        ToutiaoAdConfig adConfig = new ToutiaoAdConfig();
        adConfig.appId = "app-1";
        adConfig.posId = "pos-1";
        ToutiaoRequest request = new ToutiaoRequest();
        request.setAdPositionId("12");
        request.setAdConfig(adConfig);
        Toutiao toutiao = new Toutiao(config("toutiao", request), NO_CPM_CALLBACK);
        List<String> events = new ArrayList<>();

        toutiao.render(new DspLayoutParams(new MtbBaseLayout(RuntimeEnvironment.getApplication()), request, null, null),
                renderEvents(events));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("failed"), events);
    }
}

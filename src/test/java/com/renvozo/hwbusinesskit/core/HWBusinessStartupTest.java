package com.renvozo.hwbusinesskit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.listener.FirebaseListener;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app start-up as the app drives the ad kit: the saved slot config is read, the remote config
 * fetch fails without touching it, and a slot's ad that no network fills ends in one failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HWBusinessStartupTest {

    private static final String CONFIG = "{\"ads\":["
            + "{\"ad_slot_id\":\"ad_banner_album\",\"ad_switch\":true,"
            + "\"platforms\":[{\"platform\":\"facebook\",\"type\":\"native\",\"ad_ids\":[{\"ad_id\":\"p1\"}]}]},"
            + "{\"ad_slot_id\":\"ad_save_share\",\"ad_switch\":false,"
            + "\"platforms\":[{\"platform\":\"admob\",\"type\":\"native\",\"ad_ids\":[{\"ad_id\":\"p2\"}]}]}]}";

    @Test
    public void startupReadsSavedConfigAndShowsNoAdWhenNothingFills() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "hw-business-data").toPath(),
                CONFIG.getBytes(StandardCharsets.UTF_8));

        HWBusinessSDK.initPre();
        HWBusinessSDK.init(new MTHWBusinessConfig.Builder().isDebug(false).setLocationCountryCode("US").build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> fetched = new ArrayList<>();
        HWBusinessSDK.loadRemoteData(activity, new FirebaseListener() {
            @Override
            public void onRemoteConfigFetched(FirebaseRemoteConfig remoteConfig) {
                fetched.add("fetched");
            }
        });
        HWBusinessSDK.preloadAdvert("ad_banner_album");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fetched.isEmpty());
        assertTrue(HWBusinessSDK.isAdSlotOpen("ad_banner_album"));
        assertFalse(HWBusinessSDK.isAdSlotOpen("ad_save_share"));
        assertFalse(HWBusinessSDK.isAdSlotOpen("unknown"));

        final List<Integer> failures = new ArrayList<>();
        NativeAd ad = HWBusinessSDK.getNativeAd("ad_banner_album");
        ad.setOnAdListener(new OnAdListener() {
            @Override
            public void onFailed(int errorCode) {
                failures.add(errorCode);
            }
        });
        ad.show(new NativeAdView(activity));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(1002), failures);
    }

    @Test
    public void aSecondInitStillReadsTheSavedConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "hw-business-data").toPath(),
                CONFIG.getBytes(StandardCharsets.UTF_8));

        HWBusinessSDK.init(new MTHWBusinessConfig.Builder().isDebug(false).setLocationCountryCode("US").build());
        HWBusinessSDK.init(new MTHWBusinessConfig.Builder().isDebug(false).setLocationCountryCode("US").build());

        assertTrue(HWBusinessSDK.isAdSlotOpen("ad_banner_album"));
        assertFalse(HWBusinessSDK.isAdSlotOpen("ad_save_share"));
    }
}

package com.renvozo.hwbusinesskit.core.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdId;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Showing a slot's native ad (and its rewarded video): every platform that fills none ends in one failure for the page, and
 * a slot that cannot show anything says why.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdNoFillTest {

    private final List<Integer> failures = new ArrayList<>();
    private MTHWBusinessConfig config;

    private final OnAdListener listener = new OnAdListener() {
        @Override
        public void onFailed(int errorCode) {
            failures.add(errorCode);
        }
    };

    @Before
    public void setUp() {
        config = new MTHWBusinessConfig.Builder().isDebug(false).build();
    }

    private static Platform platform(String name, String adId) {
        Platform platform = new Platform();
        platform.setPlatform(name);
        platform.setType(AdSlot.TYPE_NATIVE);
        AdId id = new AdId();
        id.setAd_id(adId);
        platform.setAd_ids(new ArrayList<>(Collections.singletonList(id)));
        return platform;
    }

    private static AdSlot slot(String id, boolean on, Platform... platforms) {
        AdSlot slot = new AdSlot();
        slot.setAd_slot_id(id);
        slot.setAd_switch(on);
        ArrayList<Platform> list = new ArrayList<>();
        Collections.addAll(list, platforms);
        slot.setPlatforms(list);
        return slot;
    }

    private NativeAd nativeAd(AdSlot slot) {
        Business business = new Business();
        business.setAds(slot == null ? new ArrayList<AdSlot>() : new ArrayList<>(Collections.singletonList(slot)));
        HWBusinessSPConfig sp = HWBusinessSPConfig.getInstance();
        NativeAd ad = new NativeAd(slot == null ? "missing" : slot.getAd_slot_id());
        ad.init(slot, new PlatformChooserHelper(sp, config, null), new AdSlotShowHelper(sp, business));
        ad.setOnAdListener(listener);
        return ad;
    }

    @Test
    public void platformThatFillsNoneEndsInLoadFailure() {
        AdSlot slot = slot("ad_banner_album", true, platform("facebook", "placement-1"));
        NativeAd ad = nativeAd(slot);

        ad.show(new NativeAdView(RuntimeEnvironment.getApplication()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(1002), failures);
    }

    @Test
    public void slotThatCannotShowSaysWhy() {
        nativeAd(slot("a", true, platform("facebook", "p"))).show(null);
        nativeAd(null).show(new NativeAdView(RuntimeEnvironment.getApplication()));
        nativeAd(slot("b", false, platform("facebook", "p"))).show(new NativeAdView(RuntimeEnvironment.getApplication()));
        nativeAd(slot("c", true, platform("nosuchplatform", "p"))).show(new NativeAdView(RuntimeEnvironment.getApplication()));

        assertEquals(java.util.Arrays.asList(1001, 1007, 1004, 1008), failures);
    }

    @Test
    public void rewardedVideoWithoutNetworkSaysWhy() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdSlot slot = slot("ad_rewarded", true, platform("facebook", "p"));
        HWBusinessSPConfig sp = HWBusinessSPConfig.getInstance();
        RewardedVideoAd ad = new RewardedVideoAd(slot.getAd_slot_id());
        ad.init(slot, new PlatformChooserHelper(sp, config, null), new AdSlotShowHelper(sp, new Business()));
        ad.setOnAdListener(listener);

        ad.show();

        assertEquals(Collections.singletonList(1003), failures);
    }

    @Test
    public void platformsTakeTurnsAndStartOverWhenAllShowed() throws Exception {
        AdSlot slot = slot("rotation", true, platform("facebook", "p1"), platform("admob", "p2"));
        PlatformChooserHelper chooser = new PlatformChooserHelper(HWBusinessSPConfig.getInstance(), config, null);

        assertEquals(0, chooser.chooseAdPlatform(slot));
        chooser.recordAdShowed(slot, 0);
        assertEquals(1, chooser.chooseAdPlatform(slot));
        chooser.recordAdShowed(slot, 1);
        assertEquals(0, chooser.chooseAdPlatform(slot));

        chooser.recordAdLoadFailed(slot, 0);
        chooser.recordAdLoadFailed(slot, 1);
        assertTrue(chooser.isAllPlatformLoadFailed(slot));
    }
}

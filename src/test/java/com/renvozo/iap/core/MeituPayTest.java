package com.renvozo.iap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.iap.core.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeituPayTest {
    private static final String WALLET_HOST = "api.wallet.vendor.example";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private File data;
    private final List<PayResultEvent> events = Collections.synchronizedList(new ArrayList<PayResultEvent>());

    public class Collector {
        @Subscribe
        public void onEvent(PayResultEvent event) {
            events.add(event);
        }
    }

    private final Collector collector = new Collector();

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("server");
        server = new StandInServer(data);
        System.setProperty(LocalServerInterceptor.SETTING, server.start(0));
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(collector);
        server.stop();
        System.clearProperty(LocalServerInterceptor.SETTING);
    }

    private void holdOnServer(String path, String body) throws Exception {
        File file = new File(data, WALLET_HOST + "/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private List<Integer> waitForType(int type) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (PayResultEvent event : events) {
                    if (event.getType() == type) {
                        return types();
                    }
                }
            }
            Thread.sleep(20);
        }
        return types();
    }

    private List<String> walletRequests() {
        List<String> requests = new ArrayList<>();
        for (String request : server.received()) {
            if (request.contains(" " + WALLET_HOST + "/")) {
                requests.add(request);
            }
        }
        return requests;
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        synchronized (events) {
            for (PayResultEvent event : events) {
                types.add(event.getType());
            }
        }
        return types;
    }

    private MeituPay order(Activity activity, String orderId) {
        return new MeituPay.Builder(activity).setOrderId(orderId).setAccessToken("token-1").create();
    }

    @Test
    public void alipayOrderIsFetchedThenComesBackUnpaid() throws Exception {
        holdOnServer("recharge_order/alipay_order_info.json", "{\"code\":0,\"data\":{"
                + "\"_input_charset\":\"utf-8\",\"out_trade_no\":\"A100\",\"partner\":\"p\",\"seller_id\":\"s\","
                + "\"subject\":\"coins\",\"total_fee\":\"6.00\",\"sign\":\"a+b=\",\"sign_type\":\"RSA\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        order(activity, "A100").pay(IAPConstans.PayPlatform.ALI);

        // 18 order fetch started, 17 pay screen started, 258 the payment came back cancelled.
        assertEquals(java.util.Arrays.asList(18, 17, 258), waitForType(258));
        // The app's start sends its own requests (account set-up) to the same server; the wallet's is the one to the wallet host.
        String request = walletRequests().get(0);
        assertTrue(request, request.startsWith("POST " + WALLET_HOST + "/recharge_order/alipay_order_info.json"));
        assertTrue(request, request.contains("order_id=A100"));
        assertTrue(request, request.contains("access_token=token-1"));
    }

    @Test
    public void walletErrorAnswerEndsThePaymentWithItsMessage() throws Exception {
        holdOnServer("recharge_order/alipay_order_info.json", "{\"code\":30012,\"msg\":\"order closed\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        order(activity, "A200").pay(IAPConstans.PayPlatform.ALI);

        assertEquals(java.util.Arrays.asList(18, 16), waitForType(16));
        assertEquals("order closed", events.get(1).getMessage());
    }

    @Test
    public void wechatPayWithoutWechatInstalledAsksNoOrder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        order(activity, "W300").pay(IAPConstans.PayPlatform.WECHAT);

        assertEquals(Collections.singletonList(768), waitForType(768));
        assertTrue(walletRequests().isEmpty());
    }
}

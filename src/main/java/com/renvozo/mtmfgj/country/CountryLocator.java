/*
 * Finds the user's country in two ways. locate builds a location client over SIM, GPS, IP and
 * time-zone sources and reports its result to the caller's listener. refreshCountryFromIp sends
 * the current country code to an IP lookup endpoint and stores the returned country in
 * ChannelInfo. A successful lookup sets a ChannelInfo flag that makes later calls return early
 * until the flag is cleared, which CountryApplier does when a country is chosen.
 */
package com.renvozo.mtmfgj.country;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.countrylocation.LocateListener;
import com.renvozo.countrylocation.LocationClient;
import com.renvozo.countrylocation.Localizer;
import com.renvozo.countrylocation.LocalizerConfig;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.CountryBean;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.net.HttpRequestUtil;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.push.outerpush.OuterPushCache;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 定位管理
 *
 */

public class CountryLocator {

    private static final String TAG = "Debug_" + CountryLocator.class.getSimpleName();

    /**
     * Passes 5000 as timeOut, with the four source types in the order shown.
     */
    public static void locate(final LocateListener onLocateDoneListener) {
        startLocate(onLocateDoneListener, 5000, Localizer.Type.SIM,
                Localizer.Type.GPS, Localizer.Type.IP, Localizer.Type.TIMEZONE);
    }


    private static void startLocate(final LocateListener onLocateDoneListener, int timeOut,
                                     Localizer.Type... locatorType) {
        Debug.log(TAG, "startLocate() called with: timeOut = [" + timeOut + "], types = ["
                + Arrays.toString(locatorType) + "]");
        // With null or empty types, no client is created and the listener is never called.
        if (locatorType != null && locatorType.length > 0) {
            // The config takes the push client id, the constant 2 and the timeout.
            LocationClient localizer = new LocationClient(MakeupApplication.getApplication(),
                    new LocalizerConfig(OuterPushCache.getClientId(MakeupApplication.getApplication()), 2, timeOut), locatorType);
            localizer.setLocateListener(onLocateDoneListener);
            localizer.startLocate();
        }
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Common request parameters are added by HttpRequestUtil together with the given map.
     */
    private static HttpRequest buildRequest(String url, HashMap<String, String> map) {
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        HttpRequestUtil.getInstance().addParams(request,map);
        return request;
    }

    /**
     * 根据ip更新地域信息
     */
    public static void refreshCountryFromIp() {
        // Without a network connection the method returns at once, and the success flag stays
        // unchanged.
        if (NetworkUtil.isNetworkAvailable(MakeupApplication.getApplication())) {
            // Once a lookup has succeeded, calls do nothing until the flag is cleared again.
            if (ChannelInfo.isChangeCountryReIPLookSuccess()) {
                Debug.log("Debug_", "isChangeCountryReIPLookSuccess = true ==getUserCountry==" + ChannelInfo.getUserCountry());
                return;
            }
            String area = ChannelInfo.getCountryCode();
            final HashMap<String, String> params = new HashMap<>(8);
            // The stored country code is used first; only when it is empty does the saved
            // location's code fill in. For example, an empty code with a location code of "FR"
            // sends "FR".
            String countryCode = TextUtils.isEmpty(area) ? ChannelInfo.getLocation().getCountry_code() : area;
            params.put("country_code", countryCode);
            Debug.log("Debug_", "countyCode==" + countryCode);
            String address = "https://api.data.example/iplookup";
            HttpRequest request = buildRequest(address,params);
            try {
                // The request is queued, so this method returns before the response arrives; all
                // results are handled in the callback.
                GraceHttpClient.getInstance().enqueueDefault(request, new StringResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {
                        Debug.log("Debug_", "location result text==" + response);
                        // Responses with any status other than 200 are ignored and leave the flag
                        // false.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            try {
                                if (TextUtils.isEmpty(response)) {
                                    Debug.log("Debug_", "location result is null!");
                                } else {
                                    //更新国家改变和地区
                                    JSONObject json = new JSONObject(response);
                                    // The response is first parsed by JSONObject, which throws on
                                    // malformed text (caught below), and then mapped to
                                    // CountryBean by Gson.
                                    CountryBean countryBean = new Gson().fromJson(json.toString(), CountryBean.class);
                                    Debug.log(getTag(), "getUserArea,"
                                            + "onSuccessed() called with: type = " + "getUserAreaChangeCountry" + ", countryBean = [" + countryBean + "]");
                                    String countryCode = countryBean.getCountry();
                                    // The flag is set only when a non-empty country comes back, so
                                    // an empty result lets the next call try again.
                                    if (!TextUtils.isEmpty(countryCode)) {
                                        ChannelInfo.setUserCountry(countryCode);
                                        ChannelInfo.setChangeCountryReIPLookSuccess(true);
                                        Debug.log("Debug_", "setUserCountry==" + countryCode);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    @Override
                    public void onError(HttpRequest request, Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Sends a skin-measurement parameter object to a detection endpoint through the shared HTTP client
 * and hands the parsed report, or a failure, to the Callback given at construction. upload builds
 * the request, puts the whole parameter into one JSON form field, and enqueues it. The anonymous
 * response handler then parses the reply and decides which Callback method to call.
 */
package com.renvozo.makeupskininstrument.api;

import android.support.annotation.NonNull;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO;
import com.renvozo.makeupskininstrument.bean.InstrumentUploadParam;

import java.util.List;
import java.util.Map;

public class SkinDetectUploader {

    /**
     * Set once in the constructor, yet every callback call still checks it for null before using
     * it.
     */
    private Callback listener;

    public interface Callback {
        void onError();
        void onSuccess(InstrumentReportVO response);
    }

    public SkinDetectUploader(@NonNull Callback listener){
        this.listener = listener;
    }

    /**
     * Returns as soon as the request is enqueued, and the outcome arrives later through the
     * Callback.
     */
    public void upload(InstrumentUploadParam param) {
        // The tester flag picks between the pre-release host and the production host, which share
        // the same path.
        String reportUrl = AppConfig.isForTester() ? "https://pre-api.example/v1_skin/detect.json"
                : "https://api.example/v1_skin/detect.json";

        HttpRequest request = new HttpRequest();
        request.setUrl(reportUrl);
        request.addHeader( "X-Access-Token", UserCenterBridge.getAccessToken() );
        request.addHeader( "Content-Type", "application/x-www-form-urlencoded" );
        request.addFormParam( "sex", "male" );
        request.addFormParam( "age", 18 );
        // The entire parameter object travels as a single JSON string in the data field.
        request.addFormParam( "data", GsonUtils.toJson(param) );

        GraceHttpClient currentClient = GraceHttpClient.getInstance();
        currentClient.enqueue(request, new StringResponseCallback() {

            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> responseHeaders, String responseString) {
                Debug.d("WHL", responseString);

                // If parsing returns null, the reply is reported through onError, so onSuccess
                // never receives a null report.
                InstrumentReportVO responseResult = GsonUtils.fromJson( responseString, InstrumentReportVO.class);
                if (responseResult != null) {
                    if (listener != null){
                        listener.onSuccess(responseResult);
                    }
                } else {
                    if (listener != null){
                        listener.onError();
                    }
                }
            }

            @Override
            public void onError(HttpRequest request, Exception exception) {
                if (listener != null){
                    listener.onError();
                }
            }
        });

    }


}

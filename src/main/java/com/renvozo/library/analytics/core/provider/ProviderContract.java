package com.renvozo.library.analytics.core.provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The values sent to the activity task provider.
 */
public final class ProviderContract {
    private ProviderContract() {
    }

    /**
     * The start source of a launch from an ad or a link, as one JSON text.
     */
    public static final class Payloads {
        private Payloads() {
        }

        public static String create(String eventId, String sourceExt, String clickUrl, String exposureUrl) {
            JSONObject json = new JSONObject();
            try {
                json.put("event_id", eventId);
                json.put("source_ext", sourceExt);
                json.put("click_url", clickUrl);
                json.put("exposure_url", exposureUrl);
            } catch (JSONException e) {
                // only string values are put
            }
            return json.toString();
        }
    }
}

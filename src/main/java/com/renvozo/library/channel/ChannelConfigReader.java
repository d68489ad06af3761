/*
 * Fills a caller-owned map with channel configuration from two sources: the asset
 * channel/appconfig.xml, parsed by XmlConfigParser, and JSON text stored as a PayloadReader entry
 * inside a file, with a detached signature under a second entry id. applyPayload merges the JSON
 * only if SignatureVerifier accepts it, loadFromPayload merges it unchecked, and both rely on
 * parseJson to turn "type/name" keys into typed values. Failures are logged or swallowed, so
 * callers keep whatever entries were added before a failure.
 */
package com.renvozo.library.channel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.meituan.android.walle.PayloadReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChannelConfigReader {

    /**
     * Returns the entry decoded as UTF-8, or null when the entry is absent or reading fails;
     * callers treat null as no payload.
     */
    private static String readPayload(File file) {
        String content = null;
        try {
            byte[] bytes = PayloadReader.get(file, 1905336632);
            if (bytes != null) {
                content = new String(bytes, "UTF-8");
            }
        } catch (Exception e) {
            Log.e("Eva", "PayloadReader failed.", e);
        }
        return content;
    }

    /**
     * The signature is checked against the UTF-8 bytes of the decoded JSON string; a missing
     * payload, missing signature or unloadable key makes verification false and leaves the map
     * untouched.
     */
    @NonNull
    static void applyPayload(Context ctx, File file, @NonNull Map<String, Object> map) {
        String json = readPayload(file);
        byte[] sign = readPayloadSignature(file);
        boolean verifyPayload = SignatureVerifier.verifySignature(json, sign, SignatureVerifier
                .loadPublicKey(ctx));
        if (verifyPayload) {
            parseJson(map, json);
        }
    }

    @NonNull
    public static void readAssetConfig(Context ctx, @NonNull Map<String, Object> map) {

        InputStream inputStream = null;
        try {
            // A missing asset throws here and is swallowed, so the map simply gets no XML entries.
            inputStream = ctx.getAssets().open("channel/" + "appconfig" +
                                               ".xml");
            XmlConfigParser.parseResources(inputStream, map);
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @NonNull
    static void loadFromPayload(File file, @NonNull Map<String, Object> map) {
        String json = readPayload(file);
        parseJson(map, json);
    }

    @SuppressWarnings("unchecked")
    public static void parseJson(@NonNull Map<String, Object> values, @Nullable String json) {
        // Invalid JSON fails in the constructor and adds nothing; per-key failures are absorbed
        // inside putJsonValue, so one bad value does not stop the remaining keys.
        if (json != null) {
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                Iterator<?> iterator1 = object.keys();
                while (iterator1.hasNext()) {
                    String key = iterator1.next().toString();
                    ChannelConfigReader.putJsonValue(values, key, object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void putJsonValue(Map<String, Object> values, String key,
                                     JSONObject object) {
        // A value of the wrong JSON type, such as a non-numeric "integer/..." value, throws and
        // only that key is dropped.
        try {
            // The bare "channel" key is the only unprefixed key accepted, matching the "channel"
            // entry XmlConfigParser writes for channel_id.
            if ("channel".equals(key)) {
                values.put(key, object.getString(key));
                return;
            }

            // For "integer/max_items" the prefix is "integer"; keys without a slash are ignored.
            int index = key.indexOf('/');
            if (index == -1) {
                return;
            }

            String resourceType = key.substring(0, index);

            switch (resourceType) {
                case "bool":
                    values.put(key, object.getBoolean(key));
                    break;
                case "string":
                    values.put(key, object.getString(key));
                    break;
                case "fraction":
                case "dimen":
                case "color":
                case "integer":
                    // Stored as a boxed Integer, the same type XmlConfigParser stores for these
                    // tags, so JSON dimen and fraction values are taken as already packed ints
                    // rather than text like "16dp".
                    values.put(key, object.getInt(key));
                    break;

                // Unlike XmlConfigParser, which files both array tags under "array/", the key is
                // kept exactly as given.
                case "string-array":
                case "array":
                    JSONArray stringJsonArray = object.getJSONArray(key);
                    // Empty arrays are skipped, so an entry already read from the XML asset under
                    // the same key is kept.
                    if (stringJsonArray != null && stringJsonArray.length() > 0) {
                        String[] stringValues = new String[stringJsonArray.length()];
                        for (int i = 0; i < stringJsonArray.length(); i++) {
                            stringValues[i] = stringJsonArray.getString(i);
                        }
                        values.put(key, stringValues);
                    }
                    break;

                case "integer-array":
                    JSONArray intJsonArray = object.getJSONArray(key);
                    if (intJsonArray != null && intJsonArray.length() > 0) {
                        int[] intValues = new int[intJsonArray.length()];
                        for (int i = 0; i < intJsonArray.length(); i++) {
                            intValues[i] = intJsonArray.getInt(i);
                        }
                        values.put(key, intValues);
                    }
                    break;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    private static byte[] readPayloadSignature(File file) {
        byte[] bytes = null;
        try {
            // Raw signature bytes with no decoding; null when the entry is absent or the read
            // fails, which verifySignature rejects.
            bytes = PayloadReader.get(file, 1905336633);
        } catch (Exception e) {
            Log.e("Eva", "PayloadReader Sign failed.", e);
        }
        return bytes;
    }
}

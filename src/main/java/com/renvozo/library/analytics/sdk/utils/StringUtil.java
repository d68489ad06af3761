/*
 * String helpers for null-tolerant comparison, joining arrays with a separator, and turning a
 * string map into a URL-encoded "k=v&k=v" string and back, with UTF-8 as the charset.
 */
package com.renvozo.library.analytics.sdk.utils;

import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class StringUtil {
    private static final String TAG = "StringUtil";
    public static final String DEFAULT_STRING_CHARSET = "UTF-8";

    public static boolean equal(String str1, String str2) {
        // Null and "" count as equal to each other, so equal(null, "") is true.
        return (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) || TextUtils.equals(str1, str2);
    }

    /**
     * String array joined by separator, such as ",", ", ", "-" etc.
     *
     * @param array     may contain null items
     */
    public static String join(String[] array, char separator) {
        if (array == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder(Math.max(16, array.length));

        for (int i = 0; i < array.length; i += 1) {
            if (i != 0) {
                sb.append(separator);
            }

            // A null item is appended as the text "null": {"a", null, "b"} with ',' gives
            // "a,null,b".
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /**
     * String array joined by separator, such as ",", ", ", "-" etc.
     *
     * @param array     may contain null items
     */
    public static String join(String[] array, String separator) {
        if (array == null) {
            return "";
        }

        // separator must be non-null, as its length is read here; an empty separator simply
        // concatenates the items.
        StringBuilder sb = new StringBuilder(Math.max(16, array.length * (separator.length() + 1)));

        // A one-character separator is appended as a char; '\0' marks "use the string instead",
        // which gives the same output even for the separator "\0".
        char separatorChar = separator.length() == 1 ? separator.charAt(0) : '\0';

        for (int i = 0; i < array.length; i += 1) {
            if (i != 0) {
                if (separatorChar != '\0') {
                    sb.append(separatorChar);
                } else {
                    sb.append(separator);
                }
            }

            sb.append(array[i]);
        }
        return sb.toString();
    }

    // 注意顺序
    public static String mapToString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Pairs come out in the map's iteration order; entries with an empty key or value are
        // dropped, and encoding turns a space into '+', so {"a":"1 2","b":""} gives "a=1+2".
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                sb.append(URLEncoder.encode(key, DEFAULT_STRING_CHARSET)).append("=")
                        .append(URLEncoder.encode(value, DEFAULT_STRING_CHARSET));
            } catch (UnsupportedEncodingException e) {
                TeemoLog.e(TAG, "This method requires UTF-8 encoding support");
            }
        }
        return sb.toString();
    }

    public static Map<String, String> stringToMap(String param) {
        Map<String, String> params = new HashMap<String, String>();
        // param must be non-null; an empty string yields an empty map, since its single piece has
        // no '='.
        String[] keyValuePairs = param.split("&");
        for (String keyValuePair : keyValuePairs) {
            // Each pair is split on '=' and only the first two parts are used: "k=" and "k" are
            // dropped, "k=a=b" stores "a", and a repeated key keeps its last value.
            String[] keyValue = keyValuePair.split("=");
            if (keyValue.length >= 2) {
                try {
                    params.put(URLDecoder.decode(keyValue[0], DEFAULT_STRING_CHARSET),
                            URLDecoder.decode(keyValue[1], DEFAULT_STRING_CHARSET));
                } catch (UnsupportedEncodingException e) {
                    TeemoLog.e(TAG, "This method requires UTF-8 encoding support");
                }

            }
        }
        return params;
    }

}

/*
 * Wraps an org.json JSONObject so reads and writes never throw: reads return the caller's fallback
 * when a key is missing or cannot be converted, and writes log the failure and carry on. The
 * static with methods build the wrapper from a JSON string or an existing object. Every access
 * locks on the wrapped object, so threads sharing one wrapper see one get or put at a time. Put
 * methods return the wrapper itself so calls can be chained.
 */
package com.renvozo.library.analytics.sdk.utils;

import android.support.annotation.NonNull;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * Logs the key and value of a put that org.json rejected; the put then returns normally.
     */
    private static void printPutErrorLog(String key, Object value) {
        TeemoLog.e(TAG, "Failed put json: %s = %s ", key, value);
    }

    @NonNull
    public static JsonIgnoreErrorWrapper with(@NonNull String json) {
        JSONObject jsonObject;
        try {
            // Text that fails to parse is replaced by an empty object rather than reported, so a
            // bad string and "{}" give the same wrapper.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        return with(jsonObject);
    }

    @NonNull
    public static JsonIgnoreErrorWrapper with(@NonNull JSONObject json) {
        // The given object is wrapped, not copied, so puts through the wrapper are visible through
        // the caller's reference too.
        return new JsonIgnoreErrorWrapperImpl(json);
    }

    public interface JsonIgnoreErrorWrapper {
        JSONObject get();

        boolean getBoolean(String name, boolean fallback);

        double getDouble(String name, double fallback);

        int getInt(String name, int fallback);

        long getLong(String name, long fallback);

        String getString(String name, String fallback);

        JsonIgnoreErrorWrapper put(String name, double value);

        JsonIgnoreErrorWrapper put(String name, int value);

        JsonIgnoreErrorWrapper put(String name, long value);

        JsonIgnoreErrorWrapper put(String name, String value);

        JsonIgnoreErrorWrapper put(String name, JSONObject value);

        JsonIgnoreErrorWrapper put(String name, boolean value);
    }

    private static class JsonIgnoreErrorWrapperImpl implements JsonIgnoreErrorWrapper {
        private JSONObject mJson;

        JsonIgnoreErrorWrapperImpl(@NonNull JSONObject json) {
            mJson = json;
        }

        @Override
        public JSONObject get() {
            // Returns the live wrapped object itself; changes made to it outside the wrapper skip
            // the lock used here.
            synchronized (mJson) {
                return mJson;
            }
        }

        @Override
        public boolean getBoolean(String name, boolean fallback) {
            try {
                synchronized (mJson) {
                    // org.json throws JSONException when the key is absent or its value cannot be
                    // turned into a boolean, and that case returns fallback.
                    return mJson.getBoolean(name);
                }
            } catch (JSONException e) {
                return fallback;
            }
        }

        @Override
        public double getDouble(String name, double fallback) {
            try {
                synchronized (mJson) {
                    return mJson.getDouble(name);
                }
            } catch (JSONException e) {
                return fallback;
            }
        }

        @Override
        public int getInt(String name, int fallback) {
            try {
                synchronized (mJson) {
                    // org.json may coerce a numeric string or a double here; a missing key or text
                    // that is not a number returns fallback.
                    return mJson.getInt(name);
                }
            } catch (JSONException e) {
                return fallback;
            }
        }

        @Override
        public long getLong(String name, long fallback) {
            try {
                synchronized (mJson) {
                    return mJson.getLong(name);
                }
            } catch (JSONException e) {
                return fallback;
            }
        }

        @Override
        public String getString(String name, String fallback) {
            try {
                synchronized (mJson) {
                    // A missing key returns fallback, so passing null as fallback lets callers
                    // tell an absent key apart.
                    return mJson.getString(name);
                }
            } catch (JSONException e) {
                return fallback;
            }
        }

        @Override
        public JsonIgnoreErrorWrapper put(String name, double value) {
            try {
                synchronized (mJson) {
                    // org.json rejects NaN and infinite doubles with JSONException, which lands in
                    // the log branch and leaves any earlier value under name in place.
                    mJson.put(name, value);
                }
            } catch (JSONException e) {
                printPutErrorLog(name, value);
            }
            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String name, int value) {
            try {
                synchronized (mJson) {
                    mJson.put(name, value);
                }
            } catch (JSONException e) {
                printPutErrorLog(name, value);
            }
            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String name, long value) {
            try {
                synchronized (mJson) {
                    mJson.put(name, value);
                }
            } catch (JSONException e) {
                printPutErrorLog(name, value);
            }
            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String name, String value) {
            // A null string is stored as "" so the key is kept with an empty value.
            if (value == null) {
                value = "";
            }
            try {
                synchronized (mJson) {
                    mJson.put(name, value);
                }
            } catch (JSONException e) {
                printPutErrorLog(name, value);
            }
            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String name, JSONObject value) {
            try {
                synchronized (mJson) {
                    // The child object is stored by reference; later edits to it show up in this
                    // JSON without going through this wrapper's lock.
                    mJson.put(name, value);
                }
            } catch (JSONException e) {
                printPutErrorLog(name, value);
            }
            return this;
        }

        @Override
        public JsonIgnoreErrorWrapper put(String name, boolean value) {
            try {
                synchronized (mJson) {
                    mJson.put(name, value);
                }
            } catch (JSONException e) {
                printPutErrorLog(name, value);
            }
            return this;
        }

    }

}

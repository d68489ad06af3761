/*
 * Builds upload batches from stored events, one batch per buildOnceData call. Each call first runs
 * clearThisOnce to delete the rows of the previous batch, then queries rows older than mTime in id
 * order; assembleData encodes up to 127 events, each as a positional binary record framed with a
 * 2-byte length, and the batch starts with a count byte. Session start and stop rows are not
 * encoded but set the session string attached to the events after them, and their ids are kept out
 * of deletes. mLastPrimaryId carries the last encoded id from one build to the next clear, and
 * from the eighth call on no batch is built.
 */
package com.renvozo.library.analytics.consumer;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.crypto.lightavro.Encoder;
import com.renvozo.library.analytics.sdk.crypto.lightavro.EncoderFactory;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.utils.AppUtil;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;
import com.renvozo.library.analytics.sdk.utils.IoUtil;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventDataAssembler implements DataAssembler {
    private static final String TAG = "EventDataAssembler";
    /**
     * The counter is raised before the check, so only the first 7 calls to buildOnceData can
     * return data.
     */
    private static final int MAX_BUILD_COUNT = 8;
    private static final String SDK_TYPE = "Android";
    private static final String OS_TYPE = "Android";

    private final TeemoContext mTeemoContext;
    private final String mAppKey;
    private final String mAppSign;
    private final String mPackageName;
    private final String mResolution;
    /**
     * Cut-off time: only events with time strictly below it are read or deleted, so events stored
     * later never reach this instance.
     */
    private final long mTime;

    private int mCurrentBuildCount = 0;
    /**
     * Highest event id encoded in the current batch; it bounds the next delete and is zeroed after
     * it.
     */
    private long mLastPrimaryId;
    /**
     * Ids of the latest session markers seen; they persist across calls and are excluded from
     * deletes, so the next query rereads them and restores the session.
     */
    private long mLastSessionStartId;
    private long mLastSessionStopId;

    /**
     * Scratch holder reused for each row; its fields are overwritten per row and it only carries
     * values into buildDataWithEncoder.
     */
    private class Model {
        long mId;
        String mEventId;
        int mEventType;
        int mEventSource;
        long mTime;
        long mDuration;
        String mParams;
        String mDeviceInfo;
        String mSession;
        int mLogType;

        @Override
        public String toString() {
            return "Model{" +
                    "mId=" + mId +
                    ", mEventId='" + mEventId + '\'' +
                    ", mEventType=" + mEventType +
                    ", mEventSource=" + mEventSource +
                    ", mTime=" + mTime +
                    ", mDuration=" + mDuration +
                    ", mParams='" + mParams + '\'' +
                    ", mDeviceInfo='" + mDeviceInfo + '\'' +
                    ", mSession='" + mSession + '\'' +
                    ", mLogType=" + mLogType +
                    '}';
        }
    }

    EventDataAssembler(long time, TeemoContext teemoContext) {
        mTeemoContext = teemoContext;
        mTime = time;
        mAppKey = teemoContext.getAppKey();
        Context context = teemoContext.getContext();
        mAppSign = AppUtil.getSignatureMd5(context);
        mPackageName = context.getPackageName();
        mResolution = DeviceUtil.HardwareUtil.getResolution(context);
        TeemoLog.d(TAG, "DataAssembler with AppKey[%s] AppSign[%s] Package[%s] Resolution[%s] OSType[%s] SDKType[%s]",
                mAppKey, mAppSign, mPackageName, mResolution, OS_TYPE, SDK_TYPE);
    }

    private byte assembleData(Cursor query, ByteArrayOutputStream bos) {
        final Model model = new Model();//for save memory

        byte assembleCount = 0;
        // Per-record buffer reused for each event; each encoded record is copied, length-prefixed,
        // into bos.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Session starts null on each call; the retained start marker row normally comes back in
        // the query and sets it again.
        String session = null;
        // The 127 cap keeps the count within a signed byte. When it is reached, the cursor has
        // already advanced one row that is not encoded; since mLastPrimaryId is not raised for it,
        // that row survives the next clear and is read again.
        while (query.moveToNext() && assembleCount < 127) {
            long id = query.getLong(0);

            String eventId = query.getString(1);
            int eventType = query.getInt(2);

            // session start marker
            if (eventType == -101) {
                mLastSessionStartId = id;
                session = eventId;
                continue;
            }

            // session stop marker
            if (eventType == -102) {
                session = null;
                mLastSessionStopId = id;
                continue;
            }


            int eventSource = query.getInt(3);
            long time = query.getLong(4);
            long duration = query.getLong(5);
            String params = query.getString(6);
            String deviceInfo = query.getString(7);

            // Ids ascend, so this ends as the id of the last encoded event; marker rows do not
            // raise it.
            if (id > mLastPrimaryId) {
                mLastPrimaryId = id;
            }


            assembleCount++;
            model.mId = id;
            model.mEventId = eventId;
            model.mEventType = eventType;
            model.mEventSource = eventSource;
            model.mTime = time;
            model.mDuration = duration;
            model.mParams = params;
            model.mDeviceInfo = deviceInfo;
            model.mSession = session;
            model.mLogType = mTeemoContext.isImmediateDebugMode() ? 2 : 1;
            TeemoLog.d(TAG, "Assembler:%s", model);
            buildDataWithEncoder(byteArrayOutputStream, model);

            writeToCacheBuffer(bos, byteArrayOutputStream);
        }

        IoUtil.close(byteArrayOutputStream);

        return assembleCount;
    }

    private void buildDataWithEncoder(final ByteArrayOutputStream localAos, final Model model) {
        // Clears the previous record so the buffer holds only this event.
        localAos.reset();
        Encoder encoder;

        encoder = EncoderFactory.get().directBinaryEncoder(localAos, null);
        try {
            // Field order here is the record layout: the encoder writes values positionally with
            // no names, so reordering, adding or removing a write shifts every later field for the
            // reader.
            encoder.writeString(model.mEventId);
            encoder.writeInt(model.mEventType);
            encoder.writeInt(model.mEventSource);
            encoder.writeLong(model.mTime);
            writeParams(encoder, model.mEventId, model.mEventType, model.mParams);
            writeNullableString(encoder, model.mSession);
            writeNullableLong(encoder, model.mDuration);

            encoder.writeString(mAppKey);

            JsonUtil.JsonIgnoreErrorWrapper jsonWrapper = JsonUtil.with(model.mDeviceInfo == null ? "" : model.mDeviceInfo);
            encoder.writeString(jsonWrapper.getString("app_version", ""));
            encoder.writeString(SDK_TYPE);
            encoder.writeString(jsonWrapper.getString("sdk_version", ""));
            encoder.writeString(jsonWrapper.getString("device_model", ""));
            encoder.writeString(mResolution);
            encoder.writeString(jsonWrapper.getString("channel", ""));
            encoder.writeString(jsonWrapper.getString("carrier", ""));
            encoder.writeString(jsonWrapper.getString("network", ""));
            encoder.writeString(OS_TYPE);
            encoder.writeString(jsonWrapper.getString("os_version", ""));
            encoder.writeString(jsonWrapper.getString("language", ""));
            encoder.writeInt(jsonWrapper.getInt("is_root", 2));

            writeNullableString(encoder, jsonWrapper.getString("uid", null));
            writeNullableString(encoder, jsonWrapper.getString("timezone", null));
            // Missing coordinates default to 0, which writeNullableDouble sends as null.
            writeNullableDouble(encoder, jsonWrapper.getDouble("latitude", 0d));
            writeNullableDouble(encoder, jsonWrapper.getDouble("longitude", 0d));
            // App signature and package name come from the context at construction, not from the
            // row.
            writeNullableString(encoder, mAppSign);
            writeNullableString(encoder, mPackageName);

            writeNullableString(encoder, jsonWrapper.getString("imei", null));
            writeNullableString(encoder, jsonWrapper.getString("current_imei", null));

            writeNullableString(encoder, jsonWrapper.getString("iccid", null));
            writeNullableString(encoder, jsonWrapper.getString("current_iccid", null));

            writeNullableString(encoder, jsonWrapper.getString("mac_addr", null));

            writeNullableString(encoder, jsonWrapper.getString("android_id", null));
            writeNullableString(encoder, jsonWrapper.getString("current_android_id", null));

            writeNullableString(encoder, jsonWrapper.getString("advertising_id", null));
            writeNullableString(encoder, jsonWrapper.getString("current_advertising_id", null));

            writeNullableString(encoder, jsonWrapper.getString("pseudo_unique_id", null));
            writeNullableString(encoder, jsonWrapper.getString("hardware_serial_number", null));
            writeNullableString(encoder, jsonWrapper.getString("gid", null));
            writeNullableString(encoder, jsonWrapper.getString("gid_status", null));

            writeNullableString(encoder, jsonWrapper.getString("imsi", null));
            //写AbCodes
            writeNullableArrayInt(encoder, jsonWrapper.getString("ab_codes", null));
            //写CPU
            writeNullableStringMap(encoder, jsonWrapper.getString("cpu_info", null));
            //写RamInfo
            writeNullableStringMap(encoder, jsonWrapper.getString("ram_info", null));
            //写RomInfo
            writeNullableStringMap(encoder, jsonWrapper.getString("rom_info", null));
            //写SdCard
            writeNullableStringMap(encoder, jsonWrapper.getString("sd_card_info", null));
            //写Battery
            writeNullableStringMap(encoder, jsonWrapper.getString("battery_info", null));
            //写Camera
            writeNullableStringMap(encoder, jsonWrapper.getString("camera_info", null));
            //添加Brand
            encoder.writeString(jsonWrapper.getString("brand", ""));

            //添加AbInfo
            writeNullableAbInfo(encoder, jsonWrapper.getString("ab_info", null));

            encoder.writeInt(model.mLogType);

            // Flushes so all written bytes are in localAos before writeToCacheBuffer reads its
            // size.
            encoder.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a union: branch 0 when the string is empty or its object is empty; otherwise branch
     * 1, the version string and a second union holding the code/count pairs. Example:
     * {"version":"v","ab_codes":[{"code":7,"count":2},{"code":9}]} writes 1, "v", 1, then one item
     * (7, 2); the entry lacking count is skipped.
     */
    private static void writeNullableAbInfo(Encoder encoder, String abInfoJsonStr) throws IOException {
        JsonUtil.JsonIgnoreErrorWrapper jsonWrapper = TextUtils.isEmpty(abInfoJsonStr) ? null : JsonUtil.with(abInfoJsonStr);

        if (jsonWrapper != null && jsonWrapper.get().length() > 0) {
            encoder.writeIndex(1);
            encoder.writeString(jsonWrapper.getString("version", ""));

            List<int[]> dataArray = new ArrayList<>();
            try {
                // A missing or non-array ab_codes is logged and leaves the list empty, giving the
                // inner null branch.
                JSONArray array = jsonWrapper.get().getJSONArray("ab_codes");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        dataArray.add(new int[]{object.getInt("code"), object.getInt("count")});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int size = dataArray.size();
            if (size > 0) {
                encoder.writeIndex(1);
                encoder.writeArrayStart();
                encoder.setItemCount(size);

                int[] buffer;

                for (int i = 0; i < size; i++) {
                    buffer = dataArray.get(i);
                    encoder.startItem();
                    encoder.writeInt(buffer[0]);
                    encoder.writeInt(buffer[1]);
                }

                encoder.writeArrayEnd();
            } else {
                encoder.writeIndex(0);
            }
        } else {
            encoder.writeIndex(0);
        }
    }

    /**
     * Parses a flat integer list by text: "[3, 5]" has brackets stripped and spaces removed to
     * "3,5", is split to "3" and "5", and is written as branch 1 with a two-item array 3, 5.
     */
    private static void writeNullableArrayInt(Encoder encoder, String abCodesJsonArrayStr) throws IOException {
        int[] array = null;

        if (!TextUtils.isEmpty(abCodesJsonArrayStr)) {
            abCodesJsonArrayStr = abCodesJsonArrayStr.replace("[", "");
            abCodesJsonArrayStr = abCodesJsonArrayStr.replace("]", "");
            abCodesJsonArrayStr = abCodesJsonArrayStr.replace(" ", "");
            String[] numStrings = abCodesJsonArrayStr.split(",");
            // Input of only brackets and spaces, such as "[]", ends empty here and is sent as
            // null. Entries that fail to parse stay 0, so "3,x" gives 3, 0.
            if (abCodesJsonArrayStr.length() > 0) {
                array = new int[numStrings.length];
                for (int i = 0; i < numStrings.length; i++) {
                    try {
                        array[i] = Integer.parseInt(numStrings[i]);
                    } catch (Exception e) {

                    }
                }
            }
        }


        if (array == null) {
            encoder.writeIndex(0);
        } else {
            encoder.writeIndex(1);
            encoder.writeArrayStart();
            encoder.setItemCount(array.length);

            for (int item : array) {
                encoder.startItem();
                encoder.writeInt(item);
            }
            encoder.writeArrayEnd();
        }
    }

    /**
     * A value of 0, including a missing coordinate read as 0, is sent as null.
     */
    private static void writeNullableDouble(Encoder encoder, double value) throws IOException {
        if (value == 0) {
            encoder.writeIndex(0);
        } else {
            encoder.writeIndex(1);
            encoder.writeDouble(value);
        }
    }

    private static void writeNullableLong(Encoder encoder, long value) throws IOException {
        // Zero or negative durations are sent as null.
        if (value <= 0) {
            encoder.writeIndex(0);
        } else {
            encoder.writeIndex(1);
            encoder.writeLong(value);
        }
    }

    /**
     * Null and empty strings both take the null branch.
     */
    private static void writeNullableString(Encoder encoder, String value) throws IOException {
        if (TextUtils.isEmpty(value)) {
            encoder.writeIndex(0);
        } else {
            encoder.writeIndex(1);
            encoder.writeString(value);
        }
    }

    /**
     * Object keys become map entries with values read as strings (missing values as ""); an empty
     * object or empty string takes the null branch. The item count comes from the object's length
     * before iterating, so both must agree.
     */
    private static void writeNullableStringMap(Encoder encoder, String value) throws IOException {
        JsonUtil.JsonIgnoreErrorWrapper jsonWrapper = TextUtils.isEmpty(value) ? null : JsonUtil.with(value);

        if (jsonWrapper != null && jsonWrapper.get().length() > 0) {
            encoder.writeIndex(1);
            encoder.writeMapStart();
            encoder.setItemCount(jsonWrapper.get().length());
            Iterator<String> keys = jsonWrapper.get().keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                encoder.startItem();
                encoder.writeString(key);
                encoder.writeString(jsonWrapper.getString(key, ""));
            }
            encoder.writeMapEnd();
        } else {
            encoder.writeIndex(0);
        }
    }

    /**
     * Only positive event types carry params; all others write the null branch even if params is
     * present.
     */
    private static void writeParams(Encoder encoder, String eventId, int eventType, String value) throws IOException {
        if (eventType > 0) {
            writeNullableStringMap(encoder, value);
        } else {
            encoder.writeIndex(0);
        }
    }


    /**
     * Frames each record with a 2-byte big-endian length from localAos.size() and appends it to
     * the batch buffer; the short cast assumes records below 32768 bytes. Example: a 300-byte
     * record adds 0x01 0x2C then the 300 bytes.
     */
    private void writeToCacheBuffer(ByteArrayOutputStream byteArrayOutputStream, ByteArrayOutputStream localAos) {
        byte[] byteDate = new byte[2 + localAos.size()];
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteDate);
        byteBuffer.putShort((short) localAos.size());
        byteBuffer.put(localAos.toByteArray());
        try {
            byteArrayOutputStream.write(byteDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] buildOnceData() {
        byte[] resultBytes = null;
        // Deletes the rows of the previous batch before reading, so a batch is removed from the
        // store only when the next one is built.
        clearThisOnce();
        ++mCurrentBuildCount;
        if (mCurrentBuildCount >= MAX_BUILD_COUNT) {
            TeemoLog.w(TAG, "BuildOnceData count is maximum number of MAX_BUILD_COUNT.");
            return null;
        }
        // Only rows older than mTime are read, in insertion order. Because the consumed rows were
        // deleted, each call continues where the last one stopped.
        Cursor query = EventStoreManager.queryEvents(
                mTeemoContext.getContext(),
                new String[]{"_id", "event_id", "event_type", "event_source", "time", "duration", "params", "device_info"},
                "time < ?",
                new String[]{String.valueOf(mTime)},
                "_id ASC");
        if (query == null) {
            return null;
        }
        byte assembleCount;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            assembleCount = assembleData(query, byteArrayOutputStream);
            TeemoLog.i(TAG, "Build upload size:" + assembleCount);
            // An empty batch returns null rather than a lone zero count byte.
            if (assembleCount == 0) {
                return null;
            }

            // Batch layout: one count byte, then the length-prefixed records. Example: 3 events of
            // 100, 120 and 90 bytes give 1 + 102 + 122 + 92 = 317 bytes.
            ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[1 + byteArrayOutputStream.size()]);
            byteBuffer.put(assembleCount);
            byteBuffer.put(byteArrayOutputStream.toByteArray());
            resultBytes = byteBuffer.array();
        } catch (Exception e) {
            TeemoLog.e(TAG, "Failed buildOnceData:" + e.getMessage());
        } finally {
            // The cursor and buffer are closed on every path, including the early null return.
            query.close();
            IoUtil.close(byteArrayOutputStream);
        }

        return resultBytes;
    }

    /**
     * Deletes every row older than mTime up to mLastPrimaryId except the latest session start and
     * stop markers. The id is reset to 0 so a repeated call deletes nothing.
     */
    @Override
    public void clearThisOnce() {
        // Zero means no event was assembled since the last clear, so there is nothing to delete.
        if (mLastPrimaryId != 0) {
            EventStoreManager.deleteEvents(mTeemoContext.getContext(), "_id <= ? AND time < ? AND _id != ? AND _id != ?", new String[]{
                    String.valueOf(mLastPrimaryId),
                    String.valueOf(mTime),
                    String.valueOf(mLastSessionStartId),
                    String.valueOf(mLastSessionStopId)});
            mLastPrimaryId = 0;
        }
    }
}

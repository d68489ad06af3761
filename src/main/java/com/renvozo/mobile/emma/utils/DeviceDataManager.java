/*
 * Keeps one shared manager for a Bluetooth device. It tracks the state the device reports (mode,
 * gear, level, temperature, firmware version and id) and moves usage records between the device, a
 * local SQLite table and an HTTP service. Device packets reach notifyDataListener, which collects
 * record packets into pendingRecords until an end packet carries the device clock; smoothRecords
 * then turns relative times into dates, and readFinishListener merges the result into allRecords
 * and uploads it. allRecords also takes database rows from loadFromDatabase and server months from
 * recordCallback, and saveRecordsToDb writes back what the table lacks. Every network method first
 * needs the static token that getInstance refreshes.
 */
package com.renvozo.mobile.emma.utils;

import static com.renvozo.mobile.emma.utils.Logger.logDebug;
import static com.renvozo.mobile.emma.utils.Logger.logError;
import static com.renvozo.mobile.emma.utils.Logger.logInfo;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.mobile.emma.AppResource;
import com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleWriteCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 负责解析硬件数据、上传服务器数据、解析服务器数据等操作
 */

public class DeviceDataManager {
    /**
     * Decimal text of a level the device sends in hex, so "0a" is stored as "10"; it stays "0"
     * until a level arrives.
     */
    private String level = "0";//默认为0
    /**
     * String resource id of the current mode; applyMode sets it, and sets modeIndicator alongside
     * it for modes '1' to '4'.
     */
    private int mode = AppResource.string.default_emma_mode;
    private int modeIndicator = AppResource.drawable.ic_wash_indicator;
    /**
     * Set from the second hex digit that applyMode parses, so "3a" gives 10; the charging mode
     * resets it to 0.
     */
    private int gear = 0;

    /**
     * Two-character code such as "01" to "03" that getTemperatureText turns into a label; it stays
     * null until a sync reply arrives or setTemperature is called.
     */
    private String temperature;
    /**
     * Device clock taken big-endian from bytes 2 to 5 of the end-of-records packet; smoothRecords
     * measures each raw record time against it.
     */
    private int deviceTime;


    private String firmwareVersion;

    /**
     * Created lazily by getInstance. readFinishListener uploads through this static reference, so
     * the singleton must exist before a record read finishes.
     */
    private static DeviceDataManager instance;


    /**
     * Replaced from AccountUtils on every getInstance call. While it is null or empty, uploadSn,
     * uploadPendingRecords, loadSnList and loadRecordsForMonth return at once and call no
     * callback.
     */
    private static String accessToken;//请求服务器时使用的AccessToken

    /**
     * Also stored under "last_getrecord_time" when a read finishes; syncIfStale reads that
     * preference, not this field.
     */
    private long lastRecordTime;//上次从设备读取完记录的时间戳

    private static String TAG = "DataControl";

    /**
     * Created by loadFromDatabase; while it is null, saveRecordsToDb does nothing.
     */
    private SQLiteHelper dbHelper;
    private SyncListener syncListener;
    /**
     * notifyDataListener calls this without a null check after each packet it handles, so it must
     * be set before notifications start.
     */
    private NotifyListener notifyListener;
    private WriteCallback writeCallback;


    private FinishListener finishListener;

    /**
     * Becomes true when the record request write succeeds and false again when the end marker
     * arrives. syncIfNeeded only sends a request while it is false, so a read in progress is not
     * restarted.
     */
    public boolean dataSynced = false;

    /**
     * Masks off sign extension, so the byte 0xF0 (-16 as a Java byte) becomes 240; the result is
     * always in 0 to 255.
     */
    public static int toUnsigned(byte data) {
        return data & 0xFF;

    }

    /**
     * These static flags are only ever set to true here. recordsUploaded also becomes true when
     * there is nothing pending to send.
     */
    public static boolean snUploaded = false;
    public static boolean recordsUploaded = false;

    /**
     * Handles type 1 replies to readModelAndBattery and readDeviceId. Each reply has the form
     * "cmd#payload", and the number before '#' chooses the field to update.
     */
    DataListener syncDataListener = new DataListener(1) {


        @Override
        public void onFailure() {
            // On failure it still reports onSyncDone, so a caller waiting on the sync is released.
            logError("sync Data Failed");
            if (syncListener != null) {
                syncListener.onSyncDone();
            }
        }

        @Override
        public void onDataReceived(String data, int type) {
            logDebug(TAG, "syncDataFromDevice:" + data);
            logInfo("listener type:" + type);
            if (type == 1) {
                // A reply without a '#' part is dropped silently, and onSyncDone is not called for
                // it.
                String[] values = data.split("#");
                if (values.length >= 2) {
                    try {
                        int cmd = Integer.parseInt(values[0]);
                        if (cmd == 3) {
                            // The id is kept as sent. uploadRecords and uploadTokenAndSn put it in
                            // their request bodies.
                            deviceId = values[1];
                        } else if (cmd == 2) {
                            // The payload holds a mode pair, a hex level and a temperature code,
                            // split by spaces. "2#23 0a 01" sets the mode for '2' with gear 3,
                            // level "10" and temperature "01". A missing part throws, which the
                            // catch below absorbs; applyMode has already run by then.
                            String[] valueSubs = values[1].split(" ");
                            applyMode(valueSubs[0]);//mode设置为valueSubs[0]的值
                            //level设置为[valueSubs[1]]的16进制值
                            level = "" + Integer.parseInt(valueSubs[1], 16);
                            temperature = valueSubs[2];
                            // The code "00" is replaced by "02", which getTemperatureText shows
                            // the same as its default.
                            if (valueSubs[2] == null || valueSubs[2].equals("00")) {
                                temperature = "02";//默认显示默认值
                            }
                            logInfo("values[2] =" + valueSubs[2]);
                            logInfo("deviceTemputure =" + temperature);
                        } else if (cmd == 5) {
                            //设备的版本号
                            String versionString = values[1].substring(1, 6);
                            // The version is the five characters after the first one. A shorter
                            // payload throws inside substring and leaves firmwareVersion
                            // unchanged.
                            logInfo("versioncode =" + versionString);
                            firmwareVersion = versionString;
                        }else{
                            logError(TAG, "it is not a valid value onDataChanged:" + values[1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs once for every reply that has a '#' part, even when parsing failed, so
                    // a caller that reads both model and id sees one call per reply.
                    if (syncListener != null) {
                        syncListener.onSyncDone();
                    }
                }
            }
        }

    };
    /**
     * Hold the last notification handled, so that an identical packet arriving next is skipped.
     */
    private String lastNotifyData = "";
    private int lastNotifyType = -1;
    /**
     * Handles type 3 notifications. Each is a space-separated hex string, and its length sets the
     * form: 2 characters is a bare mode pair, 5 is a two-byte "cmd value" pair, and 110 is 37
     * bytes (3 × 37 − 1 characters) holding a command byte and three 12-byte records.
     */
    DataListener notifyDataListener = new DataListener(3) {

        @Override
        public void onFailure() {
            logError("on Notify Failed");
        }

        @Override
        public void onDataReceived(String data,int type) {
            logInfo("DataControl notify bonDataChanged:" + data);
            logInfo("listener type:" + type);

            if(type==3){

                // A packet equal to the one before it is skipped, record packets included, and
                // notifyListener is not called again for it.
                if(lastNotifyData.equals(data)&&lastNotifyType==type){
                    logDebug("get the same notify data,do nothing");
                }else{
                    logInfo("data length="+data.length());
                    lastNotifyData = data;
                    lastNotifyType = type;
                    try {
                        if (data.length() == 2) {
                            // For example "14" sets the mode for '1' with gear 4.
                            applyMode(data);
                        } else if (data.length() == 5) {
                            // "02 0a" splits into cmd "02" and value "0a". Command 1 applies a
                            // mode pair and command 2 sets the level, here "10"; any other command
                            // changes nothing but still reaches notifyListener.
                            String[] values = data.split(" ");    //字符串解析，获取cmd和value
                            String value = data.substring(2);
                            logDebug("DataControl notify cmd:" + values[0]);
                            logDebug("DataControl notify value:" + values[1]);

                            if (Integer.parseInt(values[0], 16) == 1) {
                                applyMode(values[1]);
                            } else if (Integer.parseInt(values[0], 16) == 2) {
                                level = "" + Integer.parseInt(values[1], 16);
                            }

                        } else if (data.length() == 110) {
                            // Byte 0 selects the command; for 0xcc record packets, byte 1 tells
                            // the end marker apart from record data.
                            String[] values = data.split(" ");    //字符串解析，获取cmd和value
                            String value = data.substring(2);
                            logDebug("DataControl notify cmd:" + values[0]);
                            logDebug("DataControl notify value:" + values[1]);

                            if (Integer.parseInt(values[0], 16) == 1) {
                                applyMode(values[1]);
                            } else if (Integer.parseInt(values[0], 16) == 2) {
                                level = "" + Integer.parseInt(values[1], 16);
                            } else if (Integer.parseInt(values[0], 16) == 204) {
                                //0xcc: 记录数据
                                byte[] dataBytes = hexStringToBytes(data);
                                if (Integer.parseInt(values[1], 16) == 221) {
                                    //0xdd: 记录结束，携带设备当前时间
                                    deviceTime = bytesToInt(dataBytes[2],
                                        dataBytes[3], dataBytes[4], dataBytes[5]);

                                    // Cleared so that a later syncIfNeeded may request records
                                    // again.
                                    dataSynced = false;
                                    logDebug("before smooth data records size=" + pendingRecords.size());
                                    logRecords(pendingRecords);
                                    logDebug("deviceTime =" + deviceTime);
                                    // The smoothed list replaces the raw one, so pendingRecords
                                    // now holds only dated records from the last unbroken run.
                                    pendingRecords=
                                        smoothRecords(pendingRecords,deviceTime);
                                    logDebug("after smooth data records size=" + pendingRecords.size());
                                    logRecords(pendingRecords);
                                    // Runs readFinishListener on this thread, and the return skips
                                    // notifyListener for the end packet.
                                    if (readFinishListener != null) {
                                        readFinishListener.onComplete();
                                    }
                                    return;
                                } else {
                                    //每包3条记录，每条12字节
                                    for (int i = 0; i < 3; i++) {
                                        // Record i takes bytes 12i+1 to 12i+12, so the three
                                        // records start at indexes 1, 13 and 25 and end at index
                                        // 36, the last byte of a 37-byte packet.
                                        byte[] dataNeeded = new byte[12];
                                        for (int p = 0; p < 12; p++) {
                                            int target = 12 * i + 1 + p;
                                            dataNeeded[p] = dataBytes[target];
                                        }
                                        parseDataToRecord(dataNeeded);
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        // The return skips notifyListener. lastNotifyData was already updated, so
                        // the same packet sent again is ignored as a repeat.
                        e.printStackTrace();
                        return;
                    }
                    // Reached for every new type 3 packet except the end marker and those that
                    // throw, including lengths that match no branch.
                    notifyListener.onNotifyDataChanged();
                }

            }



        }
    };
    //将设备记录的相对时间换算为实际时间，只保留deviceTime之前的最后一段连续记录
    private RecordList<UsageRecord> smoothRecords(RecordList<UsageRecord> records,int deviceTime) {
        // The records in the returned list are the same objects as in the input, and each receives
        // its time below.
        RecordList<UsageRecord> realRecords = new RecordList<UsageRecord>();
        int lastRawTime=0;
        if(records.size()==0){
            return realRecords;
        }

        for (UsageRecord r : records) {
            // Only records that have no date yet and a nonzero raw time are considered; the rest
            // are dropped.
            if (r.time == null && r.rawTime != 0) {
                // A time that goes backwards starts a new run. Raw times 100, 200, 50, 80 with
                // deviceTime 300 keep only 50 and 80.
                if(r.rawTime<lastRawTime){
                    //中断这路数据,重新开始
                    realRecords.clear();
                }
                // A record at or after deviceTime is left out but still updates lastRawTime, so it
                // can still split a run.
                if(r.rawTime<deviceTime){
                    realRecords.add(r);
                }
                lastRawTime = r.rawTime;


            }
        }
        //根据手机时间和idletime时间获取记录的具体时间
        for (UsageRecord r : realRecords) {
            // Each date counts back from the phone's current time. With deviceTime 3600 and
            // rawTime 600, delta is −3000, giving 50 minutes before now because the values are
            // added as seconds.
            Calendar calendar = Calendar.getInstance();

            int delta = r.rawTime - deviceTime;
            calendar.add(Calendar.SECOND, delta);
            r.time = calendar.getTime();
        }
        return realRecords;
    }

    /**
     * Writes the single byte 0x10 through writeOtaData. True only means no exception was thrown
     * while queuing the write; the callbacks merely log the real outcome.
     */
    public boolean startOad() {
        byte data = 0x10;
        byte[] toWrite = { data };
        logInfo("write oad result");
        boolean success = true;
        try {
            ConnectorHelper.getInstance().writeOtaData(toWrite, new BleWriteCallback() {

                @Override
                public void onSuccess(int status, int characterUUID, byte[] data) {

                    logInfo("write to oad success!!!");
                }

                @Override
                public void onFailure(BleException exception) {
                    logError("write to oad failed!!!");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;

    }

    public boolean requestRecords() {
        logInfo("write to get data");
        // Cleared first so the new read starts empty. The replies arrive later as 0xcc record
        // packets in notifyDataListener, ending with the 0xdd marker.
        pendingRecords.clear();

        byte data=0x02;
        // The command byte 0x02 is followed by two zero bytes. As in startOad, the boolean result
        // only covers exceptions thrown while queuing.
        byte[] toWrite = { data,0x00,0x00 };
        logInfo("model result =" + Integer.toHexString(toWrite[1]) + Integer
            .toHexString(toWrite[2]));
        boolean success = true;
        try {
            ConnectorHelper.getInstance().writeDefaultData(toWrite, new BleWriteCallback() {

                @Override
                public void onSuccess(int status, int characterUUID, byte[] data) {

                    logInfo("write to get data success!!!");
                    dataSynced = true;
                }

                @Override
                public void onFailure(BleException exception) {
                    logError("write to get data failed!!!");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }


        return success;
    }

    /**
     * Caches under the date the request was made for. Whatever non-null list parseRecordJson
     * returns, possibly empty, is cached, so that month is not fetched again; null reports failure.
     */
    private Callback recordCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            if (loadCallback != null) {
                loadCallback.onFailure();
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can only be read once, so it is kept in txt.
            String txt = response.body().string();
            // The cache key is the date query parameter that loadRecordsForMonth sent, so both use
            // the same month string.
            String requestDate = call.request().url().queryParameter("date");
            logInfo("txt =" + txt);
            logInfo("currentGetDate =" + requestDate);

            RecordList<UsageRecord> records = parseRecordJson(txt);
            logInfo("list =" + records);
            if (records != null) {
                // Server records are added to allRecords as well, so a month appears there once,
                // guarded by the cache check in loadRecordsForMonth.
                allRecords.addAll(records);
                recordsCache.put(requestDate, records);
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                }
            } else if (loadCallback != null) {
                loadCallback.onFailure();
            }
        }
    };

    /**
     * parseSnJson fills both lists together, so index i of each comes from the same server entry.
     */
    public ArrayList<String> deviceList = new ArrayList<String>();
    public ArrayList<String> dateList = new ArrayList<String>();

    /**
     * Maps a month string to the records the server returned for it; an empty list still counts as
     * loaded.
     */
    private HashMap<String, List<UsageRecord>> recordsCache = new HashMap<>();
    private String currentDate = null;

    /**
     * loadCallback hears month loads, from the server or the cache; uploadCallback hears the
     * outcome of uploadPendingRecords.
     */
    ResultCallback loadCallback;
    ResultCallback uploadCallback;

    /**
     * pendingRecords holds the current device read, cachedRecords the rows known to be in the
     * database, and allRecords the union of database, device and server records that the getters
     * expose.
     */
    private RecordList<UsageRecord> pendingRecords = new RecordList<>();
    private RecordList<UsageRecord> cachedRecords = new RecordList<>();
    private RecordList<UsageRecord> allRecords = new RecordList<>();

    /**
     * Runs after the end marker has been processed. Its catch ensures finishListener is still told
     * when the merge or upload throws; the merged records reach the database only when
     * saveRecordsToDb is called.
     */
    private CompletionCallback readFinishListener = new CompletionCallback() {
        @Override
        public void onComplete() {
            try {
                logInfo("readRecordFinished callback");
                allRecords.addAll(pendingRecords);
                lastRecordTime = System.currentTimeMillis();
                SharePreferenceUtil.putLong("last_getrecord_time", lastRecordTime);
                logRecords(allRecords);
                // Goes through the static singleton, not necessarily this object, to send the
                // records just read.
                instance.uploadPendingRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (finishListener != null) {
                finishListener.onFinished();
            }
        }
    };


    /**
     * Unlike getInstance, this constructor does not load database rows, so allRecords starts
     * empty.
     */
    public DeviceDataManager() {

    }

    /**
     * Only the first call creates the instance and loads the current account's rows from the
     * database. Every call refreshes accessToken, so a token changed after login takes effect on
     * the next call.
     */
    public static DeviceDataManager getInstance() {
        if (instance == null) {
            instance = new DeviceDataManager();
            instance.loadFromDatabase(ApplicationHolder.getApplication());
        }
        accessToken = AccountUtils.getAccessToken();
        return instance;
    }

    /**
     * Sends a record request only when no read is pending, as tracked by dataSynced.
     */
    private void syncIfNeeded() {
        if (dataSynced == false) {
            requestRecords();
        }
    }

    /**
     * Any code other than "01" to "03", null included, gives the same label as "02".
     */
    public String getTemperatureText(String val) {
        if ("01".equals(val)) {
            return "39度";
        } else if ("02".equals(val)) {
            return "42度";
        } else if ("03".equals(val)) {
            return "44度";
        }
        return "42度";//默认显示42度
    }

    //查找与date同一天的记录，只取第一条
    public ArrayList<UsageRecord> findRecordsByDate(Date date) {
        // Compares year, month and day in the default time zone and stops at the first match, so
        // the list holds at most one record. Every record in allRecords carries a time, because
        // smoothRecords, parseRecordJson and loadFromDatabase each set it.
        ArrayList<UsageRecord> result = new ArrayList<>();
        logInfo("find date=" + DateFormat.getDateInstance().format(date));
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        for (UsageRecord r : allRecords) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(r.time);
            logInfo("find r.time=" + calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            if (calendar.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == target.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == target.get(Calendar.DAY_OF_MONTH)) {
                result.add(r);
                break;
            }
        }
        return result;
    }

    /**
     * Sends a GET to the month query endpoint, the pre-release host when AppConfig.isForTester()
     * is true, with the month as the date parameter and the token in X-Access-Token. Each call
     * builds a new client with LocalServerInterceptor and enqueues the request, so the callback
     * runs on OkHttp's own threads.
     */
    private void fetchRecordsFromServer(String accessToken, String date,
        Callback recordCallback) {
        logInfo("get record DataFromServer ...");
        HttpUrl.Builder builder;
        if (AppConfig.isForTester()) {
            builder = HttpUrl.parse("https://pre.deviceapi.example/spa/get_usage_log_list.json")
                .newBuilder();
        } else {
            builder = HttpUrl.parse("https://deviceapi.example/spa/get_usage_log_list.json").newBuilder();
        }
        // The URL is logged before the date parameter is added.
        logInfo("get record data FromServer url =" + builder.build().toString());
        builder.addQueryParameter("date", date);
        Request request = new Request.Builder().url(builder.build())
            .addHeader("X-Access-Token", accessToken).build();
        new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build().newCall(request).enqueue(recordCallback);
    }

    /**
     * Same pattern as fetchRecordsFromServer but with no query parameter; loadSnList handles the
     * reply.
     */
    private void fetchSnFromServer(String accessToken,
        Callback snCallback) {
        logInfo("get sn FromServer ...");
        HttpUrl.Builder builder;
        if (AppConfig.isForTester()) {
            builder = HttpUrl.parse("https://pre.deviceapi.example/device/get_list.json").newBuilder();
        } else {
            builder = HttpUrl.parse("https://deviceapi.example/device/get_list.json").newBuilder();
        }
        logInfo("get sn FromServer url =" + builder.build().toString());
        Request request = new Request.Builder().url(builder.build())
            .addHeader("X-Access-Token", accessToken).build();
        Call call = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build().newCall(request);
        call.enqueue(snCallback);
    }


    private void logRecords(ArrayList<UsageRecord> records) {
        for (UsageRecord record : records) {
            logInfo(record.toString());
        }
    }


    /**
     * Layout of the 12 bytes: four (mode, value) pairs in bytes 0 to 7, then the raw time in bytes
     * 8 to 11 with byte 11 most significant. Mode bytes stay signed, while values go through
     * toUnsigned.
     */
    private void parseDataToRecord(byte[] dataBytes) {
        logInfo("parseDataToRecord data.length =" + dataBytes.length);
        UsageRecord r = new UsageRecord();
        r.model1 = dataBytes[0];
        r.value1 = toUnsigned(dataBytes[1]);
        r.model2 = dataBytes[2];
        r.value2 = toUnsigned(dataBytes[3]);

        r.model3 = dataBytes[4];
        r.value3 = toUnsigned(dataBytes[5]);
        r.model4 = dataBytes[6];
        r.value4 = toUnsigned(dataBytes[7]);
        int rawTime=bytesToInt(dataBytes[11],dataBytes[10],dataBytes[9],dataBytes[8]);
        // The time stays null until smoothRecords converts rawTime into a date.
        r.rawTime=rawTime;//临时设置为rawTime，后续再转换
        logInfo("recoredtime=" + Integer.toHexString(rawTime));
        // contains relies on UsageRecord.equals, so a record equal to one already read in this
        // session is not added twice.
        if(!pendingRecords.contains(r)){
            pendingRecords.add(r);
        }
    }


    /**
     * The first argument is the most significant byte. Masking each one stops sign extension, so
     * (00, 00, 0e, 10) gives 3600, while a top byte of 0x80 or more gives a negative int.
     */
    private static int bytesToInt(byte i3, byte i2, byte i1, byte i0) {
        return ((((i3 & 0xff) << 24) |
            ((i2 & 0xff) << 16) |
            ((i1 & 0xff) << 8) |
            ((i0 & 0xff) << 0)));
    }


    /**
     * Sends a form POST whose body joins deviceId and the record string as they stand. The test
     * flag picks the host, and the reply goes to the given callback on OkHttp's threads.
     */
    private void uploadRecords(String accessToken, String record, Callback uploadCallback) {
        logInfo("uploadDataToServer ...");
        String data = "device=" + deviceId + "&record=" + record;
        logDebug(data);
        MediaType JSON
            = MediaType.parse("Content-Type;application/x-www-form-urlencoded");
        Request request;
        if (AppConfig.isForTester()) {
            request = new Request.Builder()
                .url("https://pre.deviceapi.example/spa/usage_log_report.json")
                .post(RequestBody.create(JSON, data))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("X-Access-Token", accessToken)
                .build();
        } else {
            request = new Request.Builder()
                .url("https://deviceapi.example/spa/usage_log_report.json")
                .post(RequestBody.create(JSON, data))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("X-Access-Token", accessToken)
                .build();
        }
        new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build().newCall(request).enqueue(uploadCallback);
    }

    /**
     * Without a device id, the callback's onFailure runs at once with a null Call. Otherwise it
     * posts type 1, the device id and today's local date as yyyy-MM-dd.
     */
    private void uploadTokenAndSn(String accessToken, Callback uploadCallback) {
        logInfo("uploadTokenAndSn ...");
        if (deviceId == null || deviceId.isEmpty()) {
            uploadCallback.onFailure(null, new IOException("deviceid is empty!"));
            return;
        }
        Date currentTime = Calendar.getInstance().getTime();
        String sDate = new SimpleDateFormat("yyyy-MM-dd").format(currentTime);
        String data = "type=1&device=" + deviceId + "&date=" + sDate;
        MediaType JSON
            = MediaType.parse("Content-Type;application/x-www-form-urlencoded");
        Request request;
        if (AppConfig.isForTester()) {
            request = new Request.Builder()
                .url("https://pre.deviceapi.example/device/bind_uid.json")
                .post(RequestBody.create(JSON, data))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("X-Access-Token", accessToken)
                .build();
        } else {
            request = new Request.Builder()
                .url("https://deviceapi.example/device/bind_uid.json")
                .post(RequestBody.create(JSON, data))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("X-Access-Token", accessToken)
                .build();
        }
        new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build().newCall(request).enqueue(uploadCallback);
    }

    /**
     * Null gives null and "" gives an empty array. Otherwise each single-space-separated token is
     * parsed in base 16 and cast, so "cc dd" gives {-52, -35}.
     */
    public static byte[] hexStringToBytes(String string) {
        if (string == null) {
            return null;
        } else if (string.length() == 0) {
            return new byte[0];
        }
        String[] array = string.split(" ");
        byte[] byteArray = new byte[array.length];
        for (int i = 0; i < byteArray.length; i++) {
            byteArray[i] = (byte) Integer.parseInt(array[i], 16);
        }
        return byteArray;
    }

    /**
     * Set only from the sync reply with command 3; it stays null until then.
     */
    private String deviceId;

    /**
     * The first character picks the mode and the second is a hex gear digit, so "2a" gives the
     * mode for '2' and gear 10. Values that are not two characters long are ignored.
     */
    private void applyMode(String value) {
        if (value.length() == 2) {
            char mode_index = value.charAt(0);
            Character gear_index = value.charAt(1);
            if (mode_index == '1') {
                mode = AppResource.string.str_model_shengbo;
                modeIndicator = AppResource.drawable.ic_wash_indicator;
            } else if (mode_index == '2') {
                mode = AppResource.string.str_model_daochu;
                modeIndicator = AppResource.drawable.ic_out_indicator;
            } else if (mode_index == '3') {
                mode = AppResource.string.str_model_daoru;
                modeIndicator = AppResource.drawable.ic_in_indicator;
            } else if (mode_index == '4') {
                mode = AppResource.string.str_model_anmo;
                modeIndicator = AppResource.drawable.ic_masaji_indicator;
            }else if (mode_index == '5') {
                // The charging mode returns early, so modeIndicator keeps its old value and the
                // gear digit is not parsed.
                mode = AppResource.string.str_model_charging;
                gear = 0;
                BleManager.getInstance().startConnectionManager();
                return;
            }  else {
                // An unknown mode character still has its gear digit parsed, and modeIndicator is
                // left as it was.
                mode = AppResource.string.default_emma_mode;
            }
            // A gear character that is not hex throws to the caller after mode has already been
            // changed.
            gear = Integer.parseInt(gear_index.toString(), 16);
        }
    }


    /**
     * Expects {"response":{"list":[{date, mode, gear, duration}, ...]}}. Entries that follow one
     * another with the same date text merge into one record, where mode 1 to 4 picks the pair that
     * gear and duration fill. The same date seen again after a different one starts a new record.
     */
    private RecordList<UsageRecord> parseRecordJson(String input) {
        RecordList<UsageRecord> records = new RecordList<>();
        try {
            logInfo("parseJSONToRecord ...");
            JSONObject jsonObject = JSON.parseObject(input);
            JSONObject object2 = (JSONObject) jsonObject.get("response");
            JSONArray datas = (JSONArray) object2.get("list");

            // An empty list gives an empty but non-null result, which the caller still caches. A
            // missing response or list throws and gives null.
            if (datas.size() == 0) {
                return records;
            }
            logInfo("parseJSONToRecord 2 ..list = " + datas.size());

            UsageRecord currentRecord = new UsageRecord();

            logInfo("parseJSONToRecord 3 ..list = " + datas.get(0).toString());

            for (JSONObject data : (Iterable<JSONObject>) (Iterable) datas) {

                String date = data.getString("date");
                String mode = data.getString("mode");
                String gear = data.getString("gear");
                String duration = data.getString("duration");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date d = formatter.parse(date);
                // The comparison is on formatted text, so only entries whose date is already
                // written as yyyy-MM-dd group with their neighbours.
                if (currentRecord.time != null && !date.equals(formatter.format(currentRecord.time))) {
                    records.add(currentRecord);
                    currentRecord = new UsageRecord();
                }
                currentRecord.time = d;

                // A mode outside 1 to 4 only updates the record's date.
                int modeInt = Integer.parseInt(mode);
                if (modeInt == 1) {
                    currentRecord.model1 = Integer.parseInt(gear);
                    currentRecord.value1 = Integer.parseInt(duration);
                } else if (modeInt == 2) {
                    currentRecord.model2 = Integer.parseInt(gear);
                    currentRecord.value2 = Integer.parseInt(duration);
                } else if (modeInt == 3) {
                    currentRecord.model3 = Integer.parseInt(gear);
                    currentRecord.value3 = Integer.parseInt(duration);
                } else if (modeInt == 4) {
                    currentRecord.model4 = Integer.parseInt(gear);
                    currentRecord.value4 = Integer.parseInt(duration);
                }


            }
            // The last group is only added here, after the loop.
            records.add(currentRecord);

        } catch (Exception e) {
            // On failure null is returned, so nothing is cached for the month.
            e.printStackTrace();
            logError("parse exception " + e.getMessage());
            return null;
        }
        return records;
    }

    /**
     * Both lists are cleared first, so a failed or empty reply leaves them empty or partly filled,
     * with errors only printed.
     */
    private void parseSnJson(String input) {
        logInfo("parseJSONToSN ...");
        try {
            deviceList.clear();
            dateList.clear();
            JSONObject jsonObject = JSON.parseObject(input);
            JSONObject object2 = (JSONObject) jsonObject.get("response");
            JSONArray datas = (JSONArray) object2.get("list");
            if (datas == null || datas.size() == 0) {
                return;
            }
            for (JSONObject data : (Iterable<JSONObject>) (Iterable) datas) {
                String device = data.getString("device");

                deviceList.add(device);

                String date = data.getString("date");
                dateList.add(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWriteCallback(WriteCallback writeCallback) {
        this.writeCallback = writeCallback;
    }

    public int getMode() {
        return mode;
    }

    public int getModeIndicator() {
        return modeIndicator;
    }

    /**
     * snUploaded becomes true for any HTTP response, whatever its status code; failures only log.
     */
    public void uploadSn() {

        if (accessToken == null || accessToken.isEmpty()) {

            return;
        }

        logInfo("upload sn");
        uploadTokenAndSn(accessToken, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                logError("upload sn failed!");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                logInfo("upload sn success! Response =" + response.body().string());
                snUploaded = true;
            }

        });
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * The listener is registered before notifications start, so packets delivered right after
     * startNotify reach notifyDataListener.
     */
    public void startNotify() {
        ConnectorHelper.getInstance().addDataListener(notifyDataListener);
        ConnectorHelper.getInstance().startNotify();
    }


    public void logAllRecords() {
        logRecords(allRecords);
    }

    /**
     * Returns the live list, so changes made by the caller also reach this manager.
     */
    public RecordList<UsageRecord> getAllRecords() {
        return allRecords;
    }

    public void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

    public void setNotifyListener(NotifyListener notifyDataListener) {
        this.notifyListener = notifyDataListener;
    }

    /**
     * Sends every pending record's toRecordString, joined together in one request. recordsUploaded
     * becomes true only for a successful HTTP status, and any other outcome calls
     * uploadCallback.onFailure when it is set.
     */
    public void uploadPendingRecords() {
        if (accessToken == null || accessToken.isEmpty()) {
            return;
        }

        if (pendingRecords == null || pendingRecords.size() == 0) {
            recordsUploaded = true;
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (UsageRecord r : pendingRecords) {
            builder.append(r.toRecordString());
        }

        uploadRecords(accessToken, builder.toString(), new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (uploadCallback != null) {
                    uploadCallback.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                logInfo("onResponse statusCode =" + response.code());
                logInfo("onResponse text =" + response.body().string());
                if (!response.isSuccessful()) {
                    if (uploadCallback != null) {
                        uploadCallback.onFailure();
                    }
                    return;
                }
                recordsUploaded = true;
                if (uploadCallback != null) {
                    uploadCallback.onSuccess();
                }

            }
        });
    }

    /**
     * Runs on a ThreadUtil worker. The replies come back as type 1 data to syncDataListener, which
     * calls syncListener once per reply.
     */
    public void syncDataFromDevice() {
        logInfo("syncDataFromDevice");
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                ConnectorHelper.getInstance().addDataListener(syncDataListener);

                ConnectorHelper.getInstance().readModelAndBattery();
                ConnectorHelper.getInstance().readDeviceId();
            }
        });


    }

    /**
     * A parse error inside parseSnJson is swallowed, so onSuccess still follows any HTTP response;
     * with no token, no callback runs at all.
     */
    public void loadSnList(ResultCallback callback) {
        if (accessToken == null || accessToken.isEmpty()) {
            return;
        }
        fetchSnFromServer(accessToken, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String txt = response.body().string();
                logInfo("load sn success! Response =" + txt);
                parseSnJson(txt);
                if (callback != null) {
                    callback.onSuccess();
                }
            }


        });
    }

    /**
     * The month is "yyyyMM" and parses to its first day at midnight, so the current month loads
     * and later months return early. Text that fails to parse also returns with no callback.
     */
    public void loadRecordsForMonth(String date) {

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
            //date是选择的查看的月份
            Date d = formatter.parse(date);
            Date currentDate = Calendar.getInstance().getTime();
            if (d.after(currentDate)) {
                //选择的月份在当前日期之后，无需加载月份数据
                logInfo("after date return");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (accessToken == null || accessToken.isEmpty()) {
            return;
        }
        logInfo("recordsCache =" + recordsCache.toString());
        // A cached month reports success without a request.
        if (recordsCache.containsKey(date)) {
            logInfo("get record from cache");
            if (loadCallback != null) {
                loadCallback.onSuccess();
            }
            return;
        }
        this.currentDate = date;
        fetchRecordsFromServer(accessToken, date, recordCallback);

    }

    public void setTemperature(String temperatureIndex) {
        temperature = temperatureIndex;
    }

    /**
     * Each side packs mode into the high nibble and level into the low one, so mode1 2 and level1
     * 3 give 0x23. Out-of-range input and the write result both go to writeCallback, which must be
     * set beforehand. True only means no exception while queuing.
     */
    public boolean writeModeSettings(int mode1,int level1, int mode2,int level2) {
        if (mode1 < 0 || mode1 > 12
            || level1 <0 || level1 >3
            || mode2 < 0 || mode2 > 3
            ||  level2 <0 || level2 >3){
            writeCallback.onWriteFailure();
            return false;
        }
        byte data=0x01;//style code
        byte data1 = (byte) ((level1+mode1*16));
        byte data2 = (byte) ((level2+mode2*16));
        byte[] toWrite = { data,data1,data2 };
        logDebug("model result =" + Integer.toHexString(toWrite[1]) + Integer
            .toHexString(toWrite[2]));
        boolean success = true;
        try {
            ConnectorHelper.getInstance().writeDefaultData(toWrite, new BleWriteCallback() {

                @Override
                public void onSuccess(int status, int characterUUID, byte[] data) {

                    logInfo("write data success!!!");
                    writeCallback.onWriteSuccess();
                }

                @Override
                public void onFailure(BleException exception) {
                    logError("write data failed!!!");
                    writeCallback.onWriteFailure();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Sends the command byte 0x04, the level, then a zero byte. Invalid levels and the write
     * result are reported through writeCallback, which must be set.
     */
    public boolean writeTemperatureLevel(int level) {
        //1 means 39 celsius
        //2 means 42 celsius
        //3 means 44 celsius
        if (level < 1 || level>3){
            writeCallback.onWriteFailure();
            return false;
        }

        byte data=0x04;//style code
        byte data1 = (byte) level;

        byte[] toWrite = { data,data1,0x00 };
        logDebug("temp result =" + Integer.toHexString(toWrite[1]));
        boolean success = true;
        try {
            ConnectorHelper.getInstance().writeDefaultData(toWrite, new BleWriteCallback() {

                @Override
                public void onSuccess(int status, int characterUUID, byte[] data) {

                    logInfo("write temp data success!!!");
                    writeCallback.onWriteSuccess();
                }

                @Override
                public void onFailure(BleException exception) {
                    logError("write temp failed!!!");
                    writeCallback.onWriteFailure();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLevel() {
        return level;
    }

    public int getGear() {
        return gear;
    }

    /**
     * Without force, a sync happens only when more than 86,400,000 ms have passed since the stored
     * read time. A missing preference reads as 0, so the first run always qualifies, subject to
     * dataSynced.
     */
    public void syncIfStale(boolean force) {
        if(force){
            syncIfNeeded();
        }else{
            long lastTime = SharePreferenceUtil.getLong("last_getrecord_time", 0L);
            logInfo("lasttime = " + lastTime);
            if ((System.currentTimeMillis() - lastTime) > 24 * 60 * 60 * 1000) {//24 hours
                syncIfNeeded();
            }

        }

    }

    public void setLoadCallback(ResultCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Loads the rows stored under the current account id and rebuilds each record's date from the
     * time column in epoch milliseconds; duration columns fill the value fields. Each call appends
     * the rows to cachedRecords and allRecords again, and getInstance calls it once.
     */
    public void loadFromDatabase(Context context) {
        if (dbHelper == null) {
            dbHelper = new SQLiteHelper(context);
        }
        String[] args = new String[]{AccountSdk.getIdEx()};
        Cursor cursor = dbHelper.queryRecords(args);
        while(cursor.moveToNext()) {
            logInfo(cursor.getString(0));
            UsageRecord r = new UsageRecord();
            r.model1 = cursor.getInt(cursor.getColumnIndex("model1"));
            r.value1 = cursor.getInt(cursor.getColumnIndex("duration1"));
            r.model2 = cursor.getInt(cursor.getColumnIndex("model2"));
            r.value2 = cursor.getInt(cursor.getColumnIndex("duration2"));
            r.model3 = cursor.getInt(cursor.getColumnIndex("model3"));
            r.value3 = cursor.getInt(cursor.getColumnIndex("duration3"));
            r.model4 = cursor.getInt(cursor.getColumnIndex("model4"));
            r.value4 = cursor.getInt(cursor.getColumnIndex("duration4"));
            long timeStamp = cursor.getLong(cursor.getColumnIndex("time"));
            Date d = new Date();
            d.setTime(timeStamp);
            r.time = d;
            cachedRecords.add(r);
        }
        cursor.close();
        allRecords.addAll(cachedRecords);
    }

    /**
     * Does nothing until loadFromDatabase has run. Inserts every record in allRecords, from device
     * or server, that cachedRecords does not hold by equals, and adds it to cachedRecords so a
     * second call does not insert it again.
     */
    public void saveRecordsToDb() {
        if (dbHelper == null) {
            return;
        }
        //all- cached=to insert
        ArrayList<UsageRecord> toInsert = new ArrayList<>();
        for (UsageRecord r : allRecords) {
            if (!cachedRecords.contains(r)) {
                toInsert.add(r);
            }
        }
        for (UsageRecord record : toInsert) {
            logInfo("insert into table " + record.toString());
            // Stored under the current account id with the time as epoch milliseconds, the form
            // loadFromDatabase reads back.
            dbHelper.insertRecord(AccountSdk.getIdEx(), record.model1, record.value1, record.model2,
                record.value2, record.model3, record.value3, record.model4, record.value4,
                record.time.getTime());
            cachedRecords.add(record);
        }

    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Both loadRecordsForMonth and uploadPendingRecords report through this, and loadSnList takes
     * one per call.
     */
    public interface ResultCallback {
        void onFailure();

        void onSuccess();
    }

    /**
     * Both write methods call this without a null check, on bad input and on the write result.
     */
    public interface WriteCallback {
        void onWriteSuccess();

        void onWriteFailure();
    }

    /**
     * Called once per sync reply that has a '#' part, and once on failure.
     */
    public interface SyncListener {
        void onSyncDone();
    }

    /**
     * Called after each new notification, except for the end-of-records packet and packets whose
     * parsing threw.
     */
    public interface NotifyListener {
        void onNotifyDataChanged();
    }

    /**
     * Called when a device record read ends, after the merge and upload were started.
     */
    public interface FinishListener {
        void onFinished();
    }

    /**
     * Returns the raw code; pass it to getTemperatureText to get the label.
     */
    public String getTemperature() {
        return temperature;
    }
}

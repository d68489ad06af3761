/*
 * Fetches a page-sized list of skin reports over HTTP and shows it in a list, with a month header
 * row placed before each run of reports from the same year and month. loadHistory checks for an
 * access token and calls requestHistoryPage, which enqueues an OkHttp call. The callback parses
 * the body on the network thread, then posts to the main thread to call refreshActivity,
 * setReports and notifyDataSetChanged in that order. reportItems holds the reports as parsed, and
 * displayItems is the derived list that the ListView methods read. A header is an item with a
 * createTime but no reportId, and getView inflates a separate layout for it.
 */
package com.renvozo.makeupassistant.skindetector.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import okhttp3.Request;
import okhttp3.Response;

class ReportHistoryAdapter extends BaseAdapter {
    /**
     * Rows the list shows: every report plus the synthetic header items. setReports rebuilds it
     * and removeItem shortens it; removeItem does not touch reportItems.
     */
    ArrayList<ReportHistoryItem> displayItems = new ArrayList<ReportHistoryItem>();
    /**
     * Reports from the last successful load, in server order; setReports derives displayItems from
     * this list.
     */
    ArrayList<ReportHistoryItem> reportItems = new ArrayList<ReportHistoryItem>();
    private SkinDetectorReportHistoryActivity activity;
    private LayoutInflater inflater;

    public ReportHistoryAdapter(SkinDetectorReportHistoryActivity context) {
        super();

        activity = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 加载历史记录，网络请求在non-ui线程运行，加载完成后在调用notifyDataSetChanged提醒更新UI
     */
    public static void loadHistory(final ReportHistoryAdapter adapter,
                                   final String uid, final int count) {
        // The token is sent as a request header; without one no request is made and the user is
        // told the login has expired.
        final String token = AccountSdk.getAccessToken();

        if (token == null || token.isEmpty()) {
            ToastUtil.show(AppResources.string.setting_account_login_overdue);
            return;
        }

        // Both callback methods run on an OkHttp thread, so each UI change below is posted through
        // ThreadUtil.
        ReportHistoryAdapter.requestHistoryPage(token, uid, count, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(AppResources.string.str_skin_net_error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Debug.log("re sponse code=" + response.code());
                Debug.log("response body=" + response.body().toString());
                if (response.code() == 200) {
                    // The body is read on the network thread. parseHistoryList catches its own
                    // exceptions, so an unexpected JSON shape yields a short or empty list rather
                    // than an exception here.
                    final ArrayList<ReportHistoryItem> list = ReportHistoryAdapter.parseHistoryList(response
                            .body().string());
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // showEmptyView is called on the activity before setReports replaces
                            // the rows, so it runs on every 200 reply, including ones that contain
                            // reports.
                            adapter.refreshActivity();
                            adapter.setReports(list);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // Only the non-200 path closes the response here; the 200 path consumes the
                    // body through string().
                    response.close();
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(AppResources.string.error_server_exception);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a GET to the history endpoint with a count query parameter and token and member-id
     * headers, then enqueues it, so the method returns before any reply and the result reaches
     * only the callback.
     */
    private static void requestHistoryPage(String token, String uid, int count,
                                           Callback callback) {

        // The pre-release flag in AppConfig picks which host the request goes to.
        String baseUrl = AppConfig.isPreEnvironment() ? "https://pre.skin-api.example"
                : "https://skin-api.example";

        HttpUrl.Builder builder = HttpUrl
                .parse(
                        baseUrl
                                + "/skin/get_history_list.json")
                .newBuilder();

        if (uid == null) {
            uid = "";
        }

        // These values have to be set, or the HTTP header writing will throw
        // exception.
        count *= 20; // 每页 20 条
        // count arrives as a number of pages and is scaled by 20 above, so count 3 requests 60
        // items. Each reply replaces the whole list in setReports instead of being appended.
        builder.addQueryParameter("count", count + "");

        Request request = new Request.Builder()
                .url(builder.build()).addHeader("X-Access-Token", token)
                .addHeader("X-Member-Id", uid).build();
        Debug.log("request =" + request.body());
        // A new client carrying LocalServerInterceptor is built for each request.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Expects an object whose "response" member holds a "list" array of objects with "create_time"
     * in seconds and "report_id". Seconds are multiplied by 1000 for Date, so 1500 becomes 1500000
     * ms. Any exception, such as a missing key or a wrong type, is caught, and the items parsed
     * before it are returned.
     */
    private static ArrayList<ReportHistoryItem> parseHistoryList(String response) {
        Debug.log("response =" + response);
        ArrayList<ReportHistoryItem> list = new ArrayList<ReportHistoryItem>();

        try {
            JSONArray jsonArray;
            JSONObject jsonData = JSON.parseObject(response);

            jsonData = (JSONObject) jsonData.get("response");

            jsonArray = (JSONArray) jsonData.get("list");
            if (jsonArray.size() == 0) {
                return list;
            }
            Iterator<Object> iter = jsonArray.iterator();
            while (iter.hasNext()) {
                ReportHistoryItem item = new ReportHistoryItem();
                JSONObject object = (JSONObject) iter.next();
                item.createTime = new Date(1000L * object.getLong("create_time"));
                item.reportId = object.getString("report_id");
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Debug.log("listsize=" + list.size());

        return list;
    }

    /**
     * Caches the two TextViews of a report row; stored as that row view's tag so a recycled view
     * skips findViewById.
     */
    private class HistoryItemHolder {
        TextView timeText;
        TextView idText;
    }

    private void logItems(ArrayList<ReportHistoryItem> items) {
        Debug.log("items =" + items.size());
        for (ReportHistoryItem item : items) {
            Debug.log("items =" + item.toString());
        }
    }

    /**
     * Calls showEmptyView on the owning activity when one is set.
     */
    public void refreshActivity() {
        if (activity != null) {
            activity.showEmptyView();
        }
    }

    /**
     * Out-of-range positions are ignored. Only displayItems changes, so a header whose last report
     * is removed stays until setReports runs again, and the list redraws only after
     * notifyDataSetChanged.
     */
    public void removeItem(int position) {
        if (displayItems == null || (!(displayItems.size() > 0)) || position < 0 || position >= displayItems.size()) {
            return;
        }
        displayItems.remove(position);
    }


    /**
     * Walks the reports in order and adds a header whenever a report's yyyyMM differs from the
     * previous report's. The header copies createTime and leaves reportId null. Reports from
     * months A, A, B give header, r1, r2, header, r3. Grouping relies on server order: months A,
     * B, A would produce three headers.
     */
    public void setReports(ArrayList<ReportHistoryItem> reports) {
        this.reportItems = reports;
        if (reportItems != null) {
            displayItems.clear();
        }
        SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyyMM");
        String lastYearMonth = null;
        for (ReportHistoryItem item : reportItems) {
            // lastYearMonth starts as null, so the first report always gets a header.
            if (!yearMonthFormat.format(item.createTime).equals(lastYearMonth)) {
                ReportHistoryItem monthItem = new ReportHistoryItem();
                monthItem.createTime = item.createTime;
                displayItems.add(monthItem);
            }
            displayItems.add(item);
            lastYearMonth = yearMonthFormat.format(item.createTime);
        }

        logItems(displayItems);
    }

    @Override
    public int getCount() {
        if (displayItems == null)
            return 0;

        // 仅当存在非月份分组的条目时才返回条目数
        for (ReportHistoryItem item : displayItems) {
            if ((item.reportId != null && !item.reportId.isEmpty()) || item.createTime == null) {
                return displayItems.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (displayItems == null)
            return null;

        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemHolder holder;
        ReportHistoryItem item;
        item = displayItems.get(position);
        if (item == null) {
            convertView = null;
        } else {

            // The same header test as in getCount: no reportId but a createTime.
            if ((item.reportId == null || item.reportId.isEmpty())
                    && item.createTime != null) {
                convertView = inflater.inflate(
                        AppResources.layout.report_history_group, null);
                SimpleDateFormat yearMonthFormat = new SimpleDateFormat(
                        "yyyy-MM");
                ((TextView) convertView
                        .findViewById(AppResources.id.txt_report_yearandmonth))
                        .setText(yearMonthFormat.format(item.createTime));
            } else {

                if (convertView != null && convertView.getTag() != null) {
                    holder = (HistoryItemHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(
                            AppResources.layout.report_history_item, null);
                    holder = new HistoryItemHolder();
                    holder.timeText = (TextView) convertView
                            .findViewById(AppResources.id.txt_report_time);
                    holder.idText = (TextView) convertView
                            .findViewById(AppResources.id.txt_report_id);
                    convertView.setTag(holder);
                }

                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");
                holder.timeText.setText(format.format(item.createTime));
                // The string resource is a format pattern that receives the report id.
                holder.idText.setText(String.format(convertView.getResources()
                        .getString(AppResources.string.str_report_history_id), item.reportId));
            }

        }
        return convertView;
    }
}

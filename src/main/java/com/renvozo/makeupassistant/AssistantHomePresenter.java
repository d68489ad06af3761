/*
 * Drives the assistant home screen by feeding scripted chat messages to the view one per second,
 * starting the face analysis and reporting its progress as integer statuses. handleAction turns
 * each action code into messages or a product list and pushes messages through enqueueMessages,
 * which a main-thread Handler drains via dispatchNextMessage. startAnalysis runs the local
 * analysis off the calling thread. For the Emma call type it then sends the skin report request,
 * either through a detector service that answers by local broadcast or through AssistantApi. Every
 * outcome ends in postStatus, which moves back to the main thread before touching the view, and
 * release stops pending posts and unregisters the receiver.
 */
package com.renvozo.makeupassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.analysis.AssistantPrefs;
import com.renvozo.makeupassistant.analysis.AssistantStatistics;
import com.renvozo.makeupassistant.analysis.GreetingTexts;
import com.renvozo.makeupassistant.api.AssistantApi;
import com.renvozo.makeupassistant.bean.AnalysisMaterialProduct;
import com.renvozo.makeupassistant.bean.ChatBean;
import com.renvozo.makeupassistant.bean.result.AssistantAnalysisResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.cache.ImageCache;
import com.renvozo.makeupassistant.skindetector.net.MTSeineSceneDetectorService;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorApi;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.net.callback.ErrorResponseBean;
import com.renvozo.makeupcore.net.callback.JsonResponseCallback;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.JsonUtils;
import com.renvozo.makeupcore.util.GsonUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI美妆管家首页
 */

public class AssistantHomePresenter extends BasePresenter<AssistantHomeContract.AssistantHomeView> {
    /**
     * Decides what startAnalysis does on success. Only action 6 sets it to Emma and nothing in
     * this class sets it back, so later analyses on the same presenter also request the skin
     * report.
     */
    private CallType callType = CallType.Others;

    /**
     * Stored only for callers through setNeedRefresh and getNeedRefresh; the presenter itself
     * never reads it.
     */
    private boolean needRefresh = false;

    /**
     * Created lazily on the first service-based request and registered once; release unregisters
     * it.
     */
    private LocalBroadcastReceiver localReceiver;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending chat messages in display order; enqueueMessages, dispatchNextMessage and release all
     * access it while holding the presenter's monitor.
     */
    private List<ChatBean> chatMessages = new ArrayList<>();

    /**
     * A single shared instance, so removeCallbacks can cancel the one pending drain before a new
     * one is posted.
     */
    private Runnable nextMessageTask = new Runnable() {
        @Override
        public void run() {
            dispatchNextMessage();
        }
    };

    /**
     * Static so the products can be read without a presenter. It returns null, not an empty list,
     * when there is no current result or the result has no SKUs, and otherwise returns the
     * result's own list.
     */
    public static List<AnalysisMaterialProduct> getRecommendedProducts() {
        if (AssistantAnalysisManager.getInstance().getCurrentAssistantResult() != null &&
                AssistantAnalysisManager.getInstance().getCurrentAssistantResult().getSkus() != null) {
            return AssistantAnalysisManager.getInstance().getCurrentAssistantResult().getSkus();
        }
        return null;
    }

    public AssistantHomePresenter(AssistantHomeContract.AssistantHomeView view) {
        super(view);
    }

    /**
     * Appends the messages and restarts the drain at once. Removing the pending task first keeps a
     * single drain chain alive, and posting without delay makes the next message appear
     * immediately instead of waiting out the rest of the one-second gap. For example, queuing the
     * four greeting messages shows them at about 0, 1, 2 and 3 seconds; the run at 4 seconds finds
     * the list empty and stops.
     */
    private void enqueueMessages(List<ChatBean> messages) {
        synchronized (this) {
            mainHandler.removeCallbacks(nextMessageTask);
            chatMessages.addAll(messages);
            mainHandler.post(nextMessageTask);
        }
    }

    /**
     * With useDias false this only reports errorCode as a failure. Otherwise, in AP mode the
     * request goes to MTSeineSceneDetectorService with the URL, head and body as string extras,
     * and the answer comes back to LocalBroadcastReceiver. Outside AP mode it goes through
     * AssistantApi and AnalysisResultCallback.
     */
    private void requestSkinAnalysis(boolean useDias, int errorCode) {
        if (useDias) {
            if (SkinDetectorPrefs.isApModeConnecting()) {
                if (localReceiver == null) {
                    localReceiver = new LocalBroadcastReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("meitu.seine.REQUEST_RESULTS");
                    // Registered with LocalBroadcastManager, so only the app's own service can
                    // deliver to this receiver.
                    LocalBroadcastManager.getInstance(BaseApplication.getApplication()).registerReceiver(localReceiver, intentFilter);
                }
                // LocalBroadcastReceiver rebuilds this same URL and ignores broadcasts whose url
                // extra differs, so the two must stay identical.
                String url = SkinDetectorApi.getApiBaseUrl().append("skin/skin_detect.json").toString();

                Intent intent = new Intent(BaseApplication.getApplication(), MTSeineSceneDetectorService.class);
                intent.putExtra("url", url);
                Map<String, String> parmes = new HashMap<>(2);
                String accessToken = AccountUtils.getAccessToken();
                Map<String, String> header = new HashMap<>(1);
                // The token header is added only when a token exists; without one, the head extra
                // encodes an empty map.
                if (!TextUtils.isEmpty(accessToken)) {
                    header.put("X-Access-Token", accessToken);
                }
                // If encoding fails, the trace is printed and this extra is left out, but the
                // service is still started.
                try {
                    intent.putExtra("head", JsonUtils.toJson(header).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The body holds a single skin_data field containing the extended JSON built by
                // the analysis manager.
                parmes.put("skin_data", AssistantAnalysisManager.getInstance().buildExtendJson());
                try {
                    intent.putExtra("body", JsonUtils.toJson(parmes).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BaseApplication.getApplication().startService(intent);

            } else {
                AssistantApi apiManager = new AssistantApi();
                apiManager.requestSkinDetect(new AnalysisResultCallback(this));
            }

        } else {
            handleFailure(errorCode);
        }

    }

    /**
     * Common end of every failed path: it counts the failure, logs the code and hands it to the
     * view as a status. The codes used here are the analysis error passed through from onError, 4
     * for a failed network request, and 5 for a missing or unreadable result.
     */
    private void handleFailure(int errorCode) {
        AssistantStatistics.reportAiFairSystemFailure();
        Debug.a("Debug_Facial_Feature", "ERROR CODE = " + errorCode);
        postStatus(errorCode);
    }

    /**
     * Runs on the main handler. It takes the head of the queue, shows it if a view is attached,
     * and schedules itself again one second later. The message is removed even when the view is
     * gone, so it is dropped rather than kept. An empty queue ends the chain until enqueueMessages
     * starts it again.
     */
    private void dispatchNextMessage() {
        synchronized (this) {
            if (!chatMessages.isEmpty()) {
                ChatBean messageToShow = chatMessages.remove(0);
                AssistantHomeContract.AssistantHomeView viewSafely = getView();
                if (viewSafely != null) {
                    viewSafely.showMessage(messageToShow);
                }
                mainHandler.postDelayed(nextMessageTask, 1_000); // 每1s显示一条消息
            }
        }
    }

    /**
     * Queued after detection completes. The second message passes true as an extra argument, and
     * the last one is a start-analysis marker with empty text.
     */
    private List<ChatBean> buildCompletionMessages() {
        List<ChatBean> messages = new ArrayList<>();
        messages.add(new ChatBean(ChatBean.TYPE_NORMAL, "好啦~你已经完成了所有检测"));
        messages.add(new ChatBean(ChatBean.TYPE_NORMAL, "正在努力的分析你的面部数据…", true));
        messages.add(new ChatBean(ChatBean.TYPE_START_ANALYSIS, ""));
        return messages;
    }

    private List<ChatBean> buildUpgradeMessages() {
        List<ChatBean> messages = new ArrayList<>();
        messages.add(new ChatBean(ChatBean.TYPE_NORMAL, "报告全面升级啦！请再测一次吧~"));
        return messages;
    }

    /**
     * First-visit introduction: three text lines followed by an option marker with empty text.
     */
    private List<ChatBean> buildGreetingMessages() {
        List<ChatBean> messages = new ArrayList<>();
        messages.add(new ChatBean(ChatBean.TYPE_NORMAL, "Hi~👏我是你的智能美妆管家"));
        messages.add(new ChatBean(ChatBean.TYPE_NORMAL, "左手化妆品，右手护肤品，保持美貌需要不断努力～"));
        messages.add(new ChatBean(ChatBean.TYPE_NORMAL, "开启分析，让我帮你管理颜值吧！"));
        messages.add(new ChatBean(ChatBean.TYPE_SHOW_OPTION, ""));
        return messages;
    }

    /**
     * Picks a random tip from the list for the current local hour: 5 to 11 morning, 12 to 18
     * afternoon, 19 and 20 evening, 21 to 23 bedtime, and 0 to 4 late night. Math.random() returns
     * a value below 1, so the cast index stays below the array length. For example, at hour 18 the
     * afternoon list is used, and with four tips a random value of 0.9 gives index 3.
     */
    private String pickTimeGreeting() {
        String greeting;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The leading zero makes 05 an octal literal, but its value is still 5.
        if (hour >= 05 && hour < 12) {
            int index = (int) (Math.random() * GreetingTexts.morningTips.length);
            greeting = GreetingTexts.morningTips[index];
        } else if (hour >= 12 && hour <= 18) {
            int index = (int) (Math.random() * GreetingTexts.afternoonTips.length);
            greeting = GreetingTexts.afternoonTips[index];
        } else if (hour > 18 && hour < 21) {
            int index = (int) (Math.random() * GreetingTexts.eveningTips.length);
            greeting = GreetingTexts.eveningTips[index];
        } else if (hour >= 21 && hour <= 23) {
            int index = (int) (Math.random() * GreetingTexts.bedtimeTips.length);
            greeting = GreetingTexts.bedtimeTips[index];
        } else {
            int index = (int) (Math.random() * GreetingTexts.lateNightTips.length);
            greeting = GreetingTexts.lateNightTips[index];
        }
        return greeting;
    }

    private String getCurrentDate() {
        // Month and day are not zero-padded, the trailing space is part of the returned text, and
        // a new formatter is built on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月d日 ", Locale.getDefault());
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Maps an action code from the view to chat output; unknown codes do nothing. Action 2 with
     * products is the only case that skips the message queue and calls the view directly.
     */
    public void handleAction(int action) {
        switch (action) {
            case 6: { // analysis requested from Emma
                this.callType = CallType.Emma;
                startAnalysis();
                break;
            }
            case 0: { // start
                // A user who already has a stored result gets a typing indicator and one
                // time-of-day greeting instead of the full introduction.
                if (hasAnalysisResult()) {
                    AssistantHomeContract.AssistantHomeView viewSafely = getView();
                    if (viewSafely != null) {
                        viewSafely.showTyping();
                    }
                    List<ChatBean> messages = new ArrayList<>();
                    String tip = pickTimeGreeting();
                    messages.add(new ChatBean(ChatBean.TYPE_NORMAL, tip));
                    enqueueMessages(messages);
                } else {
                    enqueueMessages(buildGreetingMessages());
                }
                break;
            }
            case 1: { // detection completed
                // The typing indicator is switched on before the completion messages are queued.
                AssistantHomeContract.AssistantHomeView viewSafely = getView();
                if (viewSafely != null) {
                    viewSafely.setTyping(true);
                }
                enqueueMessages(buildCompletionMessages());
                break;
            }
            case 2: { // recommended products
                List<AnalysisMaterialProduct> products = getRecommendedProducts();
                // A null list and an empty list get the same fallback text, which is queued like
                // any other message.
                if (products == null || products.isEmpty()) {
                    List<ChatBean> messages = new ArrayList<>();
                    messages.add(new ChatBean(ChatBean.TYPE_NORMAL, com.renvozo.library.util.res.ResourceDirs.getString(R.string.assistant_home_no_recommend_product)));
                    enqueueMessages(messages);
                    break;
                }
                AssistantHomeContract.AssistantHomeView viewSafely = getView();
                if (viewSafely != null) {
                    viewSafely.showProducts(products);
                }
                break;
            }
            case 3: { // date tip
                List<ChatBean> messages = new ArrayList<>();
                messages.add(new ChatBean(ChatBean.TYPE_TIME, getCurrentDate()));
                enqueueMessages(messages);
                break;
            }
            case 4: { // report upgraded
                enqueueMessages(buildUpgradeMessages());
                break;
            }
            case 5: { // no report yet
                List<ChatBean> messages = new ArrayList<>();
                messages.add(new ChatBean(ChatBean.TYPE_NORMAL, "还没生成过报告，请先进行面部检测吧～"));
                enqueueMessages(messages);
                break;
            }
            default:
                break;
        }
    }

    public void setNeedRefresh(boolean isNeedRefresh) {
        this.needRefresh = isNeedRefresh;
    }

    /**
     * Can be called from the background analysis thread, because the view is touched only inside
     * the posted runnable. That runnable looks the view up when it runs and skips it if none is
     * attached.
     */
    public void postStatus(final int status) {
        // deliver the status to the view on the main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AssistantHomeContract.AssistantHomeView viewSafely = getView();
                if (viewSafely != null) {
                    viewSafely.showStatus(status);
                }
            }
        });
    }

    public boolean getNeedRefresh() {
        return needRefresh;
    }

    /**
     * Runs on AsyncRunner; status 0 is posted first, and 100 once a result is ready. The analysis
     * uses the back bitmap from ImageCache. On success, the Emma call type continues to the skin
     * report request while other types finish with 100 at once; on error, the code reaches
     * handleFailure through requestSkinAnalysis with useDias false.
     */
    public void startAnalysis() {
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                postStatus(0);
                AssistantAnalysisManager.startAnalysis(ImageCache.getInstance().getBackBitmap(), new AssistantAnalysisManager.AnalysisCallback() {
                    @Override
                    public void onSuccess() {
                        Debug.a("AssistantHomePresenter", "callFrom = " + callType);
                        if (callType == CallType.Emma) {
                            requestSkinAnalysis(true, 0);
                        } else {
                            postStatus(100);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errorCode) {
                        requestSkinAnalysis(false, errorCode);
                    }
                });
            }
        });

    }

    /**
     * Clears the queue under the same lock the drain uses, then removes every pending post on the
     * main handler, including queued statuses and the next message.
     */
    public void release() {
        synchronized (this) {
            chatMessages.clear();
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).unregisterReceiver(localReceiver);
        }
    }

    public boolean isAnalysisReady() {
        return AssistantAnalysisManager.getInstance().isSkinReportEmpty();
    }

    /**
     * True whenever the analysis manager holds a current result, whatever that result contains.
     */
    public boolean hasAnalysisResult() {
        return AssistantAnalysisManager.getInstance().getCurrentAssistantResult() != null;
    }

    public void resetTips() {
        AssistantPrefs.setShareKeywordIndex(-1);
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep the presenter
     * alive. If the presenter has been collected, the result is still saved but no status is
     * posted.
     */
    private static class AnalysisResultCallback extends JsonResponseCallback<AssistantAnalysisResult> {

        private WeakReference<AssistantHomePresenter> presenterWeakReference;

        public AnalysisResultCallback(AssistantHomePresenter presenter) {
            this.presenterWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String raw) {
            super.onSuccess(statusCode, headers, raw);
        }

        @Override
        public void onSuccess(AssistantAnalysisResult assistantAnalysisResult) {
            super.onSuccess(assistantAnalysisResult);
            Debug.a("Debug_Facial_Feature", "" + assistantAnalysisResult);
            if (assistantAnalysisResult != null) {
                // Stamps the result with the receive time in whole seconds; for example, 12_345 ms
                // becomes 12.
                assistantAnalysisResult.setCreate_time(System.currentTimeMillis() / 1_000);
                // Saved as a temporary result tagged Emma before the presenter is checked.
                AssistantAnalysisManager.getInstance().saveTempAnalysisResult(assistantAnalysisResult, CallType.Emma);
                if (presenterWeakReference != null) {
                    AssistantHomePresenter presenter = presenterWeakReference.get();
                    if (presenter != null) {
                        presenter.postStatus(100);
                    }
                }
            } else {
                if (presenterWeakReference != null) {
                    AssistantHomePresenter presenter = presenterWeakReference.get();
                    if (presenter != null) {
                        presenter.handleFailure(5);
                    }
                }
            }
        }

        @Override
        public void onFailure3(ErrorResponseBean errorResponseBean) {
            super.onFailure3(errorResponseBean);
            Debug.a("Debug_Facial_Feature", errorResponseBean.toString());
            if (presenterWeakReference != null) {
                AssistantHomePresenter presenter = presenterWeakReference.get();
                if (presenter != null) {
                    presenter.handleFailure(4);
                }
            }
        }
    }

    /**
     * A non-static inner class, so it can post statuses straight to this presenter. For a true
     * result it parses the response field of the JSON in the content extra. A false result, a
     * JSONException or a null parse all end in failure code 5.
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result = intent.getBooleanExtra("result", false);
            Debug.a("SkinDetectorTag", "广播报告请求结果 ：" + result);
            String url = SkinDetectorApi.getApiBaseUrl().append("skin/skin_detect.json").toString();
            String urlIntent = intent.getStringExtra("url");

            if (!url.equals(urlIntent)) {
                return;
            }
            if (result) {
                String resultString = intent.getStringExtra("content");
                AssistantAnalysisResult assistantAnalysisResult = null;
                try {
                    assistantAnalysisResult = GsonUtils.fromJson(new JSONObject(resultString).getString("response"), AssistantAnalysisResult.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (assistantAnalysisResult != null) {
                    // Same timestamp and save as the network callback, so both request paths leave
                    // the manager in the same state.
                    assistantAnalysisResult.setCreate_time(System.currentTimeMillis() / 1_000);
                    AssistantAnalysisManager.getInstance().saveTempAnalysisResult(assistantAnalysisResult, CallType.Emma);
                    postStatus(100);
                } else {
                    handleFailure(5);
                }
            } else {
                handleFailure(5);
            }
        }
    }

    /**
     * Only Emma is compared against in this class; Others is the presenter's default.
     */
    public enum CallType {
        Emma,
        Seine,
        Others
    }
}

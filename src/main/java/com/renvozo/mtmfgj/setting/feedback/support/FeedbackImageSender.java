package com.renvozo.mtmfgj.setting.feedback.support;

import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.makeupcore.bean.Chat;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.mtmfgj.api.FeedbackInfo;
import com.renvozo.mtmfgj.api.SuggestApi;
import com.renvozo.library.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a feedback picture, one at a time: the file is uploaded, then a feedback message carrying
 * the picture's URL is submitted. The chat row follows along as EventBus events: upload state 1
 * when it starts, 2 when done (chatFail tells whether it failed; on success its content becomes the
 * picture's URL).
 */
public class FeedbackImageSender {

    private static final String UPLOAD_URL = "https://api.example/suggest/upload";
    private static final String UPLOAD_URL_TEST = "https://pre-api.example/suggest/upload";

    private static ExecutorService executor;

    public static synchronized void init() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static void send(final String path, final String contact, final Chat chat, final Long productId) {
        init();
        chat.setUploadState(1);
        EventBus.getDefault().post(chat);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String url = upload(path);
                if (TextUtils.isEmpty(url)) {
                    chat.setChatFail(true);
                } else {
                    chat.setChatFail(false);
                    chat.setContent(url);
                    submit(url, contact, productId);
                }
                chat.setUploadState(2);
                EventBus.getDefault().post(chat);
            }
        });
    }

    /**
     * @return the URL the server keeps the picture under, or null when the upload failed
     */
    static String upload(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(AppConfig.isForTester() ? UPLOAD_URL_TEST : UPLOAD_URL);
        request.addFileParam("file", file);
        try {
            HttpResponse response = GraceHttpClient.getInstance().execute(request);
            String body = response.getStatusCode() == 200 ? response.getBodyString() : null;
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            String url = new JSONObject(body).optString("url");
            return TextUtils.isEmpty(url) ? null : url;
        } catch (Exception e) {
            return null;
        }
    }

    static void submit(String imageUrl, String contact, Long productId) {
        FeedbackInfo feedback = new FeedbackInfo();
        feedback.fillDeviceInfo();
        feedback.setContact(contact);
        feedback.setImage(imageUrl);
        feedback.setContent("");
        if (productId != null && productId > 0) {
            feedback.setLabelId(29);
            feedback.setLog(String.valueOf(productId));
        } else {
            feedback.setLog(FeedbackRequestInfo.buildInfo(BaseApplication.getApplication()));
        }
        new SuggestApi().submitSuggestion(feedback, null);
    }
}

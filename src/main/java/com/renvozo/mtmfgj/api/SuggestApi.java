/*
 * Talks to the feedback service. fetchSuggestions pages through chat messages and official
 * replies, and submitSuggestion posts a FeedbackInfo as form parameters. Both methods switch to
 * the pre-release host when AppConfig.isForTester is true. They attach the account access token as
 * an X-Access-Token header only when it is non-empty, and both send as POST through the inherited
 * requestWithHeaders.
 */
package com.renvozo.mtmfgj.api;

import android.text.TextUtils;

import com.renvozo.makeupcore.bean.Chat;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.makeupcore.util.RequestParams;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.push.outerpush.OuterPushCache;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

import java.util.HashMap;

/**
 * 意见反馈接口
 */
public class SuggestApi extends BaseApiRequest {

  /**
   * 获取聊天以及官方回复信息
   *
   * @param lastId 最后一个聊天ID,传负数时不传该参数
   */
  public void fetchSuggestions(float lastId, DialogRequestCallback<Chat> callback) {
    String url = "https://api.example/suggest/data";
    UrlParams params = new UrlParams();
    params.put("uid", UserCenterBridge.getAccountUid());
    params.put("ver", "1");
    params.put("token", OuterPushCache.getToken(MakeupApplication.getApplication()));
    params.put("softid", 2);
    params.put("pernum", 20);

    // A negative lastId such as -1 leaves lastid out of the request, while zero and any positive
    // value are sent.
    if (lastId >= 0) {
      params.put("lastid", lastId);
    }
    if (AppConfig.isForTester()) {
      url = "https://pre-api.example/suggest/data";
    }

    // Capacity 1 matches the single optional header; with no access token the map stays empty and
    // is still passed.
    HashMap<String, String> headerParams = new HashMap<>(1);
    if (!TextUtils.isEmpty(AccountUtils.getAccessToken())) {
      headerParams.put("X-Access-Token", AccountUtils.getAccessToken());
    }
    requestWithHeaders(url, headerParams, params, null, "POST", callback);
  }

  /**
   * 发送反馈信息
   *
   * @param feedbackInfo 反馈信息model
   * @param callback 回调
   */
  public void submitSuggestion(FeedbackInfo feedbackInfo, DialogRequestCallback<Chat> callback) {
    UrlParams params = new UrlParams();
    // uid is sent only while the account session is valid; otherwise the parameter is omitted.
    if (UserCenterBridge.accountIsSessionValid()) {
      params.put("uid", UserCenterBridge.getAccountUid());
    }
    String token = OuterPushCache.getToken(MakeupApplication.getApplication());
    // time stays null when a push token exists, so the token is sent; when the token is empty, the
    // current epoch milliseconds are sent in its place.
    String time = null;
    if (TextUtils.isEmpty(token)) {
      time = String.valueOf(System.currentTimeMillis());
    }
    PushChannel pushChannel = MeituPush.getPushChannel(MakeupApplication.getApplication());
    // A missing push channel sends cid 0.
    params.put("cid", (pushChannel == null ? 0 : pushChannel.getPushChannelId()));
    params.put("token", (TextUtils.isEmpty(time) ? token : time));
    params.put("softid", feedbackInfo.getSoftId());
    params.put("ver", "1");
    params.put("version", feedbackInfo.getVersion());
    params.put("device", feedbackInfo.getDevice());
    params.put("equipment", feedbackInfo.getEquipment());
    params.put("osversion", feedbackInfo.getOsVersion());
    params.put("contact", feedbackInfo.getContact());
    params.put("channel", feedbackInfo.getChannel());
    params.put("content", feedbackInfo.getContent());
    params.put("log", feedbackInfo.getLog());
    params.put("image", feedbackInfo.getImage());
    params.put("uname", feedbackInfo.getUname());
    // Only label id 29 is forwarded; every other value is dropped from the request.
    if (feedbackInfo.getLabelId() == 29) {
      params.put("label_id", feedbackInfo.getLabelId());
    }

    String url = "https://api.example/suggest/submit";
    if (AppConfig.isForTester()) {
      // Tester builds also mark the submission with istest=1, in addition to switching the host.
      params.put("istest", 1);
      url = "https://pre-api.example/suggest/submit";
    }
    // RequestParams adds its device fields last, after the feedback fields and the tester flag.
    RequestParams.addDeviceInfo(params);

    HashMap<String, String> headerParams = new HashMap<>(1);
    if (!TextUtils.isEmpty(AccountUtils.getAccessToken())) {
      headerParams.put("X-Access-Token", AccountUtils.getAccessToken());
    }

    requestWithHeaders(url, headerParams, params, null, "POST", callback);
  }
}

/*
 * Turns a string HTTP response into typed callbacks. Only status 200 is parsed; any other status
 * goes to onFailure3. Parsing first checks the meta object for a non-zero code. It then takes the
 * response member of the root and delivers it as one T through onSuccess and onSuccessWithExtra,
 * or as a list through onSuccessList when it is an array. Transport errors arrive in onError and
 * also end in onFailure3.
 */
package com.renvozo.makeupcore.net.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.AppResources;
import com.renvozo.makeupcore.bean.BaseRequestMessageBean;
import com.renvozo.makeupcore.net.HttpLogger;
import com.renvozo.makeupcore.util.GsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 具备指定解析T类型返回的callback
 */
public abstract class JsonResponseCallback<T> extends StringResponseCallback {

    private static final String TAG = JsonResponseCallback.class.getSimpleName();
    /**
     * Stays null when the subclass is not parameterized directly; a null type makes
     * onResponseSuccess hand over the raw root text, as it does for String.
     */
    private Type dataType;
	private JsonDeserializer responseDeserializer;
	/**
	 * When non-null, the whole root is deserialized into T, and every later step, including
	 * extra_response, is skipped.
	 */
	private JsonDeserializer rootDeserializer;

	/**
     * 默认构造，服务端返回数据使用Gson解析
     */
    public JsonResponseCallback() {
		this(null);
    }

    /**
     * 构造
     * @param responseDeserializer 自定义解析服务端返回数据
     */
    public JsonResponseCallback(JsonDeserializer responseDeserializer) {
        this.responseDeserializer = responseDeserializer;
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            this.dataType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        } else {
            this.dataType = null;
        }


    }

    /**
     * 告诉哪些响应是成功的，在此做处理，网络请求只负责返回数据，处理返回数据的交给回调
     */
    @Override
    public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {
        HttpLogger.logInfo(getRequest().getUrl(), response);

        if (200 == statusCode) {
            onResponseSuccess(response);
        } else {
            ErrorResponseBean errorBean = new ErrorResponseBean();
            errorBean.setCode(statusCode);
            errorBean.setMsg(ResourceDirs.getString(AppResources.string.error_network));
            onFailure3(errorBean);
        }
    }

    private void onResponseSuccess(String response) {
        JsonElement root;
        try {
            root = new JsonParser().parse(response);
        } catch (Exception e) {
            e.printStackTrace();
            // Unparseable text becomes an empty object, which has no meta and no response member,
            // so it ends as onSuccess(null).
            root = new JsonObject();
        }
		// 统一错误处理
		if (root.isJsonObject() && root.getAsJsonObject().has("meta")) {
			// A meta code other than 0 stops here with that code and message; code 0, or a meta
			// that parses to null, lets parsing go on.
			BaseRequestMessageBean requestMessageBean = GsonUtils.fromJson(root.getAsJsonObject().get("meta").toString(), BaseRequestMessageBean.class);
			if (requestMessageBean != null) {
				if (requestMessageBean.getCode() != 0) {
					ErrorResponseBean errorBean = new ErrorResponseBean();
					errorBean.setCode(requestMessageBean.getCode());
					errorBean.setMsg(requestMessageBean.getMsg());
					onFailure3(errorBean);
					return;
				}
			}
		}

        if (rootDeserializer != null) {
            Gson rootGson = new GsonBuilder().registerTypeAdapter(dataType, rootDeserializer).create();
            onSuccess(rootGson.fromJson(root, dataType));
            return;
        }

		JsonObject extraResponseElement = null;
		if (root.isJsonObject() && root.getAsJsonObject().has("extra_response")
				&& root.getAsJsonObject().get("extra_response").isJsonObject()) {
			// extra_response is used only when it is an object; any other value leaves it
			// null.
			extraResponseElement = root.getAsJsonObject().get("extra_response").getAsJsonObject();
		}

		JsonElement responseElement = null;
        if (root.isJsonObject() && root.getAsJsonObject().has("response")) {
            responseElement = root.getAsJsonObject().get("response");
        }

		try {
			// Checked first, so a missing or null response member gives null to both hooks even
			// when T is String.
			if (TextUtils.isEmpty(response) || null == responseElement || responseElement.isJsonNull()) {
				// 返回为空
                onSuccess(null);
				onSuccessWithExtra(null, extraResponseElement);

			} else if (null != responseDeserializer) {
				// 自定义解析
				Gson responseGson = new GsonBuilder().registerTypeAdapter(dataType, responseDeserializer).create();
				T result = responseGson.fromJson(responseElement, dataType);
                onSuccess(result);
				onSuccessWithExtra(result, extraResponseElement);

            } else if (null == dataType || dataType.equals(String.class)) { // 泛型为string，返回原始数据
				// With T as String or unknown, the whole root text is delivered, meta and
				// extra_response included, not only the response member.
				onSuccess((T) root.toString());
				onSuccessWithExtra((T) root.toString(), extraResponseElement);

            } else if (null == root) { // 返回null现象
                onSuccess(null);
				onSuccessWithExtra(null, extraResponseElement);

            } else if (responseElement.isJsonArray()) { // json数组
                // Each element is parsed on its own, and null results are dropped. The list goes
                // only to onSuccessList, so onSuccess and onSuccessWithExtra are not called.
                JsonArray jsonArray = responseElement.getAsJsonArray();
                ArrayList<T> list = new ArrayList<T>();
                for (int i = 0; i < jsonArray.size(); i += 1) {
                    T obj = (T) GsonUtils.fromJson(jsonArray.get(i), dataType);
                    if (null != obj) {
                        list.add(obj);
                    }
                }
				// 返回列表数据,不回调extra_response
                onSuccessList(list);

            } else {
				// json对象
				T object = (T) GsonUtils.fromJson(responseElement, dataType);
				onSuccess(object);
				onSuccessWithExtra(object, extraResponseElement);
            }
		} catch (Exception e) {
			Debug.b(e);
            ErrorResponseBean errorBean = new ErrorResponseBean();
            // Any exception above, including one thrown by a subclass's onSuccess,
            // onSuccessWithExtra or onSuccessList, becomes code -100 with the unknown-error text.
            errorBean.setCode(-100);
			errorBean.setMsg(ResourceDirs.getString(AppResources.string.request_error_unknown));
			onFailure3(errorBean);
			return;
		}

    }

    /**
     * 返回的JsonElement不为null
     *
     * @param data 数据
     */
    public void onSuccess(T data){
    }

	/**
	 * 返回的JsonElement不为null
	 *
	 * @param data 数据
	 * @param extraResponseElement extra_response节点
	 */
	public void onSuccessWithExtra(T data, JsonObject extraResponseElement) {
	}

    /**
     * 返回json为数组
     *
     * @param list 数据
     */
    public void onSuccessList(ArrayList<T> list){
    }

    /**
     * By default this only logs; subclasses override it to act on failures from a bad status, a
     * meta code, parsing or the network.
     */
    public void onFailure3(ErrorResponseBean errorBean) {
        Debug.e(TAG, "handleResponseFailure : " + errorBean);
    }

    @Override
    public void onError(HttpRequest request, Exception error) {
        HttpLogger.logError(request.getUrl(), error);
        ErrorResponseBean errorBean = new ErrorResponseBean();
        // No code is set here; the failure carries the request URL, the exception and the network
        // error text.
        errorBean.setRequest_uri(request.getUrl());
        errorBean.setException(error);
        errorBean.setMsg(ResourceDirs.getString(AppResources.string.error_network));
        onFailure3(errorBean);

    }

}

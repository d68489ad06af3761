package com.renvozo.iap.core.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Carries one wallet request (its parameters mReq and path) and turns the server's answer into the
 * callback's calls on the main thread. An answer is a JSON object; a non-zero "code" (or
 * "error_code") is an error with its "msg"; otherwise "data" (or "response", or the whole answer)
 * is read as the callback's type (String keeps the JSON text).
 */
public class RequestSubcriber<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final HashMap<String, String> mReq;
    public final String mPath;
    private final Context context;
    private final SimpleHttpResultCallback<T> callback;
    private final boolean showLoading;
    private final String loadingText;
    private ProgressDialog loadingDialog;

    public RequestSubcriber(Context context, SimpleHttpResultCallback<T> callback, HashMap<String, String> params,
                            String path) {
        this(context, callback, params, false, null, path);
    }

    public RequestSubcriber(Context context, SimpleHttpResultCallback<T> callback, HashMap<String, String> params,
                            boolean showLoading, String loadingText, String path) {
        this.context = context;
        this.callback = callback;
        this.mReq = params == null ? new HashMap<String, String>() : params;
        this.showLoading = showLoading;
        this.loadingText = loadingText;
        this.mPath = path;
    }

    public void onStart() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
                    loadingDialog = ProgressDialog.show(context, null, loadingText);
                }
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
    }

    public void onResponse(final String body) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (callback == null) {
                    return;
                }
                T result;
                try {
                    JsonElement root = new JsonParser().parse(body);
                    if (root.isJsonObject()) {
                        JsonObject object = root.getAsJsonObject();
                        int code = object.has("code") ? object.get("code").getAsInt()
                                : object.has("error_code") ? object.get("error_code").getAsInt() : 0;
                        if (code != 0) {
                            String msg = object.has("msg") ? object.get("msg").getAsString() : "";
                            callback.onApiError(new ApiException(code, msg));
                            return;
                        }
                        if (object.has("data")) {
                            root = object.get("data");
                        } else if (object.has("response")) {
                            root = object.get("response");
                        }
                    }
                    result = read(root);
                } catch (RuntimeException e) {
                    callback.onError(e);
                    return;
                }
                callback.onNext(result);
            }
        });
    }

    public void onFailure(final Throwable e) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T read(JsonElement element) {
        Type type = resultType();
        if (type == null || type == String.class) {
            return (T) (element.isJsonPrimitive() ? element.getAsString() : element.toString());
        }
        return new Gson().fromJson(element, type);
    }

    private Type resultType() {
        if (callback == null) {
            return null;
        }
        Type superType = callback.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return null;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (RuntimeException ignored) {
                // the screen has gone
            }
            loadingDialog = null;
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}

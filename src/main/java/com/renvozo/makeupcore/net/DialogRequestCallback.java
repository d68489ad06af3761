/*
 * Parses a response body on the thread that calls onComplete and turns it into an ErrorBean, one T
 * or a list of T. Each outcome is reported twice: first to a background hook (onApiError,
 * onParsed, onParsedList or onException), then through a main-looper Handler to the matching
 * main-thread hook. Constructors given a FragmentManager call onBeforeRequest and post a progress
 * dialog. parseResponse ends every run by posting the dialog's dismissal and calling
 * onRequestFinished. T is read from the direct generic superclass, so a subclass must give a
 * concrete class as the type argument.
 */
package com.renvozo.makeupcore.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.dialog.CommonProgressDialogFragment;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 网络请求回调,请求期间显示进度对话框
 */
public abstract class DialogRequestCallback<T> extends ApiCallback {

    private static final String TAG = BaseApiRequest.logTag;

    private String requestTag = "";

    private String requestUrl = "";

    private FragmentManager fragmentManager;

    private DialogFragment progressDialog;

	private boolean cancelable = false;

	/**
	 * Set by dismissProgress and checked by showProgress, so the dialog is not opened again once
	 * dismissProgress has run.
	 */
	private boolean dismissed;

    // what: 0 业务错误, 1 对象结果, 2 列表结果, 3 异常
    Handler handler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper. For codes 1 and 2, arg1 carries the HTTP status, and obj is
        // cast back to the type that parseResponse sent with that code.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    onResultMain(msg.arg1, (T) msg.obj);
                    break;
                case 2:
                    onResultListMain(msg.arg1, (ArrayList<T>) msg.obj);
                    break;
                case 0:
                    onApiErrorMain((ErrorBean) msg.obj);
                    break;
                case 3:
                    onExceptionMain((APIException) msg.obj);
                    break;
	            default:
		            break;
            }
        }
    };

    public DialogRequestCallback() {
    }

    public DialogRequestCallback(FragmentManager fragmentManager) {
        this();
        this.fragmentManager = fragmentManager;
        // Starts the dialog flow inside the constructor, so an onBeforeRequest override runs
        // before the subclass's own field initializers and sees their default values.
        getRequest();
    }

    public DialogRequestCallback(String url, FragmentManager fragmentManager) {
        this();
        this.requestUrl = url;
        this.fragmentManager = fragmentManager;
        getRequest();
    }

    public void onBeforeRequest() {
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
        Debug.c(TAG, "[" + this.requestTag + "] onStartRequest - ");
    }

    /**
     * 接收到解析下来的服务端数据,源数据string解析到了对应的java对象,且空引用为false后回调
     * 该回调在后台线程
     * @param resultBean 服务端数据的实体表示
     */
    public void onParsed(int statusCode, @NonNull T resultBean) {

    }

    /**
     * 接收到解析下来的服务端数据,源数据是JSONArray,解析到了ArrayList Java对象数组
     * 该回调在后台线程
     *
     * @param resultBeanList 服务端数据的实体表示
     */
    public void onParsedList(int statusCode, @NonNull ArrayList<T> resultBeanList) {
    }

    public void onRequestFinished() {

    }

    /**
     * 主线程,主线程回调时,后台线程已经解析JSON完成相应的逻辑已处理<br>
     * 可以适当的处理界面更新
     *
     * @param resultBean 服务端数据的实体表示
     */
    public void onResultMain(int statusCode, @NonNull T resultBean) {

    }

    /**
     * 主线程回调
     * 解析到了是ArrayList类型数据
     *
     * @param resultBeanList 服务端数据的实体表示
     */
    public void onResultListMain(int statusCode, @NonNull ArrayList<T> resultBeanList) {

    }

    /**
     * 后台线程回调,服务端返回的ErrorBean业务错误,这里的不含HTTP错误
     */
    public void onApiError(ErrorBean errorBean) {

    }

    /**
     * 后台线程回调
     * 其他类型错误异常
     */
    public void onException(APIException e) {

    }

    public void onApiErrorMain(ErrorBean errorBean) {

    }

    public void onExceptionMain(APIException exception) {

    }

    @Override
    public void onComplete(int responseCode, Object responseBody) {
        // The body must be a String, because it is cast before parsing.
        parseResponse(responseCode, (String) responseBody);
    }

    private boolean isTokenInvalid(ErrorBean errorBean) {
        // True only for error_code 10109; parseResponse then logs the account out before
        // delivering the error.
        return errorBean != null && errorBean.getError_code() == 10109;
    }

    private void getRequest() {
        onBeforeRequest();
        getCallback();
    }

    private void getCallback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    /**
     * Runs on the main thread. A dialog kept from an earlier show is dismissed if it is still
     * added, then shown again. Otherwise a new one is added with commitAllowingStateLoss, so the
     * commit also works after the activity has saved its state. With no FragmentManager nothing is
     * shown.
     */
    private void showProgress() {
    	if(dismissed)
    		return;

        if (progressDialog != null) {
            if (progressDialog.isAdded()) {
                progressDialog.dismiss();
            }
            try {
                progressDialog.show(fragmentManager, "CommonProgressDialogFragment");
            } catch (Exception ignore) {

            }

        } else if (fragmentManager != null) {
			progressDialog = CommonProgressDialogFragment.newInstance();
	        progressDialog.setCancelable(cancelable);
	        try {
		        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		        fragmentTransaction.add(progressDialog, "CommonProgressDialogFragment");
		        fragmentTransaction.commitAllowingStateLoss();
	        } catch (Exception e) {
		        Debug.b(e);
	        }
        }
    }

    private void postDismissProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }

    private void dismissProgress() {
        if (fragmentManager != null) {
            try {
                // Applies the add that showProgress queued first, so the isAdded check below sees
                // that dialog.
                fragmentManager.executePendingTransactions();
            } catch (Exception ignore) {
            	Debug.d(TAG, ignore);
            }

            if (progressDialog != null && progressDialog.isAdded()) {
                try {
                    progressDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
	        // Set only when a FragmentManager exists. This method can run twice per request,
	        // because error paths post a dismissal from onException and again from the finally
	        // block; each run checks isAdded again.
	        dismissed = true;
        }
    }

    public void parseResponse(int responseCode, String responseString) {

        try {
            // Statuses 401 to 999 go straight to the network-error path. For example, 404 goes
            // there, while 400 and 200 fall through to body parsing.
            if (responseCode > 400 && responseCode < 1000) {
                onException(responseCode, responseString, APIException.ERROR_NET);
                return;
            }
            Gson gson = GsonManager.getInstance().getGson();
            // 判断是否是错误返回
            ErrorBean errorBean = null;
            // Gson tries to read an ErrorBean only when both quoted words appear in the body;
            // otherwise errorBean stays null.
            if (!TextUtils.isEmpty(responseString) && responseString.contains("\"error\"")
                    && responseString.contains("\"error_code\"")) {
                try {
                    errorBean = gson.fromJson(responseString, ErrorBean.class);
                } catch (JsonSyntaxException ignore) {
                    // Not shaped as an error object; parsed below as a normal result.
                }
            }
            if (errorBean != null) {
                // 错误返回
                // Detection is by substring, so both quoted words only need to appear somewhere in
                // the text.
                errorBean.setStatusCode(responseCode);
                Debug.a(TAG, "[" + requestTag + "] onAPIError - error:\r\n" + errorBean);
                if (isTokenInvalid(errorBean)) {
                    UserCenterBridge.accountLogout();
                }
                onApiError(errorBean);
                // Code 0 carries the ErrorBean to onApiErrorMain; the status travels inside the
                // bean, not in arg1.
                handler.obtainMessage(0, errorBean).sendToTarget();
            } else {// 数据解析是对象类型
                // Reads T from the class that directly extends this one; for example, an anonymous
                // subclass of DialogRequestCallback<Foo> yields Foo. The cast to Class means T
                // must be a plain class, not a parameterized type.
                ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
                Type entityType = type.getActualTypeArguments()[0];
                Class<T> cls = (Class<T>) entityType;
                T t = null;
                try {

                    t = gson.fromJson(responseString, cls);

                    // Gson returns null for an empty or blank body, which is reported as a
                    // data-analysis error.
                    if (t == null || t.getClass() == null) {
                    	onException(responseCode, responseString, APIException.ERROR_DATA_ANALYSIS);
                        return;
                    }
                    Debug.a(TAG, "[" + requestTag + "] onComplete[" + responseCode + "] - " + t.toString());

                    onParsed(responseCode, t);
                    // Code 1 sends the object to onResultMain with the status in arg1, after
                    // onParsed has already returned on this thread.
                    Message msg = handler.obtainMessage(1, t);
                    msg.arg1 = responseCode;
                    msg.sendToTarget();

                } catch (JsonSyntaxException jsonSyntaxException) { // json解析遇到错误,可能是因为解析数组类型
                    try {
                        // A JSON array body fails the object parse above and lands here. Each
                        // element's text is parsed into T on its own, and elements that parse to
                        // null are dropped; for [{...},null] the list holds one item.
                        JSONArray array = new JSONArray(responseString);
                        ArrayList<T> tList = new ArrayList<T>();

                        // An empty array is still delivered, as an empty list, to onParsedList and
                        // onResultListMain.
                        if (array.length() == 0) {
                            Debug.a(TAG, "[" + requestTag + "] onComplete[" + responseCode + "] ArrayList - empty");
                        } else {

                            for (int i = 0; i < array.length(); i++) {

                                t = gson.fromJson(array.getString(i), cls);

                                if (t == null || t.getClass() == null) {
                                    continue;
                                }
                                Debug.a(TAG, "[" + requestTag + "] onComplete[" + responseCode + "] - item-" + i + "-" + t.toString());
                                tList.add(t);
                            }
                            Debug.a(TAG, "[" + requestTag + "] onComplete[" + responseCode + "] ArrayList - " + tList.getClass().getSimpleName() + ": list.size()=" + tList.size());
                        }
                        onParsedList(responseCode, tList);
                        Message msg = handler.obtainMessage(2, tList);
                        msg.arg1 = responseCode;
                        msg.sendToTarget();

                    } catch (Exception jsonException) {
                        Debug.b(jsonException);
		                // Text that is neither a T object nor an array of T ends here as a
		                // data-analysis error.
		                onException(responseCode, responseString, APIException.ERROR_DATA_ANALYSIS);
                    }

                } catch (Exception e) {
                    Debug.b(e);
	                // Any other failure in this block, including one thrown by an onParsed
	                // override, is reported as a server exception. Failures inside onParsedList
	                // are caught above as data-analysis errors.
	                onException(responseCode, responseString, APIException.ERROR_SERVER_EXCEPTION);
                }
            }
        } finally {
            // Runs on every path, including the early returns, so the dismiss is always posted and
            // onRequestFinished always called.
            postDismissProgress();
            onRequestFinished();
        }
    }

    @Override
    public void onException(int errorCode, String errorText, String exceptionCode) {
        Debug.b(TAG, "[" + requestTag + "] onException - errorType="
                + exceptionCode + " statusCode=" + errorCode + " text=" + errorText);
        APIException exception = new APIException(errorCode, errorText, exceptionCode);
        onException(exception);
        handler.obtainMessage(3, exception).sendToTarget();
        postDismissProgress();
    }

}

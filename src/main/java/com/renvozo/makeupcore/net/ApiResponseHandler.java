/*
 * Turns a raw HTTP result string into typed callbacks. onComplete forwards to handleResponse,
 * which maps some status codes to a network error and otherwise parses the body with Gson into the
 * subclass's type argument, then branches on the meta code. The hooks onDataReceived, onMetaError
 * and onErrorReceived run on the calling thread, while onSuccess, onError and onApiError arrive
 * later through a main-looper Handler. Each outcome posts a dialog dismissal to the main thread,
 * and onFinish runs last on the calling thread, possibly before the main-thread callbacks.
 */
package com.renvozo.makeupcore.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.renvozo.library.util.Debug.Debug;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ApiResponseHandler<T extends BaseResponse> extends ApiCallback {

	private static final String TAG = BaseApiRequest.logTag;

	private String requestTag = "";

	private String errorTag = "";

	private FragmentManager fragmentManager;

	private DialogFragment loadingDialog;

    private boolean cancelled = false;
    private boolean transactionsDone;

	// 主线程的handler
	Handler mainHandler = new Handler(Looper.getMainLooper()) {

		@SuppressWarnings({"unchecked"})
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 0 carries a bean with a nonzero meta code, 1 a successful bean with
			// the HTTP status in arg1, and 3 an APIException; a code-0 bean whose meta is null is
			// dropped silently.
			switch (msg.what) {
				// 接口访问失败
				case 0:
					BaseResponse bean = (BaseResponse) msg.obj;
					if (bean.getMeta() != null) {
						onError(bean.getMeta().getCode(), bean.getMeta().getMsg());
					}
					break;
				case 1:
					onSuccess(msg.arg1, (T)msg.obj);
					break;
				// 请求异常
				case 3:
					onApiError((APIException) msg.obj);
					break;
			}
		}
	};

	private void postDismiss() {
		// 传递到主线程执行dismiss操作
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				dismissDialog();
			}
		});
	}

	private void dismissDialog() {
		// Does nothing while fragmentManager is null. Pending transactions run first so that a
		// dialog committed but not yet attached reports isAdded correctly, and the state-loss
		// dismissal avoids failing after the host has saved its state.
		if (fragmentManager != null) {
			try {
				fragmentManager.executePendingTransactions();
			} catch (Exception e) {
				Debug.logException(TAG, e);
			}
			if (loadingDialog != null && loadingDialog.isAdded()) {
				try {
					loadingDialog.dismissAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			transactionsDone = true;
		}

	}

	

	
	public void onFinish(){

	}

	public void onSuccess(int statusCode,@NonNull T resultData) {

	};

	public void onError(int statusCode,String message) {

	};

	@Override
	public void onException(int statusCode, String message, String exceptionType) {

		Debug.warn(TAG, "[" + requestTag + "]" + " onException - errorType=" + exceptionType + " statusCode=" + statusCode
				+ " text=" + message);

		APIException exception = new APIException(statusCode, message, exceptionType);
		
		onErrorReceived(exception);

		mainHandler.obtainMessage(3, exception).sendToTarget();

		postDismiss();
	}

	public void onApiError(APIException exception){
		
	}
	
	public void onDataReceived(int statusCode,@NonNull T resultData){
		
	}
	
	@SuppressWarnings({"unchecked"})
	public void handleResponse(int statusCode, String message) {
		try {

			// Example: 404 or 500 becomes ERROR_NET without any parsing, while 400 and 200 both go
			// on to parsing.
			if (statusCode > 400 && statusCode < 1000) {
				onException(statusCode, message, APIException.ERROR_NET);
			} else {
				// The type argument is read from the runtime class's generic superclass, so the
				// handler must be a subclass that names T concretely, e.g. new
				// ApiResponseHandler<FooResponse>(){}. Otherwise the cast or the parse throws, and
				// the catch reports ERROR_DATA_ANALYSIS.
				ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
				Type[] types = pt.getActualTypeArguments();
				Type type0 = types[0];
				BaseResponse bean = (BaseResponse) GsonManager.getInstance().getGson().fromJson(message, type0);
				if (bean != null) {

					Debug.info(TAG, "[" + requestTag + "]" + " onComplete[" + statusCode + "] - " +bean.toString());
					// A missing meta, or a meta code of 0, counts as success.
					if (bean.getMeta() != null && bean.getMeta().getCode() != 0) {
						onMetaError(bean.getMeta().getCode(), bean.getMeta().getMsg());
						mainHandler.obtainMessage(0, bean).sendToTarget();
					} else {
						onDataReceived(statusCode, (T) bean);
						Message msg = mainHandler.obtainMessage(1, bean);
						msg.arg1 = statusCode;
						msg.sendToTarget();
					}
				} else {
					onException(statusCode, message, APIException.ERROR_DATA_ANALYSIS);
				}
			}
		} catch (Exception e) {
			onException(statusCode, message, APIException.ERROR_DATA_ANALYSIS);
		} finally {
			// Runs after every branch, including after onException, which has already posted its
			// own dismissal.
			postDismiss();
			onFinish();
		}
	}
	
	public void onErrorReceived(APIException exception) {
		
	}
	
	
	@Override
	public void onComplete(int statusCode, Object result) {

		handleResponse(statusCode, (String) result);

    }

	public void onMetaError(int code, String errorMsg)
	{
		
	}
}

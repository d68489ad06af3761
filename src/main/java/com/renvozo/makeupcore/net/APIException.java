/*
 * Data object describing a failed API call: the HTTP status code, the raw response text and an
 * error type, which ApiResponseHandler fills with one of the three localized messages declared
 * below.
 */
package com.renvozo.makeupcore.net;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.bean.BaseBean;

public class APIException extends BaseBean {
	/**
	 * These static finals read the string resources once, when the class is first initialized, so
	 * they keep the locale that was in effect at that moment.
	 */
	public static final String ERROR_NET = BaseApplication.getApplication().getString(R.string
            .error_network);
	
	
	public static final String ERROR_DATA_ANALYSIS = BaseApplication.getApplication().getString(R.string
            .error_data_illegal);
	
	
    public static final String ERROR_SERVER_EXCEPTION = BaseApplication.getApplication().getString(R.string
            .error_server_exception);
	
	public String errorType;
	public String response;
	public int statusCode;

	/**
	 * Leaves statusCode at 0 and both strings null until the setters run.
	 */
	public APIException() {
		
	}

	public APIException(int statusCode, String response, String errorType) {
		this.statusCode = statusCode;
		this.response = response;
		this.errorType = errorType;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getResponse() {
		return response;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}

/*
 * Base for API request classes. It builds the base URL, adds device and locale parameters captured
 * when the instance is created, and sends requests through HttpRequestUtil with a callback. GET
 * requests carry their parameters in the encoded query string and pass a null body map, while
 * other methods send UrlParams.toMap(). doRequest sends params exactly as given, whereas
 * requestWithFiles and requestWithHeaders first merge common fields through addCommonParams. File
 * downloads are adapted from FileDownloadCallback to FileRequestCallback.
 */
package com.renvozo.makeupcore.net;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.FileDownloadCallback;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.FeedbackSettings;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.util.LocaleUtil;

import java.io.File;
import java.util.HashMap;

public abstract class BaseApiRequest {
	
	public static String logTag = "MakeupAPI";
	/**
	 * Has no initializer, so it stays null, and addCommonParams skips it, until something assigns
	 * it.
	 */
	protected String channel;
	/**
	 * These values are read once per instance, so a token or locale change afterwards is not seen
	 * by an existing request object.
	 */
	protected String userId = UserCenterBridge.getAccessToken();
	protected String language = LocaleUtil.getLanguage();
	protected final int appVersion = AppVersionUtil.getVersionCode();	
	
	protected String deviceId = DensityUtil.getDeviceId();
	protected String deviceModel=DensityUtil.getDeviceModel();
	protected String osVersion=DensityUtil.getOsVersion();
	protected String countryCode = ChannelInfo.getCountryCode();

	private String getUrlPath(String url)
	{
		try{
			if(!TextUtils.isEmpty(url)) {
				return url.substring(url.substring(0, url.lastIndexOf("/")).lastIndexOf("/"), url.length());
			}
		}catch(Exception e){
			Debug.printException(e);
		}
		return "";
	}

	/**
	 * The tester flag and the pre-environment flag together pick one of four https hosts. The
	 * result ends with a slash so that paths can be appended directly. A new builder is returned
	 * on each call, so callers may append to it freely.
	 */
	public static StringBuilder getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		if (AppConfig.isForTester()) {
			if (FeedbackSettings.isPreEnvironment()) {
				sb.append("https://")
						.append("betaapi.beautyapp.example/");
			} else {
				sb.append("https://")
						.append("apitest.beautyapp.example/");
			}
		} else {
			if (FeedbackSettings.isPreEnvironment()) {
				sb.append("https://")
						.append("preapi.beautyapp.example/");
			} else {
				sb.append("https://")
						.append("api.beautyapp.example/");
			}
		}
		return sb;
	}

	/**
	 * 通过公共参数构建器添加公共参数
	 *
	 * @param params
	 */
	@SuppressWarnings("ConstantConditions")
    protected void applyParams(UrlParams params) {
		// The chain's return value is discarded, so any effect must land in the params object
		// passed in.
		new CommonParamsBuilder(params)
				.addType()
				.addLang()
				.addArea()
				.addCountryCode()
				.addIsTest()
				.addSoftId()
				.addTimestamp()
		;
	}


	/**
	 * 统一请求接口
	 *
	 * @param url
	 * @param params
	 * @param callback
	 */
	protected void doRequest(String url, UrlParams params, String httpMethod, DialogRequestCallback callback) {
		if(callback != null) {
			callback.setRequestTag(getUrlPath(url));
		}
		// Params go out as given here, with no common fields merged, unlike requestWithFiles.
		if ("GET".equals(httpMethod)) {
			if (params != null) {
				url += "?" + params.toEncodedString();
			}
			Debug.debug("hsl", "=HTTPMETHOD_GET==URL=" + url);
			HttpRequestUtil.getInstance().getStringAsync(url, null, null, callback);
		} else {
			HashMap map = null;
			if (params != null) {
				map = params.toMap();
				Debug.debug("hsl", "=HTTPMETHOD_POST==URL=" + url + "\nparams=" + map.toString());
			}

			HttpRequestUtil.getInstance().getStringAsync(url, map, null, callback);
		}
	}
	@SuppressWarnings("unchecked")
	protected void requestWithoutFiles(String url, UrlParams params, String httpMethod, DialogRequestCallback callback) {
		if(callback != null) {
			callback.setRequestTag(getUrlPath(url));
		}
		requestWithFiles(url, params, null, httpMethod, callback);
	}
	
	@SuppressWarnings("unchecked")
	protected void postMultipart(String url, UrlParams params, HashMap<String, File> fileMaps, DialogRequestCallback callback) {
		if(callback != null) {
			callback.setRequestTag(getUrlPath(url));
		}
		// Always POST, so params travel in the body map alongside the files.
		requestWithFiles(url, params, fileMaps, "POST", callback);
	}

	/**
	 * @param url 请求url
	 * @param params 公共参数
	 * @param fileMaps
	 * @param httpMethod 请求方式
	 * @param callback
	 */
	@SuppressWarnings({ "unchecked" })
	protected void requestWithFiles(String url, UrlParams params, HashMap<String, File> fileMaps, String httpMethod, ApiCallback callback) {
		HashMap map = null;
		if (params != null) {
			// This mutates the caller's UrlParams, so a reused object carries the added fields
			// into later requests.
			addCommonParams(params);
		}
		if ("GET".equals(httpMethod)) {		
			if (params != null) {
				url += "?" + params.toEncodedString();
			}
			Debug.debug("hsl", "=HTTPMETHOD_GET==URL=" + url);
			HttpRequestUtil.getInstance().getStringAsync(url, null, fileMaps, callback);
		} else {

			if (params != null) {
				map = params.toMap();
				Debug.debug("hsl", "=HTTPMETHOD_POST==URL=" + url + "\nparams=" + map.toString());
			}

			HttpRequestUtil.getInstance().getStringAsync(url, map, fileMaps, callback);
		}
	}

    /**
     * Saves the file at url to filePath; the callback gets filePath once it is written.
     */
    public void downloadFile(String url, final String filePath, final FileRequestCallback callback)
    {
    	HttpRequestUtil.getInstance().getAsync(url, new FileDownloadCallback(filePath) {
    		@Override
    		public void onStart(long fileRealLength, long httpContentLength) {
    		}

    		@Override
    		public void onProgress(long fileRealLength, long httpContentLength, long writtenLength) {
    		}

    		@Override
    		public void onFinish(long fileRealLength, long httpContentLength, long writtenLength) {
    			// Only completion reaches the caller; start and progress events are ignored, and a
    			// null callback is tolerated.
    			if (callback != null) {
    				callback.onSuccess(filePath);
    			}
    		}

    		@Override
    		public void onError(HttpRequest request, int code, Exception e) {
    			if (callback != null) {
    				// The HTTP code and the exception are dropped, so the caller learns only that
    				// the download failed.
    				callback.onFailure();
    			}
    		}
    	});
    }

	/**
	 * 请求时附带自定义请求头
	 *
	 * @param url
	 * @param headers
	 * @param params
	 * @param fileMaps
	 * @param httpMethod
	 * @param callback
	 */
	@SuppressWarnings({"unchecked"})
	protected void requestWithHeaders(String url, HashMap<String, String> headers, UrlParams params, HashMap<String, File> fileMaps, String httpMethod, ApiCallback callback) {
		HashMap map = null;
		if (params != null) {
			addCommonParams(params);
		}
		if ("GET".equals(httpMethod)) {

			if (params != null) {
				url += "?" + params.toEncodedString();
			}
			Debug.debug("hsl", "=HTTPMETHOD_GET==URL=" + url);
			// Both branches use postWithFilesAsync; a GET differs only in moving params into the
			// query string and passing a null map.
			HttpRequestUtil.getInstance().postWithFilesAsync(url, headers, null, fileMaps, callback);
		} else {

			if (params != null) {
				map = params.toMap();
				Debug.debug("hsl", "=HTTPMETHOD_POST==URL=" + url + "\nparams=" + map.toString());
			}
			HttpRequestUtil.getInstance().postWithFilesAsync(url, headers, map, fileMaps, callback);
		}
	}

	/**
	 * @param params 添加公共参数
	 */
	protected void addCommonParams(UrlParams params)
    {
		if(!TextUtils.isEmpty(language)) {
			// Language always overwrites any caller value when it is known. Each field below is
			// filled only if the caller left it unset, meaning get returns null.
			params.put("lang", language);
		}

        if(params.get("device_id")==null&&deviceId!=null)
        {
             params.put("device_id",deviceId);
        }
        // A version code of 0 or below is treated as unknown and left out.
        if(params.get("version")==null&&appVersion>0)
        {
            params.put("version",appVersion);
        }
        if(params.get("channel")==null&&channel!=null)
        {
            params.put("channel",channel);
        }
        if(params.get("model")==null&&deviceModel!=null)
        {
            params.put("model",deviceModel);
        }
        if(params.get("country_code")==null&&countryCode!=null)
        {
            params.put("country_code",countryCode);
        }
	}
	
}

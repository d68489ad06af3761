/*
 * Holds the user-facing network and storage error texts, each read once from the application's
 * resources when the class is first used.
 */
package com.renvozo.makeupcore.net;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.AppResources;

public class NetErrorMessages {

    /**
	 * 网络不可用错误
	 */
	public static String networkError = BaseApplication.getApplication().getResources().getString(AppResources.string.error_network);//网络不可用

	/**
	 * 请求错误
	 */
	public static String requestError = BaseApplication.getApplication().getResources().getString(AppResources.string.request_error);//请求出错

	/**
	 * 与请求错误文案相同
	 */
	public static String requestErrorCopy = requestError;

	/**
	 * 服务器不响应
	 */
	public static String serverUnresponsive = BaseApplication.getApplication().getResources().getString(AppResources.string.server_unresponse);//服务器不响应

	/**
	 * 与网络不可用文案相同
	 */
	public static String networkErrorCopy = networkError;

	/**
	 * 存储卡不可用，请重试
	 */
	public static String storageUnavailable = BaseApplication.getApplication().getResources().getString(AppResources.string.storage_unable);//存储卡不可用

	/**
	 * 请求错误文案默认
	 */
	public static String requestErrorDefault = requestError;

	/**
	 * 未知错误
	 */
	public static String unknownRequestError = BaseApplication.getApplication().getResources().getString(AppResources.string.request_error_unknown);

}

/*
 * Generic envelope that Gson fills from a response body: a meta block holding the status code and
 * message, plus a typed response payload.
 */
package com.renvozo.makeupcore.net;

import com.renvozo.makeupcore.bean.BaseRequestMessageBean;
import com.renvozo.makeupcore.util.UnProguard;

public class BaseResponse<T> implements UnProguard {

	/**
	 * 管理类（成功时：response字段；失败时：meta字段）
	 */
	private BaseRequestMessageBean meta;
	private T response;

	/**
	 * Returns the same field as getResponse.
	 */
	public T getData()
	{
		return response;
	}
	
	public BaseRequestMessageBean getMeta() {
		return meta;
	}
	
	public T getResponse() {
		return response;
	}

	public void setMeta(BaseRequestMessageBean meta) {
		this.meta = meta;
	}

	public void setResponse(T response) {
		this.response = response;
	}

}

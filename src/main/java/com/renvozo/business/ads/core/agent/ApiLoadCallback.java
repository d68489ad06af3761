package com.renvozo.business.ads.core.agent;

/**
 * Answer of an ad server API call: the parsed bean, or a failure code with its cause.
 */
public interface ApiLoadCallback<T> {

    void onSuccess(T bean);

    void onFailure(int failCode, Exception e);
}

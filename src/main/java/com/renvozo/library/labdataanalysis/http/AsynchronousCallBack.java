package com.renvozo.library.labdataanalysis.http;

/** The result of an upload: the HTTP status (-1 when none came) and the body. */
public interface AsynchronousCallBack<T> {
    void onResponse(int statusCode, T body);
}

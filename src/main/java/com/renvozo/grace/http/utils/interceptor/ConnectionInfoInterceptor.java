/*
 * Reports the remote IP address and port used for each request to the registered HttpEventListener
 * once the response comes back.
 */
package com.renvozo.grace.http.utils.interceptor;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.renvozo.grace.http.callback.HttpEventListener;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectionInfoInterceptor implements Interceptor {

    private HttpEventListener listener;

    public void setListener(HttpEventListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String httpUrl = null;
        if (request != null && request.url() != null) {
            httpUrl = request.url().toString();
        }
        // 第一步：获取Connection对象
        Connection connection = chain.connection();
        // 第二步：获取远程Socket地址
        final InetSocketAddress remoteSocketAddress = connection.route().socketAddress();
        Response response = chain.proceed(request);
        // Called only after proceed returns; if the call throws, no address is reported.
        if (listener != null) {
            listener.onRequestAddress(httpUrl, remoteSocketAddress.getAddress(), remoteSocketAddress.getPort());
        }
        return response;
    }
}

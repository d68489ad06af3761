/*
 * Reads the comma-separated experiment ids from the Ab-Current-List response header and hands them
 * to AbTestingManager as the tests currently hit. The request passes through unchanged, and the
 * response is returned as received.
 */
package com.renvozo.grace.http.utils.interceptor;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.renvozo.library.abtesting.AbTestingManager;
import com.renvozo.library.application.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 专门用来拦截服务器返回的 命中AB实验信息的返回头
 *
 * 返回头结构如下
 * 1023,1053
 *
 */
public class AbTestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request newRequest = chain.request();

        Response response = chain.proceed(newRequest);

        if(response != null) {
            String header = response.header("Ab-Current-List");
            // A missing or empty header leaves the stored tests as they were.
            if (!TextUtils.isEmpty(header)) {
                String[] testIds = header.split(",");
                SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
                for (int i = 0; i < testIds.length; i++) {
                    // Each id becomes a key mapped to true, so "1023,1053" gives keys 1023 and
                    // 1053. A non-numeric or space-padded entry makes parseInt throw
                    // NumberFormatException out of intercept.
                    sparseBooleanArray.append(Integer.parseInt(testIds[i]), true);
                }
                AbTestingManager.setCurrentTests(BaseApplication.getApplication().getApplicationContext(), sparseBooleanArray);
            }
        }
        return response;
    }
}

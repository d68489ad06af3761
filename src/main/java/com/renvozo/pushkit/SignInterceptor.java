/*
 * An OkHttp interceptor that signs each outgoing request and appends the signature as sig,
 * sig_time and sig_version. The values are taken from the request as it arrives, before the new
 * fields exist. The signature covers the URL path and every query and form value. It comes from
 * SigEntity, using the app context from AppContextHolder and PushUtils.getTrimmedAppId. Only GET
 * requests and POST requests with a form body get the extra fields; any other request, and any
 * request whose signing fails, is sent unchanged.
 */
package com.renvozo.pushkit;

import android.content.Context;

import com.renvozo.secret.SigEntity;

import java.io.IOException;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The interceptor that intercepts the HTTP requests/responses and add signature parameters.
 */
public class SignInterceptor implements Interceptor {

    /**
     * Signs the values of the URL query parameters and, for POST form bodies, the form values.
     * When signing is disabled a placeholder signature is returned.
     *
     * @param request the request to sign
     * @return { sig, sig_time, sig_version }, or null when the request is null or signing fails
     */
    private String[] generateSignature(Request request) {
        String[] sig = null;

        if (null != request) {
            if (!PushConfig.getInstance().isSignatureEnabled()) {
                sig = new String[]{"false", "0", "0"};
            } else {
                String method = request.method();
                HttpUrl url = request.url();

                // querySize counts every name/value pair, so repeated names fill the array
                // correctly: ?a=1&a=2&b=3 gives querySize 3 and values [1, 2, 3], grouped by name
                // in the order the name set iterates.
                Set<String> paramKeys = url.queryParameterNames();
                int queryCount = url.querySize();
                int formCount = 0;

                RequestBody body = request.body();
                if ("POST".equals(method) && body instanceof FormBody) {
                    formCount = ((FormBody) body).size();
                }

                // Query values come first and form values after them in body order, so the signer
                // sees one flat array of values without their names.
                String[] paramValues = new String[queryCount + formCount];
                int index = 0;

                for (String key : paramKeys) {
                    for (String value : url.queryParameterValues(key)) {
                        paramValues[index] = value;
                        index++;
                    }
                }

                if (formCount > 0) {
                    FormBody b = ((FormBody) request.body());
                    for (int i = 0; i < formCount; i++) {
                        paramValues[index] = b.value(i);
                        index++;
                    }
                }

                // The signed operation is the encoded path without its leading slash, for example
                // "/v1/reg" becomes "v1/reg".
                String operation = url.encodedPath();
                if (operation.startsWith("/")) {
                    operation = operation.substring(1);
                }

                SigEntity entity = null;
                try {
                    Context context = AppContextHolder.getContext();
                    // Any throwable here, including from reading the app id or context, is logged
                    // and leaves entity null, so the method returns null and the request goes out
                    // unsigned.
                    entity = SigEntity.generatorSig(operation, paramValues, PushUtils.getTrimmedAppId(context), context);
                } catch (Throwable t) {
                    PushUtils.getLogger().log("pushInterceptor errors.", t);
                }

                if (entity != null) {
                    sig = new String[]{entity.sig, entity.sigTime, entity.sigVersion};
                }
            }
        }

        return sig;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        String[] signature = generateSignature(request);
        // When signing is disabled, generateSignature returns the three-part placeholder, so the
        // sig fields are still added, with values "false", "0" and "0".
        if (signature != null && signature.length == 3) {
            String method = request.method();

            if ("GET".equals(method)) {
                HttpUrl url = request.url().newBuilder()
                        .addQueryParameter("sig", signature[0])
                        .addQueryParameter("sig_time", signature[1])
                        .addQueryParameter("sig_version", signature[2])
                        .build();
                builder.url(url);
            } else if ("POST".equals(method) && request.body() instanceof FormBody) {
                // A FormBody cannot be changed in place, so the body is rebuilt. name(i) and
                // value(i) return decoded text and add() encodes it again, so the original fields
                // keep their order and the three sig fields are appended at the end.
                FormBody.Builder b = new FormBody.Builder();
                FormBody formBody = (FormBody) request.body();

                int count = formBody.size();
                for (int i = 0; i < count; i++) {
                    b.add(formBody.name(i), formBody.value(i));
                }

                b.add("sig", signature[0])
                        .add("sig_time", signature[1])
                        .add("sig_version", signature[2]);
                builder.post(b.build());
            }
        }

        // The possibly rebuilt request goes down the chain and its response is returned untouched.
        Response originalResponse = chain.proceed(builder.build());
        return originalResponse;
    }
}

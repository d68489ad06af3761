/*
 * Builds a multipart/form-data request by hand over HttpURLConnection and sends it to a URL.
 * request opens the connection through getConn. It writes each file part, then each form-field
 * part, then the closing delimiter, and reads the response. The boundary is created once per
 * instance and is shared by the Content-Type header and every part delimiter, so the header and
 * body of one request must come from the same instance. The response body is either returned to
 * the caller or passed to a callback.
 */
package com.renvozo.library.labdataanalysis.http;

import com.renvozo.library.labdataanalysis.utils.UUIDCoderUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class UploadFileUtils {

    final String PREFIX = "--";
    /**
     * One boundary per instance; every request made through this instance uses the same boundary.
     */
    final String BOUNDARY = UUIDCoderUtil.get36UUID();
    final String LINE_END = "\r\n";
    /**
     * Timeouts are in milliseconds, as HttpURLConnection expects.
     */
    final int CONNECT_TIMEOUT = 20000;
    final int READ_TIMEOUT = 60000;
    String CHARSET = "UTF-8";
    final int WAIT_TIMEOUT = 6000;
    final int MAX_TOTAL_CONNECTIONS = 20;
    final int MAX_ROUTE_CONNECTIONS = 10;
    final int MAX_RETRY_DOWNLOAD = 10;
    final String TAG = "httpclient";
    final int bufferSize = 32;


    /**
     * All field parts go into one StringBuilder and are written in a single call, encoded with
     * CHARSET. Each value is added by string concatenation, so a null value is sent as the text
     * "null". Parts follow HashMap iteration order. An IOException is wrapped in a
     * RuntimeException, which the catch block in request then handles.
     */
    private void addFormField(HashMap<String, Object> formFields, DataOutputStream ds) {
        StringBuilder sb = new StringBuilder();
        if (formFields != null) {
            Iterator<Map.Entry<String, Object>> iterator = formFields.entrySet().iterator();  //form field
            while (iterator.hasNext()) {
                Entry<String, Object> entry = iterator.next();
                sb.append(PREFIX + BOUNDARY + LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                sb.append(LINE_END);
                sb.append(entry.getValue() + LINE_END);
            }
            try {
                ds.write(sb.toString().getBytes(CHARSET));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * Each file becomes a part with a header, a blank line, the raw file bytes and a CRLF. The
     * header carries the file name and a type from getMIMEType.
     */
    private void addImageContent(HashMap<String, File> formFiles, DataOutputStream ds) {
        if (formFiles != null) {
            Iterator<Entry<String, File>> iterator = formFiles.entrySet().iterator();//file
            while (iterator.hasNext()) {
                Entry<String, File> entry = iterator.next();
                StringBuilder split = new StringBuilder();
                split.append(PREFIX + BOUNDARY + LINE_END);
                split.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + entry.getValue().getName() + "\"" + LINE_END);
                split.append("Content-Type: " + getMIMEType(entry.getValue()) + LINE_END);
                split.append(LINE_END);
                try {
                    ds.write(split.toString().getBytes(CHARSET));
                    BufferedInputStream is = new BufferedInputStream(new FileInputStream(entry.getValue().getPath()));
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    is.close();
                    ds.write(buffer);
                    ds.writeBytes(LINE_END);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private HttpURLConnection getConn(String actionUrl, String method) throws IOException {
        HttpURLConnection conn;
        URL url;
        url = new URL(actionUrl);
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod(method);
        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty("Content-Type", "multipart/form-data; BOUNDARY=" + BOUNDARY);
        return conn;
    }

    /**
     * Examples: "a.PNG" gives image/png. "b.Zip" gives application/zip, because the zip check
     * lowercases the name first. "c.Png" and "d.txt" both fall through to image/jpg.
     */
    private static String getMIMEType(File file) {
        String ext = file.getName();
        if (ext.endsWith("png") || ext.endsWith("PNG")) {
            return "image/png";
        } else if (ext.toLowerCase().endsWith("zip")) {
            return "application/zip";
        } else {
            return "image/jpg";
        }
    }

    /**
     * With no callback, this returns the response body. With a callback, it returns null on
     * success and passes the status and body to the callback instead. Any exception makes it
     * return "error".
     */
    public String request(String actionUrl, HashMap<String, Object> formFields, HashMap<String, File> formFiles, AsynchronousCallBack<String> callback) {
        DataOutputStream ds = null;
        BufferedReader reader = null;
        HttpURLConnection conn = null;
        String result = null;
        int statusCode = -1;
        long responseLength;
        String responseContentType;
        try {
            // The method is POST when formFields is non-null and GET otherwise; the multipart body
            // below is written in both cases.
            conn = getConn(actionUrl, formFields != null ? "POST" : "GET");
            conn.connect();
            ds = new DataOutputStream(conn.getOutputStream());
            addImageContent(formFiles, ds);
            addFormField(formFields, ds);
            // The closing delimiter is the boundary with "--" on both sides, which ends the
            // multipart body.
            ds.writeBytes("--" + BOUNDARY + "--" + LINE_END);
            ds.flush();
            // For error status codes, getInputStream throws an IOException, so the catch block
            // turns the result into "error".
            statusCode = conn.getResponseCode();
            responseLength = conn.getContentLength();
            responseContentType = conn.getContentType();
            StringBuilder sb2 = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            if (callback == null) {
                StringBuilder sb = new StringBuilder();
                String line;
                if (reader != null) {
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + LINE_END);
                    }
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "error";
        } finally {
            try {
                // The callback is called in finally so that it runs even after an exception. In
                // that case the body is empty if no reader was opened, and the status stays -1 if
                // the failure came before the response code was read.
                if (callback != null) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    if (reader != null) {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + LINE_END);
                        }
                    }
                    callback.onResponse(statusCode, sb + "");
                }
                if (ds != null) ds.close();
                if (reader != null) reader.close();
            } catch (IOException e) {
            }

            // This is outside the inner try, so the connection is still disconnected when closing
            // a stream throws.
            if (conn != null) conn.disconnect();
        }

        return result;
    }
}

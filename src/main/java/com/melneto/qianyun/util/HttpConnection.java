/*
 * Posts a URL-encoded form built from the key and value fields of each Pair, then reports the
 * status and body to the listener. exec runs post either on the caller's thread or on a new
 * thread. The listener is called on whichever thread ran the request, not on the main thread. I/O
 * failures are logged and reported as code -1 with null data.
 */
package com.melneto.qianyun.util;

import com.melneto.qianyun.EasouTimesHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Form POST of the pairs in UTF-8; the listener gets the HTTP status and body, or -1 on an I/O
 * failure.
 */
public class HttpConnection {
    private static final int TIMEOUT = 15000;
    private final String url;
    private final List<Pair> params;
    private final CallbackListener listener;

    public interface CallbackListener {
        void callBack(int code, String data);
    }

    private HttpConnection(String url, List<Pair> params, CallbackListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public static HttpConnection create(String url, List<Pair> params, CallbackListener listener) {
        return new HttpConnection(url, params, listener);
    }

    /**
     * On a new thread when async, else on the calling thread.
     */
    public void exec(boolean async) {
        if (!async) {
            post();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                post();
            }
        }).start();
    }

    private void post() {
        // Both values are set in the try on success and in the catch on failure, so every path
        // reaches the callback with them assigned.
        int code;
        String data;
        HttpURLConnection con = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Pair pair : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value becomes an empty field, e.g. key id with a null value is sent as
                // id=.
                body.append(URLEncoder.encode(pair.key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.value == null ? "" : pair.value, "UTF-8"));
            }
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            code = con.getResponseCode();
            // Bodies of 4xx and 5xx replies come from the error stream; if that stream is null,
            // data ends up as an empty string.
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                in.close();
            }
            data = bytes.toString("UTF-8");
        } catch (IOException e) {
            EasouTimesHolder.error("post " + url, e);
            code = -1;
            data = null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        // create must be given a non-null listener, because it is called unconditionally here, on
        // the request's thread.
        listener.callBack(code, data);
    }
}

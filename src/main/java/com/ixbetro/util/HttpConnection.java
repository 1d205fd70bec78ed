/*
 * Sends a URL-encoded form POST and passes the status code and body to an optional listener.
 * create only stores the URL, pairs and listener. exec runs post either on the caller's thread or
 * on a new thread, and in the second case the callback is posted to the main looper. post builds
 * the body, writes it, reads either the success stream or the error stream, and disconnects in
 * finally whenever a connection was opened.
 */
package com.ixbetro.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST of the params in UTF-8. The listener gets the HTTP state and body, or -1 on an I/O
 * failure; a null listener makes the call fire-and-forget.
 */
public class HttpConnection {
    /**
     * The value is in milliseconds and is used both for connecting and for reading.
     */
    private static final int TimeOut = 15000;
    private final String url;
    private final List<NameValuePair> params;
    private final CallbackListener listener;

    public interface CallbackListener {
        void callBack(int state, String data);
    }

    private HttpConnection(String url, List<NameValuePair> params, CallbackListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public static HttpConnection create(String url, List<NameValuePair> params, CallbackListener listener) {
        return new HttpConnection(url, params, listener);
    }

    /**
     * Async: the request on a background thread and the callback on the main thread. Otherwise
     * both on the calling thread.
     */
    public void exec(boolean async) {
        if (!async) {
            post(false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(true);
            }
        }).start();
    }

    private void post(boolean onMainThread) {
        // These stay -1 and null on any IOException, which covers a bad or empty URL, an unknown
        // host or a timeout; an empty StatUrl from statStepOfStartUp ends here too.
        int state = -1;
        String data = null;
        HttpURLConnection con = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                // A null value is sent as an empty field, and spaces encode as plus, e.g. pairs
                // (a, "x y") and (b, null) give a=x+y&b=.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(TimeOut);
            con.setReadTimeout(TimeOut);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = con.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            state = con.getResponseCode();
            // Status 400 and above is read from the error stream, so an error body still reaches
            // the listener; that stream can be null, hence the check below.
            InputStream in = state < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) body.write(buffer, 0, len);
                in.close();
            }
            data = body.toString("UTF-8");
        } catch (IOException e) {
            Log.d("HttpConnection", "post " + url, e);
        } finally {
            if (con != null) con.disconnect();
        }
        // With no listener the call is fire-and-forget, and the result is dropped once the
        // connection is closed.
        if (listener == null) return;
        final int finalState = state;
        final String finalData = data;
        Runnable callBack = new Runnable() {
            @Override
            public void run() {
                listener.callBack(finalState, finalData);
            }
        };
        if (onMainThread) {
            // A main-looper Handler is made for each call, so in async mode the listener runs on
            // the main thread after the request has finished.
            new Handler(Looper.getMainLooper()).post(callBack);
        } else {
            callBack.run();
        }
    }
}

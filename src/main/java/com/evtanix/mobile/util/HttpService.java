package com.evtanix.mobile.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.evtanix.mobile.orderList.view.entity.CommodityDetailsVo;
import com.evtanix.mobile.util.configmodel.MealInfoList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * The app's HTTP access: JSON POST requests answered on the main thread, plus the values the
 * screens share (session token, image base URL, config lists).
 */
public class HttpService {

    /**
     * One Gson shared by every request body.
     */
    public static Gson gson = new Gson();
    /**
     * Session token from the login/register response; null means logged out. Sent as the
     * request header "token".
     */
    public static String token;
    /**
     * Base URL that the server's relative image paths are appended to.
     */
    public static String adminUrl;
    public static ArrayList<MealInfoList> order_MealInfo;
    public static CommodityDetailsVo commodityDetailsVo_detail;

    /**
     * In milliseconds. It applies to connecting and to each read separately, so a slow answer can
     * take longer than 10 s in total.
     */
    private static final int TIMEOUT = 10000;
    /**
     * A cached pool runs each request on its own thread when none is idle. Requests therefore run
     * in parallel and can finish in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * POSTs params as a JSON body. On a 2xx answer the callback gets the response headers (first
     * value of each, looked up by name in any case) and the body, otherwise onFailure with the
     * status code (-1 when the request could not be made); onFinish follows either way. All
     * callbacks run on the main thread.
     */
    public static void post(final String url, final Map<String, Object> params, final HttpCallBack cb) {
        // The body is built now on the caller's thread, so changing params after this call does
        // not change the request.
        final String body = gson.toJson(params);
        // The token is read at call time, so a login or logout after this call leaves this
        // request's header as it was.
        final String requestToken = token;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    if (requestToken != null) {
                        conn.setRequestProperty("token", requestToken);
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // Blocks until the status line arrives. Any IOException up to here or below
                    // ends in onFailure(-1).
                    final int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        // Header names are case-insensitive in HTTP, so "token" finds "Token" too.
                        final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                            // HttpURLConnection lists the status line under a null key, so that
                            // entry and headers without a value are left out.
                            if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                                headers.put(entry.getKey(), entry.getValue().get(0));
                            }
                        }
                        // The whole body is read into memory on the worker thread, before anything
                        // reaches the main thread.
                        final byte[] bytes = readAll(conn.getInputStream());
                        result = new Runnable() {
                            @Override
                            public void run() {
                                cb.onSuccess(headers, bytes);
                            }
                        };
                    } else {
                        // On a non-2xx answer the body is not read. The message is the reason
                        // phrase and can be null.
                        final String message = conn.getResponseMessage();
                        result = new Runnable() {
                            @Override
                            public void run() {
                                cb.onFailure(code, message);
                            }
                        };
                    }
                    conn.disconnect();
                } catch (final IOException e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            // getMessage() can be null.
                            cb.onFailure(-1, e.getMessage());
                        }
                    };
                }
                // A final copy, so the posted Runnable can capture it.
                final Runnable callback = result;
                // Both callbacks run in one main-thread message, so onFinish always comes right
                // after onSuccess or onFailure.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.run();
                        cb.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Same request as post(url, params, cb); the flag changes nothing.
     */
    public static void post(boolean flag, String url, Map<String, Object> params, HttpCallBack cb) {
        // flag is ignored.
        post(url, params, cb);
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks, then closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}

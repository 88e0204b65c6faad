/*
 * One instance collects string fields with pS and files with pF. post then sends them to a URL on
 * a new thread and hands the response text to a listener on the main thread, optionally behind a
 * progress dialog. The body is form-encoded when there are no files and multipart otherwise, and
 * it is built fully in memory before it is written. toServer, also used by ILUtil, lets a system
 * property send requests to another host while keeping the path.
 */
package com.jaltanix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 网络请求: 表单字段(有文件时为 multipart/form-data)以 POST 发送, 结果回到主线程
 */
public class MyPostUtil {

    public interface OnJsonResultListener {
        void returnJsonResult(String json, int tag);
    }

    /**
     * Insertion order is the send order; putting the same name again replaces the value and keeps
     * its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void pS(String name, String value) {
        // A null value is sent as an empty string.
        params.put(name, value == null ? "" : value);
    }

    public void pF(String name, File file) {
        files.put(name, file);
    }

    /**
     * 系统属性 jaltanix.server 设置时, 把 http://host:port/ 换成它, 路径不变
     */
    public static String toServer(String url) {
        String server = System.getProperty("jaltanix.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        String base = server.endsWith("/") ? server : server + "/";
        return url.replaceFirst("^http://[^/]+/", Matcher.quoteReplacement(base));
    }

    /**
     * params and files are read on the worker thread, so they should not change after post is
     * called. The listener receives an empty string for a failed or non-200 request.
     */
    public void post(final String url, final OnJsonResultListener listener, final int tag, Context context, boolean showDialog) {
        final ProgressDialog dialog = showDialog ? ProgressDialog.show(context, null, "加载中...") : null;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = send(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Runs on the main thread, after the dialog has been dismissed.
                        listener.returnJsonResult(body, tag);
                    }
                });
            }
        }).start();
    }

    private String send(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (files.isEmpty()) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // URLEncoder turns spaces into plus signs, so the fields a=1 and b="x y" give
                    // a=1&b=x+y.
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                out.write(sb.toString().getBytes("UTF-8"));
            } else {
                // The current time forms the boundary; each part opens with --boundary, and the
                // body ends with --boundary--.
                String boundary = "----jaltanix" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
                for (Map.Entry<String, File> e : files.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + e.getValue().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    copy(new FileInputStream(e.getValue()), out);
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            OutputStream os = conn.getOutputStream();
            out.writeTo(os);
            os.close();
            // Any status other than 200, including other 2xx codes, returns an empty string, the
            // same as an exception does.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(conn.getInputStream(), body);
            conn.disconnect();
            // The response is decoded as UTF-8 whatever charset the server names.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // Only the input stream is closed; the caller owns out.
        in.close();
    }
}

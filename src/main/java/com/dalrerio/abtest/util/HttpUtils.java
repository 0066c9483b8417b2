/*
 * Performs a GET to the config service and extracts the data array from its JSON reply. httpGet
 * builds the query with buildQuery, opens a configured connection with openConnection, and reads
 * it through readResponseData and readBody; it always disconnects, and any error yields null.
 * appContext is shared static state set by setContext, and it must be set before the request for
 * the app and version headers to be sent.
 */
package com.dalrerio.abtest.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的工具
 */

public class HttpUtils {
    private static Context appContext;

    /**
     * A "?" is always appended, so empty params give a URL ending in "?".
     */
    public static String httpGet(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder urlBuilder = new StringBuilder(url);
            urlBuilder.append("?").append(buildQuery(params, "UTF-8"));
            url = urlBuilder.toString();

            conn = openConnection(url, "GET");

            return readResponseData(conn);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Returns the data array re-serialised as JSON text, e.g. a body of {"data":[...]} yields
     * "[...]". A non-200 status or a body lacking that array gives null.
     */
    public static String readResponseData(HttpURLConnection conn) throws Exception {
        String data = null;
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            String json = readBody(conn, conn.getInputStream());

            // 格式化取出data标签中的内容
            try {
                data = new JSONObject(json).getJSONArray("data").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * 读取响应内容
     * @param conn http连接设置
     * @param is 输入流
     * @return 内容
     * @throws Exception
     */
    private static String readBody(HttpURLConnection conn, InputStream is) throws Exception {
        String cookieVal = conn.getHeaderField("set-cookie");
        if (cookieVal != null) {
            if (cookieVal.trim().length() > 0) {
            }
        }

        String encoding = "UTF-8";

        InputStream bis;

        String contentEncoding = conn.getContentEncoding();
        // Because Accept-Encoding is set by hand, the connection hands back compressed bytes, so
        // gzip replies are unwrapped here and any other encoding is read as is. Text is always
        // decoded as UTF-8.
        if ("gzip".equals(contentEncoding)) {
            bis = new GZIPInputStream(is);
        } else {
            bis = is;
        }
        return StreamUtils.readText(bis, encoding);
    }

    /**
     * get请求数据整理
     * @param params 数据集合
     * @return 请求地址参数字符串
     * @throws Exception
     */
    public static String buildQuery(Map<String, String> params, String charset) throws Exception {
        // Keys are appended raw and values URL-encoded, joined with & and the trailing & removed;
        // order follows the map's iteration. Example: a=1 and b="x y" give a=1&b=x+y.
        StringBuilder query = new StringBuilder();
        // 字符组合
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.append(entry.getKey());
                query.append("=");
                query.append(URLEncoder.encode(entry.getValue(), charset));
                query.append("&");
            }
            if (query.length() > 0) {
                query.deleteCharAt(query.length() - 1);
            }
        }
        return query.toString();
    }

    public static HttpURLConnection openConnection(String urlStr, String method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        // The connect timeout is 10 s and the read timeout 15 s, both given in milliseconds.
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(15 * 1000);
        conn.setRequestMethod(method);
        conn.setRequestProperty("Accept-Encoding", "gzip");

        // 必传参数
        conn.setRequestProperty("platform", "android");
        conn.setRequestProperty("country", Locale.getDefault().getCountry());
        conn.setRequestProperty("language", Locale.getDefault().getLanguage());
        conn.setRequestProperty("apiVersion", "1");
        conn.setRequestProperty("timezone", TimeZone.getDefault().getID());
        // Device date as eight digits, year then month then day, in the default time zone.
        conn.setRequestProperty("today", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis())));

        // These headers are skipped when setContext has not been called.
        if (appContext != null) {
            String app = appContext.getPackageName();
            String version = getVersionName(appContext);
            conn.setRequestProperty("User-Agent", "demo_abtest/0.9.2 " + app + "/" + version);
            conn.setRequestProperty("app", app);
            conn.setRequestProperty("version", version);
            conn.setRequestProperty("versionNum", String.valueOf(getVersionCode(appContext)));
        }

        return conn;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Falls back to 1 when package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Falls back to the literal text "null", which is then what goes into the version parameter
     * and header.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "null";
    }
}

/*
 * Rewrites every outgoing OkHttp request to carry app, version, locale, date and platform headers,
 * while keeping the original method and body.
 */
package com.dalrerio.data.network.headers;

import com.dalrerio.App;
import com.dalrerio.library.base.AppInfo;
import com.dalrerio.library.base.DateUtils;
import com.dalrerio.library.base.LocaleUtils;
import com.dalrerio.library.base.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 *  http请求头注入
 */
public class HeaderInterceptor implements Interceptor {
    /**
     * Caches the country, looked up from the app context on first use; if the lookup gives an
     * empty value, it is retried on the next request.
     */
    private String country;
    @Override
    public Response intercept(Chain chain) throws IOException {
        if (StringUtils.isEmpty(country)) {
            country = LocaleUtils.getCountry(App.context);
        }

        Request request = chain.request();
        // header() replaces any existing value of the same name. Every value except country is
        // recomputed for each request.
        Request newRequest = request.newBuilder()
                .header("User-Agent", ("android/" + AppInfo.getAppName() + "/" + AppInfo.getVersionName()))
                .header("today",DateUtils.getToday())
                .header("app", AppInfo.getAppName())
                .header("version", AppInfo.getVersionName())
                .header("versionNum", String.valueOf(AppInfo.getVersionCode()))
                .header("country", country)
                .header("platform", "android")
                .header("language", LocaleUtils.getLanguage())
                .header("apiVersion", "1")
                .method(request.method(), request.body()).build();

        return chain.proceed(newRequest);
    }
}

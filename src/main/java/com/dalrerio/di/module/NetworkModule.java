package com.dalrerio.di.module;

import android.content.Context;

import com.dalrerio.ServiceConfig;
import com.dalrerio.data.network.api.ApiClient;
import com.dalrerio.data.network.api.CategoryApi;
import com.dalrerio.data.network.api.ColorImageApi;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Network bindings. Each API interface is created from whatever Retrofit instance is passed in.
 */
public class NetworkModule {

    public CategoryApi provideCategoryApi(Retrofit retrofit) {
        return retrofit.create(CategoryApi.class);
    }

    public String provideBaseUrl() {
        return ServiceConfig.BASE_URL;
    }

    // The client comes from the shared ApiClient; the arguments are not used.
    public OkHttpClient provideOkHttpClient(Context context, Interceptor... interceptors) {
        return ApiClient.getInstance().configure().buildClient();
    }

    // The Retrofit instance comes from the shared ApiClient; the arguments are not used.
    public Retrofit provideRetrofit(String baseUrl, OkHttpClient client) {
        return ApiClient.getInstance().configure().buildRetrofit();
    }

    public Interceptor[] provideInterceptors(Context context) {
        // Returns an empty array rather than null, because the provider rejects null with an
        // exception.
        return new Interceptor[0];
    }

    public ColorImageApi provideColorImageApi(Retrofit retrofit) {
        return retrofit.create(ColorImageApi.class);
    }

}

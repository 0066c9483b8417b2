package com.dalrerio.data.network.api;

import com.dalrerio.ServiceConfig;
import com.dalrerio.data.network.headers.HeaderInterceptor;
import com.dalrerio.library.common.http.bean.ApiResponse;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The one HTTP client of the content server: an OkHttp client carrying the app's request headers
 * (HeaderInterceptor) and a Retrofit on ServiceConfig.BASE_URL with Gson and RxJava 2, both built
 * once. getApi, getService and getApiService hand out the endpoint interfaces.
 */
public class ApiClient {
    private static ApiClient instance;
    private OkHttpClient client;
    private Retrofit retrofit;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static BannerApi getApi() {
        return getInstance().buildRetrofit().create(BannerApi.class);
    }

    public static ColorImageApi getService() {
        return getInstance().buildRetrofit().create(ColorImageApi.class);
    }

    public static ApiService getApiService() {
        return getInstance().buildRetrofit().create(ApiService.class);
    }

    public ApiClient configure() {
        return this;
    }

    /** A builder of the shared client, to derive a client with other settings. */
    public OkHttpClient.Builder newBuilder() {
        return buildClient().newBuilder();
    }

    public synchronized OkHttpClient buildClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .build();
        }
        return client;
    }

    public synchronized Retrofit buildRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServiceConfig.BASE_URL)
                    .client(buildClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** Push endpoint of the content server. */
    public interface ApiService {

        @POST("push/token")
        Observable<ApiResponse> registerPushToken(@Body RequestBody body);
    }
}

package com.dalrerio.data.network.api;

import com.dalrerio.data.network.api.bean.MainBannerList;
import com.dalrerio.library.common.http.bean.ApiResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * Banner endpoint of the content server (relative to ServiceConfig.BASE_URL).
 */
public interface BannerApi {

    @GET("banner/list")
    Observable<ApiResponse<MainBannerList>> getBanners();
}

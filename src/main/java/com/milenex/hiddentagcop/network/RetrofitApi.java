/*
 * Retrofit interface for the promotion service; each method returns a Call that the caller
 * executes or enqueues, with the response body converted into the named model.
 */
package com.milenex.hiddentagcop.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitApi {

    @GET("/api/promotion/promotionPartInfo")
    Call<PromotionListResModel> getPromotionList(
            @Query("user_no") int user_no,
            @Query("page") int page,
            @Query("page_cnt") int page_cnt,
            @Query("app_gubun") int app_gubun,
            @Query("type") int type
    );

    @GET("/api/promotion/promotionPartInfo/count")
    Call<PromotionListCountResModel> getPromotionListCont(
            @Query("user_no") int user_no,
            @Query("app_gubun") int app_gubun

    );

    @POST("/api/promotion/pushToken")
    Call<PushTokenResModel> getPushToken(@Body PushTokenReqModel pushTokenReqModel);


    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path instead of the host root.
     */
    @POST("api/promotion/scan")
    Call<PromotionScanResModel> getScanEventLabel(@Body PromotionScanReqModel promotionScanReqModel);

}

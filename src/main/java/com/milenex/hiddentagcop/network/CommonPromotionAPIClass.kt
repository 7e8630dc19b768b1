/*
 * Wraps four RetrofitApi calls behind callback-style methods. Each method creates a service from
 * RetrofitPost with the same hardcoded base address, enqueues the request and passes the outcome
 * to either the caller's success lambda or its error lambda. success runs only when the HTTP
 * status is successful and the body is non-null. Any other HTTP result gives error the status code
 * and an empty message, and a transport failure gives a fixed code. getPromotionList also rewrites
 * empty fields of each returned entry before handing it over, and the class keeps no state besides
 * its log tag.
 */
package com.milenex.hiddentagcop.network

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class CommonPromotionAPIClass {
    private val TAG = CommonPromotionAPIClass::class.java.simpleName


    /**
     * Posts the request model unchanged as the body. A successful response with a body goes to
     * success, while an empty body or an HTTP error is logged and then goes to error with the
     * status code.
     */
    fun getScanEventLabel(
        dto: PromotionScanReqModel,
        success: (PromotionScanResModel) -> Unit,
        error: (errCode: Int, errMsg: String?) -> Unit
    ) {
        // A service proxy is created from RetrofitPost on every call.
        val retrofit = RetrofitPost.retrofit("https://promo-api.example:8080")
            .create(RetrofitApi::class.java)
        // enqueue returns at once and the callback runs after the request completes, so results
        // must be handled inside the lambdas, not after this call.
        retrofit.getScanEventLabel(
            dto
        ).enqueue(object : Callback<PromotionScanResModel> {
            override fun onResponse(
                call: Call<PromotionScanResModel>,
                response: Response<PromotionScanResModel>
            ) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        success(data)
                    } else {
                        Log.e(
                            TAG,
                            "onResponse: code : ${response.code()}\n body : ${response.body()}"
                        )
                        // An HTTP success with no body, such as 204, is also reported as an error
                        // here.
                        error.invoke(response.code(), "")
                    }
                } else {

                    Log.e(
                        TAG,
                        "onResponse: code : ${response.code()}\n errorBody : ${response.errorBody()}"
                    )
                    // The server's error text is not forwarded; error receives only the status
                    // code and an empty message.
                    error.invoke(response.code(), "")
                }
            }

            // I/O and conversion failures end up here. The throwable is only printed, and the
            // caller gets code 999 with an empty message.
            override fun onFailure(call: Call<PromotionScanResModel>, t: Throwable) {
                t.printStackTrace()
                error(999, "")
            }
        })
    }
    /**
     * Follows the same flow as getScanEventLabel, except that an empty success body reaches error
     * without a log entry and a transport failure reports code 500 instead of 999.
     */
    fun getPushToken(
        dto: PushTokenReqModel,
        success: (PushTokenResModel) -> Unit,
        error: (errCode: Int, errMsg: String?) -> Unit
    ) {
        val retrofit = RetrofitPost.retrofit("https://promo-api.example:8080")
            .create(RetrofitApi::class.java)
        retrofit.getPushToken(
            dto
        ).enqueue(object : Callback<PushTokenResModel> {
            override fun onResponse(
                call: Call<PushTokenResModel>,
                response: Response<PushTokenResModel>
            ) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        success(data)
                    } else {
                        error.invoke(response.code(), "")
                    }
                } else {

                    Log.e(
                        TAG,
                        "onResponse: code : ${response.code()}\n errorBody : ${response.errorBody()}"
                    )
                    error.invoke(response.code(), "")
                }
            }

            override fun onFailure(call: Call<PushTokenResModel>, t: Throwable) {
                t.printStackTrace()
                error(500, "")
            }
        })
    }

    /**
     * Sends five request fields as separate parameters instead of a body model. On a successful
     * non-empty response, every list entry is normalized in place before success is called, so
     * callers receive the changed objects.
     */
    fun getPromotionList(
        dto: PromotionListReqModel,
        success: (PromotionListResModel) -> Unit,
        error: (errCode: Int, errMsg: String?) -> Unit
    ) {
        val retrofit = RetrofitPost.retrofit("https://promo-api.example:8080")
            .create(RetrofitApi::class.java)
        retrofit.getPromotionList(
            dto.user_no,
            dto.page,
            dto.page_cnt,
            dto.app_gubun,
            dto.type
        ).enqueue(object : Callback<PromotionListResModel> {
            override fun onResponse(
                call: Call<PromotionListResModel>,
                response: Response<PromotionListResModel>
            ) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        // Fill missing fields with placeholder values before passing the list on
                        if(data.data != null){
                            // The size is read once and the loop walks indexes 0 to size-1; an
                            // empty list leaves the body unchanged.
                            val size = data.data!!.list.size
                            for (i in 0 until size) {
                                if (data.data!!.list[i].promotionType != 0) {
                                    val tmp =
                                        data.data!!.list[i].promotionType
                                } else {
                                    data.data!!.list[i].promotionType =
                                        0
                                }
                                // Both empty and null strings become the literal text "null", so a
                                // promotionName of "" reaches success as "null". The same rule
                                // applies to customerName, startDt, endDt, promotionPartTime,
                                // userName, userAddress and landingPath.
                                if (data.data!!.list[i].promotionName == ""
                                    || data.data!!.list[i].promotionName == null
                                ) {
                                    data.data!!.list[i].promotionName =
                                        "null"
                                }
                                if (data.data!!.list[i].customerName == ""
                                    || data.data!!.list[i].customerName == null
                                ) {
                                    data.data!!.list[i].customerName =
                                        "null"
                                }
                                if (data.data!!.list[i].startDt == ""
                                    || data.data!!.list[i].startDt == null
                                ) {
                                    data.data!!.list[i].startDt =
                                        "null"
                                }
                                if (data.data!!.list[i].endDt == ""
                                    || data.data!!.list[i].endDt == null
                                ) {
                                    data.data!!.list[i].endDt =
                                        "null"
                                }
                                if (data.data!!.list[i].promotionPartTime == ""
                                    || data.data!!.list[i].promotionPartTime == null
                                ) {
                                    data.data!!.list[i].promotionPartTime =
                                        "null"
                                }
                                if (data.data!!.list[i].saveCount != 0) {
                                    val tmp =
                                        data.data!!.list[i].saveCount
                                }
                                if (data.data!!.list[i].promotionRank != 0) {
                                    val tmp =
                                        data.data!!.list[i].promotionRank
                                }
                                if (data.data!!.list[i].userName == ""
                                    || data.data!!.list[i].userName == null
                                ) {
                                    data.data!!.list[i].userName =
                                        "null"
                                }
                                if (data.data!!.list[i].userAddress == ""
                                    || data.data!!.list[i].userAddress == null
                                ) {
                                    data.data!!.list[i].userAddress =
                                        "null"
                                }
                                if (data.data!!.list[i].landingPath == ""
                                    || data.data!!.list[i].landingPath == null
                                ) {
                                    data.data!!.list[i].landingPath =
                                        "null"
                                }
                                // A missing totalCount becomes 0, while promotionType, saveCount
                                // and promotionRank keep the values they arrived with.
                                if (data.data!!.list[i].totalCount == null) {
                                    data.data!!.list[i].totalCount =
                                        0
                                }
                            }
                        }
                        success(data)
                    } else {
                        Log.e(
                            TAG,
                            "onResponse: code : ${response.code()}\n body : ${response.body()}"
                        )
                        error.invoke(response.code(), "")
                    }
                } else {

                    Log.e(
                        TAG,
                        "onResponse: code : ${response.code()}\n errorBody : ${response.errorBody()}"
                    )
                    error.invoke(response.code(), "")
                }
            }

            // A transport failure reports 999, as getScanEventLabel does.
            override fun onFailure(call: Call<PromotionListResModel>, t: Throwable) {
                t.printStackTrace()
                error(999, "")
            }
        })
    }

    /**
     * Queries only by user_no and app_gubun. Response handling matches getScanEventLabel,
     * including logging on both error paths and code 999 on failure.
     */
    fun getPromotionListCont(
        dto: PromotionListCountReqModel,
        success: (PromotionListCountResModel) -> Unit,
        error: (errCode: Int, errMsg: String?) -> Unit
    ) {
        val retrofit = RetrofitPost.retrofit("https://promo-api.example:8080")
            .create(RetrofitApi::class.java)
        retrofit.getPromotionListCont(
            dto.user_no,
            dto.app_gubun
        ).enqueue(object : Callback<PromotionListCountResModel> {
            override fun onResponse(
                call: Call<PromotionListCountResModel>,
                response: Response<PromotionListCountResModel>
            ) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        success(data)
                    } else {
                        Log.e(
                            TAG,
                            "onResponse: code : ${response.code()}\n body : ${response.body()}"
                        )
                        error.invoke(response.code(), "")
                    }
                } else {

                    Log.e(
                        TAG,
                        "onResponse: code : ${response.code()}\n errorBody : ${response.errorBody()}"
                    )
                    error.invoke(response.code(), "")
                }
            }

            override fun onFailure(call: Call<PromotionListCountResModel>, t: Throwable) {
                t.printStackTrace()
                error(999, "")
            }
        })
    }
}

/*
 * Wraps each endpoint of DistributionCommonAPI in an asynchronous request that turns Retrofit's
 * reply into success and error callbacks. Every method creates a fresh service through
 * RetrofitHelperDistribution, enqueues the request and returns at once, so results arrive later
 * through the lambdas. A 2xx reply with a usable body goes to success. Other outcomes are logged,
 * and depending on the method they are passed to error as a status or HTTP code with a message, or
 * as 999 when the request itself fails. The only state beyond each call is the log tag.
 */
package com.pelrazo.distributionaar.api.common

import android.util.Log
import com.pelrazo.distributionaar.api.RetrofitHelperDistribution
import com.pelrazo.distributionaar.model.CompanyListRes
import com.pelrazo.distributionaar.model.DistributionCodeInsertListReq
import com.pelrazo.distributionaar.model.DistributionCodeInsertListRes
import com.pelrazo.distributionaar.model.DistributionCodeInsertReq
import com.pelrazo.distributionaar.model.DistributionCodeInsertRes
import com.pelrazo.distributionaar.model.DistributionCodeScanModel
import com.pelrazo.distributionaar.model.DistributionCodeScanReq
import com.pelrazo.distributionaar.model.DistributionCodeScanRes
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DistributionCommonAPIClass {
    /**
     * Log tag, equal to the simple class name "DistributionCommonAPIClass".
     */
    val TAG = DistributionCommonAPIClass::class.java.simpleName

    /**
     * Posts to the caller-given path and delivers the parsed company list. There is no error
     * callback, so when the body is empty, the status is not 2xx or the request fails, the outcome
     * is only logged and success is never called.
     */
    fun getCompanyListData(path: String, success:(CompanyListRes)->Unit){
        val api = RetrofitHelperDistribution().create(DistributionCommonAPI::class.java)
        api.getCompanyListData(path).enqueue(object : Callback<CompanyListRes> {
            override fun onResponse(call: Call<CompanyListRes>, response: Response<CompanyListRes>) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if(data != null){
                        success(data)
                    }else{
                        Log.e(TAG, "onResponse: code : ${response.code()}\n body : ${response.body()}" )
                    }
                }else{
                    Log.e(TAG, "onResponse: code : ${response.code()}\n errorBody : ${response.errorBody()}" )
                }
            }
            override fun onFailure(call: Call<CompanyListRes>, t: Throwable) {
                // The stack trace is printed and the caller is not notified.
                t.printStackTrace()
            }
        })
    }

    /**
     * Success receives the nested response field of the body rather than the whole body, so a 2xx
     * reply whose response field is missing is treated as an error.
     */
    fun getScanDistributionData(dto : DistributionCodeScanReq, success:(DistributionCodeScanModel)->Unit, error: (Int, String)->Unit){
        val api = RetrofitHelperDistribution().create(DistributionCommonAPI::class.java)
        api.getScanDistributionData(dto).enqueue(object : Callback<DistributionCodeScanRes> {
            override fun onResponse(
                call: Call<DistributionCodeScanRes>,
                response: Response<DistributionCodeScanRes>) {
                if (response.isSuccessful) {
                    val data = response.body()?.response
                    if(data != null){
                        success(data)
                    }else{
                        Log.e(TAG, "onResponse: code : ${response.code()}\n body : ${response.body()}" )
                        // Falls back to status 0 and an empty message when the body itself is
                        // null. For example, a 200 reply with status 3 and errMsg "not found" but
                        // no response field reaches error(3, "not found").
                        error(response.body()?.status ?: 0, response.body()?.errMsg ?: "")
                    }
                }else{
                    Log.e(TAG, "onResponse: code : ${response.code()}\n errorBody : ${response.errorBody()}" )
                    // Reports the HTTP status code, such as 404, instead of a status taken from
                    // the body.
                    error(response.code(), response.body()?.errMsg ?: "")
                }
            }

            override fun onFailure(call: Call<DistributionCodeScanRes>, t: Throwable) {
                t.printStackTrace()
                // Network failures and failures to convert the reply reach error with the fixed
                // code 999 and an empty message.
                error(999,"")
            }
        })
    }

    /**
     * Posts a single scan record; success receives the whole response body.
     */
    fun postScanInsertRepInout(dto: DistributionCodeInsertReq, success:(DistributionCodeInsertRes)->Unit, error: (Int, String)->Unit){
        val api = RetrofitHelperDistribution().create(DistributionCommonAPI::class.java)
        api.postScanInsertRepInout(dto).enqueue(object : Callback<DistributionCodeInsertRes> {
            override fun onResponse(call: Call<DistributionCodeInsertRes>, response: Response<DistributionCodeInsertRes>) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if(data != null){
                        success(data)
                    }else{
                        Log.e(TAG, "onResponse: code : ${response.code()}\n body : ${response.body()}" )
                        // This branch runs only when the body is null, so the status passed here
                        // is always 0.
                        error(response.body()?.status ?: 0, "")
                    }
                }else{
                    Log.e(TAG, "onResponse: code : ${response.code()}\n errorBody : ${response.errorBody()}" )
                    // Non-2xx replies pass the HTTP code with an empty message.
                    error(response.code(), "")
                }
            }

            override fun onFailure(call: Call<DistributionCodeInsertRes>, t: Throwable) {
                t.printStackTrace()
                error(999,"")
            }
        })
    }


    /**
     * Posts a list request to the input endpoint. The output and reject methods below follow the
     * same pattern against their own paths.
     */
    fun postScanInsertResInputList(dto: DistributionCodeInsertListReq, success:(DistributionCodeInsertListRes)->Unit, error: (Int, String)->Unit){
        val api = RetrofitHelperDistribution().create(DistributionCommonAPI::class.java)
        api.postScanInsertRepInputList(dto).enqueue(object : Callback<DistributionCodeInsertListRes> {
            override fun onResponse(
                call: Call<DistributionCodeInsertListRes>,
                response: Response<DistributionCodeInsertListRes>) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if(data != null){
                        success(data)
                    }else{
                        // A 2xx reply with no body is only logged: neither success nor error is
                        // called, so a caller waiting on either callback gets no answer.
                        Log.e(TAG, "onResponse: code : ${response.code()}\n body : ${response.body()}" )
                    }
                }else{
                    Log.e(TAG, "onResponse: code : ${response.code()}\n errorBody : ${response.errorBody()}" )
                    error(response.code(), "")
                }
            }

            override fun onFailure(call: Call<DistributionCodeInsertListRes>, t: Throwable) {
                t.printStackTrace()
                error(999,"")
            }
        })
    }

    /**
     * Same handling as the input list, posted to the output endpoint.
     */
    fun postScanInsertResOutputList(dto: DistributionCodeInsertListReq, success:(DistributionCodeInsertListRes)->Unit, error: (Int, String)->Unit){
        val api = RetrofitHelperDistribution().create(DistributionCommonAPI::class.java)
        api.postScanInsertRepOutputList(dto).enqueue(object : Callback<DistributionCodeInsertListRes> {
            override fun onResponse(
                call: Call<DistributionCodeInsertListRes>,
                response: Response<DistributionCodeInsertListRes>) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if(data != null){
                        success(data)
                    }else{
                        // As with the input list, an empty 2xx body fires neither callback.
                        Log.e(TAG, "onResponse: code : ${response.code()}\n body : ${response.body()}" )
                    }
                }else{
                    Log.e(TAG, "onResponse: code : ${response.code()}\n errorBody : ${response.errorBody()}" )
                    error(response.code(), "")
                }
            }

            override fun onFailure(call: Call<DistributionCodeInsertListRes>, t: Throwable) {
                t.printStackTrace()
                error(999,"")
            }
        })
    }

    /**
     * Same handling again, posted to the reject endpoint.
     */
    fun postScanInsertResRejectList(dto: DistributionCodeInsertListReq, success:(DistributionCodeInsertListRes)->Unit, error: (Int, String)->Unit){
        val api = RetrofitHelperDistribution().create(DistributionCommonAPI::class.java)
        api.postScanInsertRepRejectList(dto).enqueue(object : Callback<DistributionCodeInsertListRes> {
            override fun onResponse(
                call: Call<DistributionCodeInsertListRes>,
                response: Response<DistributionCodeInsertListRes>) {
                if (response.isSuccessful) {
                    val data = response.body()
                    if(data != null){
                        success(data)
                    }else{
                        // An empty 2xx body here also leaves both callbacks uncalled.
                        Log.e(TAG, "onResponse: code : ${response.code()}\n body : ${response.body()}" )
                    }
                }else{
                    Log.e(TAG, "onResponse: code : ${response.code()}\n errorBody : ${response.errorBody()}" )
                    error(response.code(), "")
                }
            }

            override fun onFailure(call: Call<DistributionCodeInsertListRes>, t: Throwable) {
                t.printStackTrace()
                error(999,"")
            }
        })
    }
}

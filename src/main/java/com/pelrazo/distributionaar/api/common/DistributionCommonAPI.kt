/*
 * Declares the Retrofit endpoints of the distribution module: a company-list POST whose address
 * the caller supplies, a scan lookup, and four inserts that post scan results singly or as input,
 * output and reject lists. Each method returns a Call that has not yet run.
 */
package com.pelrazo.distributionaar.api.common

import com.pelrazo.distributionaar.model.CompanyListRes
import com.pelrazo.distributionaar.model.DistributionCodeInsertListReq
import com.pelrazo.distributionaar.model.DistributionCodeInsertListRes
import com.pelrazo.distributionaar.model.DistributionCodeInsertReq
import com.pelrazo.distributionaar.model.DistributionCodeInsertRes
import com.pelrazo.distributionaar.model.DistributionCodeScanReq
import com.pelrazo.distributionaar.model.DistributionCodeScanRes

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface DistributionCommonAPI {
    @POST
    fun getCompanyListData(@Url customPath: String) : Call<CompanyListRes>

    /**
     * This path has no leading slash, so Retrofit appends it to the base URL's own path; the paths
     * below start with a slash and resolve from the host root instead.
     */
    @POST("mobile/inout/codeTypeInfo.rdi")
    fun getScanDistributionData(
        @Body dto : DistributionCodeScanReq
    ) : Call<DistributionCodeScanRes>

    @POST("/mobile/inout/insertRepInout.rdi")
    fun postScanInsertRepInout(
        @Body dto : DistributionCodeInsertReq
    ) : Call<DistributionCodeInsertRes>

    @POST("/mobile/inout/insertRepListInput.rdi")
    fun postScanInsertRepInputList(
        @Body dto: DistributionCodeInsertListReq
    ) : Call<DistributionCodeInsertListRes>

    @POST("/mobile/inout/insertRepListOutput.rdi")
    fun postScanInsertRepOutputList(
        @Body dto: DistributionCodeInsertListReq
    ) : Call<DistributionCodeInsertListRes>

    @POST("/mobile/inout/insertRepListReject.rdi")
    fun postScanInsertRepRejectList(
        @Body dto: DistributionCodeInsertListReq
    ) : Call<DistributionCodeInsertListRes>
}

package com.pelrazo.distributionaar.model

import com.google.gson.annotations.SerializedName

/**
 * The "response" of codeTypeInfo: codeType "0" is a representative code covering startNo to endNo,
 * "1" a single code; codeCnt is the number of units the code stands for.
 */
data class DistributionCodeScanModel(
    @SerializedName("codeType")
    var codeType: String = "",
    @SerializedName("startNo")
    var startNo: String = "",
    @SerializedName("endNo")
    var endNo: String = "",
    @SerializedName("codeCnt")
    var codeCnt: Int = 0
)

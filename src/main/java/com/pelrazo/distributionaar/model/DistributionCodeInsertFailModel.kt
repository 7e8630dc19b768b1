/*
 * Gson-mapped failure detail; JSON key ErrMsg is capitalized, unlike the Kotlin property errMsg.
 */
package com.pelrazo.distributionaar.model

import com.google.gson.annotations.SerializedName

data class DistributionCodeInsertFailModel(
        @SerializedName("ErrMsg")
        var errMsg: String = "",
        @SerializedName("failCode")
        var failCode: String = ""
)

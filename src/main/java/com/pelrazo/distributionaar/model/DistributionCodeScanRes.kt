/*
 * Gson-mapped scan response: a nested scan model, a status code defaulting to 0, and an error
 * message.
 */
package com.pelrazo.distributionaar.model

import com.google.gson.annotations.SerializedName

data class DistributionCodeScanRes(
    @SerializedName("response")
    var response: DistributionCodeScanModel,
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("err_msg")
    var errMsg: String = ""
)

/*
 * Promotion count response: statusCode and status, plus data whose list holds one cnt per
 * promotion type.
 */
package com.milenex.hiddentagcop.network

import com.google.gson.annotations.SerializedName

data class PromotionListCountResModel(
    @SerializedName("statusCode")
    var statusCode: Int = 0,
    @SerializedName("status")
    var status: String = "",
    @SerializedName("data")
    val data: Data
) {
    data class Data(val list: List<PromotionCount>)
    /**
     * These fields have no SerializedName, so the JSON keys must be exactly type and cnt.
     */
    data class PromotionCount(
        var type: Int = 0,
        var cnt: Int = 0
    )
}

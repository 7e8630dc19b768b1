/*
 * Gson response model for a promotion list, where a status code and status text wrap a Data object
 * whose mutable list holds Promotion records.
 */
package com.milenex.hiddentagcop.network

import com.google.gson.annotations.SerializedName

data class PromotionListResModel(
    @SerializedName("statusCode")
    var statusCode: Int =0,

    @SerializedName("status")
    var status: String = "",

    @SerializedName("data")
    val data: Data
){
    data class Data(
        val list: MutableList<Promotion>
    )

    data class Promotion(
        var useYn: Boolean = true,
        var promotionType: Int = 0,
        var promotionName: String = " ",
        var customerName: String = " ",
        var startDt: String = " ",
        var endDt: String = " ",
        var promotionPartTime: String = " ",
        var saveCount: Int =0,
        var promotionRank: Int =0,
        var userName: String = " ",
        var userPhoneNumber: String = " ",
        var userAge: Int =0,
        var userAddress: String = "",

        var isParted: Boolean = false,
        var landingPath: String? = " ",
        var totalCount: Int? = 0,
        var isEnded: Boolean = false
    )
}

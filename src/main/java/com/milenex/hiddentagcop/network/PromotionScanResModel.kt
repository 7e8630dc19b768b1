/*
 * Parsed reply to a promotion scan, with its payload read from the JSON data key into
 * EventScanResModel.
 */
package com.milenex.hiddentagcop.network

import com.google.gson.annotations.SerializedName

data class PromotionScanResModel(
    @SerializedName("statusCode")
    var statusCode : Int = 0,

    @SerializedName("status")
    var status : String = "",

    @SerializedName("data")
    var data : EventScanResModel = EventScanResModel()

)

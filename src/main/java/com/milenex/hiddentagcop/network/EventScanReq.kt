/*
 * Gson request body carrying a single scan number, defaulting to 0.
 */
package com.milenex.hiddentagcop.network

import com.google.gson.annotations.SerializedName

data class EventScanReq (
    @SerializedName("scanNo")
    var scanNo: Int = 0
)

/*
 * Gson response model pairing a result code with an EventScanResModel scan record.
 */
package com.milenex.hiddentagcop.network

import com.google.gson.annotations.SerializedName

data class EventScanRes (
    @SerializedName("resultCode")
    var resultCode: Int = 0,

    @SerializedName("scan")
    var scan: EventScanResModel = EventScanResModel()
)

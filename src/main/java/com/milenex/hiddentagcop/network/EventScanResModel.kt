/*
 * Gson model for one event scan result; every field has a default in case its key is missing.
 */
package com.milenex.hiddentagcop.network

import com.google.gson.annotations.SerializedName

/**
 * saveCnt is read from the JSON key rank, not from a key named saveCnt.
 */
data class EventScanResModel(
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("path")
    var path: String = "",
    @SerializedName("rank")
    var saveCnt: Int = 0,
    @SerializedName("no")
    var no: Int = 0,
    @SerializedName("isAlreadyPart")
    var isAlreadyPart: Boolean = false
)

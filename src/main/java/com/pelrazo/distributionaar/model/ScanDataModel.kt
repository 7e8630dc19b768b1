/*
 * Gson-mapped result for one scanned code: its number, a status defaulting to 0, and an error
 * message.
 */
package com.pelrazo.distributionaar.model

import com.google.gson.annotations.SerializedName

data class ScanDataModel(
    @SerializedName("codeNo")
    var codeNo: String = "",
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("errorMsg")
    var errorMsg: String = ""
)

/*
 * Parsed push token reply; if data is not supplied, it defaults to a Data1 with isSuccess set to
 * true.
 */
package com.milenex.hiddentagcop.network

import com.google.gson.annotations.SerializedName

data class PushTokenResModel(
    @SerializedName("statusCode")
    var statusCode : Int = 0,

    @SerializedName("status")
    var status : String = "",

    @SerializedName("data")
    var data : Data1 = Data1(true)

) {
    data class Data1(
        val isSuccess: Boolean
    )
}

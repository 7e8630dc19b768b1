/*
 * Gson request body carrying user_no, app_gubun and fcm_token under the annotated JSON keys.
 */
package com.milenex.hiddentagcop.network

import com.google.gson.annotations.SerializedName

data class PushTokenReqModel(
    @SerializedName("user_no")
    var user_no : Int = 0,

    @SerializedName("app_gubun")
    var app_gubun : Int = 0,

    @SerializedName("fcm_token")
    var fcm_token : String = ""
)

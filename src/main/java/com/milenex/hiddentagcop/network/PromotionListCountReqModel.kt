/*
 * Request body asking for promotion counts for one user_no and app_gubun.
 */
package com.milenex.hiddentagcop.network

import com.google.gson.annotations.SerializedName

data class PromotionListCountReqModel(
    @SerializedName("user_no")
    var user_no: Int = 0,
    @SerializedName("app_gubun")
    var app_gubun: Int = 0,
)

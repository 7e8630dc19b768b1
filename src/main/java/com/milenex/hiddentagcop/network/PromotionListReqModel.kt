/*
 * Request body for one page of promotions for a user, chosen by page, page_cnt, app_gubun and
 * type.
 */
package com.milenex.hiddentagcop.network

import com.google.gson.annotations.SerializedName

data class PromotionListReqModel(
    @SerializedName("user_no")
    var user_no: Int = 0,
    @SerializedName("page")
    var page: Int = 0,
    @SerializedName("page_cnt")
    var page_cnt: Int = 0,
    @SerializedName("app_gubun")
    var app_gubun: Int = 0,
    @SerializedName("type")
    var type: Int = 0
)

/*
 * Request body for a distribution code insert, whose properties Gson writes under the snake_case
 * keys named in @SerializedName.
 */
package com.pelrazo.distributionaar.model

import com.google.gson.annotations.SerializedName

/**
 * All properties are var with defaults, so an empty instance can be filled in later; procCompanyNo
 * starts at 0 and lang at the literal text lang.
 */
data class DistributionCodeInsertReq(
    @SerializedName("in_out_reject_type")
    var inOutRejectType: String = "",
    @SerializedName("code_type")
    var codeType: String = "",
    @SerializedName("code_no")
    var codeNo: String = "",
    @SerializedName("member_no")
    var memberNo: String = "",
    @SerializedName("proc_company_no")
    var procCompanyNo: Int = 0,
    @SerializedName("lang")
    var lang: String = "lang"
)

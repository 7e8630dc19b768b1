package com.pelrazo.distributionaar.model

import com.google.gson.annotations.SerializedName

/**
 * codeTypeInfo request: the scanned code, its kind (BARCODE or HTQR), the member and the language,
 * sent under snake_case keys like the insert requests.
 */
data class DistributionCodeScanReq(
    @SerializedName("code_type")
    var codeType: String = "",
    @SerializedName("code_no")
    var codeNo: String = "",
    @SerializedName("member_no")
    var memberNo: String = "",
    @SerializedName("lang")
    var lang: String = ""
)

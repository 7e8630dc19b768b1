/*
 * Gson-serialized request sending a code list with its type, member, company number and flags.
 */
package com.pelrazo.distributionaar.model

import com.google.gson.annotations.SerializedName

data class DistributionCodeInsertListReq(
        @SerializedName("code_type")
        var code_type: String = "",
        @SerializedName("code_list")
        var code_list: List<String>? = null,
        @SerializedName("member_no")
        var member_no: String = "",
        @SerializedName("proc_company_no")
        var proc_company_no: Int = 0,
        @SerializedName("code_rep_flag")
        var code_rep_flag: String? = "code",
        @SerializedName("lang")
        var lang: String = "lang"
)

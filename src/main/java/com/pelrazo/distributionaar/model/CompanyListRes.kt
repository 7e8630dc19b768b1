/*
 * Gson-mapped response: result code, level, and CompanyListModel entries.
 */
package com.pelrazo.distributionaar.model

import com.google.gson.annotations.SerializedName

data class CompanyListRes(
        @SerializedName("result")
        var result: Int = 0,
        @SerializedName("companyList")
        var companyList: ArrayList<CompanyListModel>,
        @SerializedName("level")
        var level: Int = 0
)

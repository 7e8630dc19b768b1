/*
 * Gson-mapped list entry: a numeric no and a name, both defaulted.
 */
package com.pelrazo.distributionaar.model

import com.google.gson.annotations.SerializedName

data class CompanyListModel(
        @SerializedName("no")
        var no: Int = 0,
        @SerializedName("name")
        var name: String = ""
)

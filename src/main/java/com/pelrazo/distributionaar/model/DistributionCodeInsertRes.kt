package com.pelrazo.distributionaar.model

import com.google.gson.annotations.SerializedName

/**
 * insertRepInout answer: countAll units sent, count units recorded, the per-result counts of the
 * in/out/reject type, and the codes that failed with their messages.
 */
data class DistributionCodeInsertRes(
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("list")
    var list: ArrayList<DistributionCodeInsertFailModel> = ArrayList(),
    @SerializedName("countAll")
    var countAll: Int = 0,
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("inCount0")
    var inCount0: Int = 0,
    @SerializedName("inCount2")
    var inCount2: Int = 0,
    @SerializedName("inCount3")
    var inCount3: Int = 0,
    @SerializedName("inCount4")
    var inCount4: Int = 0,
    @SerializedName("outCount0")
    var outCount0: Int = 0,
    @SerializedName("outCount2")
    var outCount2: Int = 0,
    @SerializedName("outCount3")
    var outCount3: Int = 0,
    @SerializedName("outCount4")
    var outCount4: Int = 0,
    @SerializedName("rejectCount0")
    var rejectCount0: Int = 0,
    @SerializedName("rejectCount3")
    var rejectCount3: Int = 0
)

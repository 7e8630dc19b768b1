/*
 * Data carrier for the outcome of a distribution code insert: a nullable list of listResData
 * entries, a numeric statusCode with status text, and many nullable Long tallies.
 */
package com.pelrazo.distributionaar.model

/**
 * No property has a default, so every constructor argument must be given, and an absent count
 * stays null rather than zero.
 */
data class DistributionCodeInsertListRes(
    val list: ArrayList<listResData>?,
    val successCount: Long?,
    val dataErrorCnt: Long?,
    val noReleaseCnt: Long?,
    val returnCnt: Long?,
    val repCodeCnt: Long?,
    val statusCode: Long?,
    val status: String?,
    val countAll: Long?,
    val inDataCnt: Long?,
    val unavailableCnt: Long?,
    val outDataCnt: Long?,
    val outData2Cnt: Long?,
    val vendorIncomingNoCnt: Long?,
    val notExistsCnt: Long?,
    val resetCnt: Long?,
    val unavailablCnt: Long?,
    val reset2Cnt: Long?,
    val duplicateCnt: Long?,
    val noRejectCnt: Long?
)

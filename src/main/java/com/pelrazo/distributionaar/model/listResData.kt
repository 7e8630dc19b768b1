/*
 * Immutable pair of an error message and a failure code.
 */
package com.pelrazo.distributionaar.model

data class listResData(val errMsg: String, val failCode: String)

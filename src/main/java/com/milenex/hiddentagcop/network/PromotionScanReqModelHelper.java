/*
 * Declares an empty class with no fields or methods.
 */
package com.milenex.hiddentagcop.network;

public class PromotionScanReqModelHelper {
}

/*
 * Barcode callback whose result and result-point handlers both do nothing, so decoded codes and
 * candidate points are silently dropped here.
 */
package com.pelrazo.distributionaar.views.barcodescan

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

internal class InsertScanListCodeOneCallback : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult) {
        /* no-op */
    }

    override fun possibleResultPoints(resultPoints: List<ResultPoint>?) {
        /* no-op */
    }
}

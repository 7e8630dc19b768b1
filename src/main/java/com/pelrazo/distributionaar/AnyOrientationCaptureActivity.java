package com.pelrazo.distributionaar;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Simply capture activity accepts changing orientation.
 */
public class AnyOrientationCaptureActivity extends CaptureActivity {
}

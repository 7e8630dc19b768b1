/*
 * Activity whose only work is inflating the activity_any_orientation_capture layout in onCreate;
 * its views supply all visible behavior.
 */
package com.pelrazo.distributionaar.views.barcodescan

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelrazo.distributionaar.R

class AnyOrientationCaptureActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_any_orientation_capture)
    }
}

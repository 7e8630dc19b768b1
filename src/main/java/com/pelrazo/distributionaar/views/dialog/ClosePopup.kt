/*
 * A confirmation dialog whose OK button closes either the hosting scanner screen or the
 * DistributionActivity. On creation it reads the stored language setting, passes it through
 * setSystemLanguge and applies the result as the locale before setting the content view. It then
 * reads the "dialog_v" preference, which chooses both the image shown and what OK closes. Cancel
 * only dismisses the dialog.
 */
package com.pelrazo.distributionaar.views.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence
import com.pelrazo.distributionaar.databinding.ActivityClosePopupBinding
import com.pelrazo.distributionaar.views.DistributionActivity
import com.pelrazo.distributionaar.views.barcodescan.CustomScannerActivity
import com.pelrazo.distributionaar.views.barcodescan.NewBarcodeScannerActivity
import com.pelrazo.distributionaar.views.qrscan.QRCustomScannerActivity
import java.util.Locale

class ClosePopup(var mContext: Context) : Dialog(mContext) {
    private val TAG = ClosePopup::class.java.simpleName
    lateinit var _binding: ActivityClosePopupBinding
    /**
     * Set from "dialog_v" in onCreate. "goMenu" and "dgoMenu" mean a scanner screen is closed; any
     * other value, including null, means DistributionActivity is closed.
     */
    var dialogYn: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        var getLanguage = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        getLanguage = CommonDistribution().setSystemLanguge(getLanguage, mContext)

        val window = window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        _binding = ActivityClosePopupBinding.inflate(layoutInflater)

        // The value returned by setSystemLanguge, not the raw preference, becomes the locale tag.
        val lang = Locale(getLanguage)
        val config = mContext.resources.configuration
        config.locale = lang
        mContext.resources.updateConfiguration(config, mContext.resources.displayMetrics)
        _binding.root.resources.updateConfiguration(config, null)

        setContentView(_binding.root)
        // Must be read before setLayout runs, because setLayout branches on it.
        dialogYn = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "dialog_v")

        setLayout()

        _binding!!.btnOk.setOnClickListener {
            // Kotlin's equals on a nullable String returns false for null, so a missing preference
            // falls to the else branch.
            if (dialogYn.equals("goMenu") || dialogYn.equals("dgoMenu")) {
                dismiss()
                // If the context is none of the three scanner types, only the dialog is dismissed.
                if (mContext is CustomScannerActivity) {
                    (mContext as CustomScannerActivity).finish()
                } else if (mContext is QRCustomScannerActivity) {
                    (mContext as QRCustomScannerActivity).finish()
                } else if (mContext is NewBarcodeScannerActivity) {
                    (mContext as NewBarcodeScannerActivity).finish()
                }
            } else {
                // The cast throws ClassCastException if the dialog was created with any other
                // context.
                dismiss()
                (mContext as DistributionActivity).finish()
            }
        }
        _binding!!.btnCencel.setOnClickListener { dismiss() }
    }

    /**
     * "goMenu" shows iGomenu, "dgoMenu" shows iGomenu2, and anything else hides both; INVISIBLE
     * keeps their layout space.
     */
    fun setLayout() {
        Log.d("Dis!!", "확인")
        try {
            val binding = _binding
            Log.d("Dis!!", "확인2")
            if (dialogYn == "goMenu") {
                binding!!.iGomenu.visibility = View.VISIBLE
                binding!!.iGomenu2.visibility = View.INVISIBLE
            } else if (dialogYn == "dgoMenu") {
                binding!!.iGomenu.visibility = View.INVISIBLE
                binding!!.iGomenu2.visibility = View.VISIBLE
            } else {
                binding!!.iGomenu.visibility = View.INVISIBLE
                binding!!.iGomenu2.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            Log.e(TAG, "setLayout: " + e.stackTrace)
        }
    }
}

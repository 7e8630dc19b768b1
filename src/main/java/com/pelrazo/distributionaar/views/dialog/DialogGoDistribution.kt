/*
 * Shows a modal, title-less dialog with a two-option radio group and a confirm button, and reports
 * the string resource of the chosen option to a GoDistributionOnSelection callback. The
 * constructor applies the saved language setting before inflating the layout and reading strings.
 * It then sizes the window to 80% of the screen width and wires the radio group and the button.
 * The radio listener keeps selectBarcodeHtqr current, and onClick passes that value to the
 * listener and then dismisses the dialog. Callers construct it, may adjust the button text or
 * cancelability, and then call show().
 */
package com.pelrazo.distributionaar.views.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence

class DialogGoDistribution(activity: Activity, l: GoDistributionOnSelection):
    View.OnClickListener {

    private var mListener: GoDistributionOnSelection? = null
    var mDialog: Dialog? = null
    private var mView: View? = null
    /**
     * Holds the string that onClick reports. Init sets it to select_text0, and it changes only
     * through the radio group listener, so confirming without touching the group reports
     * select_text0.
     */
    private var selectBarcodeHtqr = ""

    init {
        selectBarcodeHtqr = ""
        // The saved language is applied before the layout is inflated and getString runs, so both
        // use it. The !! throws if the preference lookup returns null.
        val language = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(activity, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        CommonDistribution().setSystemLanguge(language!!, activity)
        mListener = l
        val inflater = LayoutInflater.from(activity)
        mView = inflater.inflate(R.layout.go_barcode_htqr_dialog, null)
        mDialog = Dialog(activity)
        mDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog?.setContentView(mView ?: inflater.inflate(R.layout.go_barcode_htqr_dialog, null))
        mDialog?.setCanceledOnTouchOutside(false)
        // By default neither an outside tap nor Back closes the dialog. onCanceledOnTouchOutside
        // relaxes both together.
        mDialog?.setCancelable(false)
        val window = mDialog?.window
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Below API 30 the screen size comes from the deprecated defaultDisplay; from API 30 on it
        // comes from the window metrics bounds. Either way the width becomes 80% of the screen, so
        // a 1080 px wide screen gives 864 px.
        if (Build.VERSION.SDK_INT < 30) {
            @Suppress("DEPRECATION") val display =
                wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            val height = size.y
            val p = mDialog!!.window?.attributes //获取对话框当前的参数值
            val deviceWidth = size.x
            p?.width = (deviceWidth * 0.8).toInt() //宽度设置为屏幕宽度的0.8
            // The changed attributes must be written back to the window for the new width to take
            // effect.
            mDialog?.window?.attributes = p
        } else {
            val bounds: Rect = wm.currentWindowMetrics.bounds
            mDialog?.window
            val width = (bounds.width() * 0.8).toInt()
            val attr = window?.attributes
            attr?.width = (bounds.width() * 0.8).toInt()
            window?.attributes = attr
        }

        if (mDialog != null && mDialog?.window != null) {
            // Replaces the default window background, so only what the inflated layout draws is
            // visible.
            mDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // 对话框显示位置
        mDialog?.window?.setGravity(Gravity.CENTER)

        val rgBarcodeHtqr = mView?.findViewById<RadioGroup>(R.id.rg_dialog_barcode_htqr_barcode)
        val rbBarcodeHtqrBarcode = mView?.findViewById<RadioButton>(R.id.rb_dialog_barcode_htqr_barcode)
        val rbBarcodeHtqr = mView?.findViewById<RadioButton>(R.id.rb_dialog_barcode_htqr)
        val btnInsert = mView?.findViewById<Button>(R.id.btn_dialog_barcode_htqr)
        // This default is the same value that selecting the first radio button stores.
        selectBarcodeHtqr = activity?.getString(R.string.select_text0)!!

        rgBarcodeHtqr?.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_dialog_barcode_htqr_barcode) {
                selectBarcodeHtqr = activity?.getString(R.string.select_text0)!!
            } else if (checkedId == R.id.rb_dialog_barcode_htqr) {
                selectBarcodeHtqr = activity?.getString(R.string.select_text1)!!
            }
        }

        // The button is marked selected only if a radio button is already checked when the view is
        // inflated, since checkedRadioButtonId is -1 when none is. The flag is set once here and
        // is not updated by later changes.
        btnInsert?.isSelected = !(rgBarcodeHtqr?.checkedRadioButtonId == -1)
        btnInsert?.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        // Only the confirm button is registered with this listener. The callback runs before
        // dismissal and receives the option stored last.
        if (v.id == R.id.btn_dialog_barcode_htqr) {
            if (mListener != null) {
                mListener!!.onSelection(selectBarcodeHtqr)
            }
            if (mDialog != null) mDialog!!.dismiss()
        }
    }

    interface GoDistributionOnSelection {
        fun onSelection(barcodeHtQr: String)
    }

    fun show() {
        try {
            // A BadTokenException, which is thrown when the activity's window token is no longer
            // valid, is caught and ignored, so a late show() call does not propagate it.
            if (mDialog != null) mDialog!!.show()
        }catch(e: WindowManager.BadTokenException){

        }
    }

    fun onCanceledOnTouchOutside(canceled: Boolean) {
        try {
            // A single flag toggles both outside-tap and Back cancellation.
            if (mDialog != null) mDialog!!.setCanceledOnTouchOutside(canceled)
            if (mDialog != null) mDialog!!.setCancelable(canceled)
        }catch(e: WindowManager.BadTokenException){ }
    }

    fun setOkBtnText(okText: String, context: Context? = null, color: Int = -1) {
        val mBtnOK = mView?.findViewById<Button>(R.id.btn_dialog_barcode_htqr)
        mBtnOK?.text = okText
        // color is a color resource id. It is applied only when a context is also passed, and the
        // default -1 leaves the current color unchanged.
        if(color != -1 && context != null && mBtnOK != null){
            mBtnOK.setTextColor(ContextCompat.getColor(context, color))
        }
    }

    val isShowing: Boolean
        get() = mDialog != null && mDialog!!.isShowing

}

/*
 * Shows a modal, title-less dialog offering up to two tappable text options and reports a fixed
 * string resource for the tapped option to a DistributionOnSelection callback. The init block
 * applies the saved language, inflates the layout and sizes the window to 80% of the screen width.
 * The secondary constructor then fills the two option views from a list, hides empty entries and
 * registers click handling on the filled ones. onClick maps the tapped view to select_text0 or
 * select_text1, notifies the listener and dismisses. setSelectText only replaces text and adds no
 * click handling.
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
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence

/**
 * activity is kept as a property because onClick reads string resources from it after
 * construction.
 */
class DialogSelectDistribution(val activity: Activity, l: DistributionOnSelection):
    View.OnClickListener {

    private var mListener: DistributionOnSelection? = null
    var mDialog: Dialog? = null
    private var mView: View? = null
    private var isChecked = false

    /**
     * This constructor runs after init, so mView is already inflated. Entries in texts map by
     * index onto the two option views, so texts must have at most two entries, or indexing
     * allSelectTexts throws.
     */
    constructor(activity: Activity, texts: ArrayList<String>, l: DistributionOnSelection): this(activity, l){
        val tvSelect1 = mView?.findViewById<TextView>(R.id.tv_dist_dialog_select1)
        val tvSelect2 = mView?.findViewById<TextView>(R.id.tv_dist_dialog_select2)
        val allSelectTexts = arrayListOf(tvSelect1, tvSelect2)
        for (i in texts.indices){
            // An empty entry sets the option to GONE, which also removes its space. A non-empty
            // entry is shown, labelled and wired to onClick. Views past the end of texts keep
            // their layout defaults.
            if(!TextUtils.isEmpty(texts[i])) {
                allSelectTexts[i]?.visibility = View.VISIBLE
                allSelectTexts[i]?.text = texts[i]
                allSelectTexts[i]?.setOnClickListener(this)
            }else{
                allSelectTexts[i]?.visibility = View.GONE
            }
        }

    }

    init {
        mListener = l
        val language = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(activity, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        // The language is set before inflation so the layout and later getString calls use it. The
        // !! throws if the lookup returns null.
        CommonDistribution().setSystemLanguge(language!!, activity)
        val inflater = LayoutInflater.from(activity)
        mView = inflater.inflate(R.layout.distribution_dialog_select, null)
        mDialog = Dialog(activity)
        mDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog?.setContentView(mView ?: inflater.inflate(R.layout.distribution_dialog_select, null))
        mDialog?.setCanceledOnTouchOutside(false)
        // The dialog cannot be dismissed by an outside tap or Back until
        // onCanceledOnTouchOutside(true) is called.
        mDialog?.setCancelable(false)
        val window = mDialog?.window
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Below API 30 the width is taken from the deprecated defaultDisplay; otherwise it comes
        // from the current window metrics. In both cases the dialog width is 80% of the screen, so
        // 720 px becomes 576 px.
        if (Build.VERSION.SDK_INT < 30) {
            @Suppress("DEPRECATION") val display =
                wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            val height = size.y
            val p = mDialog!!.window?.attributes //获取对话框当前的参数值
            val deviceWidth = size.x
            if(p != null) p.width = (deviceWidth * 0.8).toInt() //宽度设置为屏幕宽度的0.8
            mDialog?.window?.attributes = p
        } else {
            val bounds: Rect = wm.currentWindowMetrics.bounds
            mDialog?.window
            val width = (bounds.width() * 0.8).toInt()
            val attr = mDialog!!.window?.attributes
            attr?.width = (bounds.width() * 0.8).toInt()
            window?.attributes = attr
        }

        if (mDialog != null && mDialog?.window != null) {
            // With the default window background cleared, only the inflated layout's own drawing
            // shows.
            mDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // 对话框显示位置
        mDialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onClick(v: View) {
        // Each option view reports a fixed resource string whatever text it displays. Tapping the
        // second view reports select_text1 even after its label has been changed.
        if(v.id == R.id.tv_dist_dialog_select1){
            if (mListener != null) {
                mListener!!.onSelection(activity?.getString((R.string.select_text0))!!)
            }
            if (mDialog != null) mDialog!!.dismiss()
        }else if(v.id == R.id.tv_dist_dialog_select2){
            if (mListener != null) {
                mListener!!.onSelection(activity?.getString((R.string.select_text1))!!)
            }
            if (mDialog != null) mDialog!!.dismiss()
        }
    }

    interface DistributionOnSelection {
        fun onSelection(flag: String)
    }

    fun show() {
        try {
            // A BadTokenException, thrown when the activity's window token is no longer valid, is
            // swallowed rather than propagated.
            if (mDialog != null) mDialog!!.show()
        }catch(e: WindowManager.BadTokenException){

        }
    }

    fun onCanceledOnTouchOutside(canceled: Boolean) {
        try {
            if (mDialog != null) mDialog!!.setCanceledOnTouchOutside(canceled)
            // One flag controls both outside-tap and Back cancellation.
            if (mDialog != null) mDialog!!.setCancelable(canceled)
        }catch(e: WindowManager.BadTokenException){ }
    }

    /**
     * Unlike the secondary constructor, this only replaces text for non-empty entries. Empty
     * entries leave that view's text and visibility as they were, and no click listeners are
     * added. More than two entries throws on indexing.
     */
    fun setSelectText(texts: ArrayList<String>, context: Context? = null){
        val tvSelect1 = mView?.findViewById<TextView>(R.id.tv_dist_dialog_select1)
        val tvSelect2 = mView?.findViewById<TextView>(R.id.tv_dist_dialog_select2)
        val allSelectTexts = arrayListOf(tvSelect1, tvSelect2)
        for (i in texts.indices){
            if(texts[i].isNotEmpty()) {
                allSelectTexts[i]?.text = texts[i]
            }
        }
    }

    /**
     * True only when the dialog exists and is currently on screen.
     */
    val isShowing: Boolean
        get() = mDialog != null && mDialog!!.isShowing
}

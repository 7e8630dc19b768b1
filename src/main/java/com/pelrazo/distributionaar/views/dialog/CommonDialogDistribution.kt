/*
 * Builds a modal confirmation dialog from one inflated layout, sized to 80% of the window width
 * and centered on a transparent background. The short constructor creates the dialog and stores
 * the listener, and the long one runs it first and then shows or hides the buttons, image,
 * checkbox row, title and description. Setters can later rewrite texts, colors and the image by
 * looking views up again in the same inflated view. Taps on the cancel, ok or checkbox rows go to
 * onClick, which reports the choice and the tracked checkbox state to the listener and dismisses
 * on either button.
 */
package com.pelrazo.distributionaar.views.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence

@Suppress("NAME_SHADOWING")
@SuppressLint("ClickableViewAccessibility")
class CommonDialogDistribution : View.OnClickListener {
    var mDialog: Dialog? = null
    private var mView: View? = null
    private var mListener: DistributionCommonOnSelection? = null
    /**
     * Tracks the checkbox and changes only when onClick toggles it, so the listener gets false if
     * the row was never tapped.
     */
    private var isChecked: Boolean = false

    constructor(activity: Activity, l: DistributionCommonOnSelection) {
        // The stored language setting must exist, because the !! on the next line throws
        // NullPointerException when it is null.
        val defaultLocale = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(
            activity,
            SmartHologramSharedPrefrerence.SETTING_LANGUAGE
        )
        val mLocale = CommonDistribution().setSystemLanguge(defaultLocale!!, activity)
        mListener = l
        val mInflater = LayoutInflater.from(activity)
        mView = mInflater.inflate(R.layout.distribution_dialog_common, null)
        mDialog = Dialog(activity)
        mDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog!!.setContentView(mView ?: mInflater.inflate(R.layout.distribution_dialog_common, null))
        // With both flags off, neither an outside touch nor the back key closes the dialog, so
        // only the buttons do unless onCanceledOnTouchOutside is called.
        mDialog!!.setCanceledOnTouchOutside(false)
        mDialog!!.setCancelable(false)
        val window = mDialog!!.window

        // Below API 30 the width comes from defaultDisplay.getSize, and from API 30 on it comes
        // from currentWindowMetrics bounds. In both branches a 1080 px width gives a dialog 864 px
        // wide, and the height is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val deviceWidth = size.x
            val deviceHeight = size.y
            val windowLayoutParams = mDialog!!.window?.attributes
            windowLayoutParams?.width = (deviceWidth * 0.8).toInt()
            // The changed width takes effect only after the attributes object is assigned back to
            // the window.
            window?.attributes = windowLayoutParams as WindowManager.LayoutParams
        } else {
            val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val bounds = wm.currentWindowMetrics.bounds
            val windowLayoutParams = window?.attributes
            windowLayoutParams?.width = (bounds.width() * 0.8).toInt()
            window?.attributes = windowLayoutParams as WindowManager.LayoutParams
        }

        // ダイアログの背景を透明にする．
        mDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialog?.window?.setGravity(Gravity.CENTER)
    }

    /**
     * The delegated constructor runs first, so mView is already inflated when the views below are
     * looked up.
     */
    constructor(
        activity: Activity,
        title: String,
        desc: String,
        isImage: Boolean,
        isCheckBox: Boolean,
        isCancel: Boolean,
        isOk: Boolean,
        l: DistributionCommonOnSelection
    ) : this(activity, l) {
        val mLLCancel =
            mView?.findViewById<LinearLayout>(R.id.ll_dialog_common_cancel)
        val mLLOk =
            mView?.findViewById<LinearLayout>(R.id.ll_dialog_common_ok)
        val mIVImage =
            mView?.findViewById<ImageView>(R.id.iv_dialog_common)
        val mLLCheck =
            mView?.findViewById<LinearLayout>(R.id.ll_dialog_common_check_box)
        val mCheck = mView?.findViewById<CheckBox>(R.id.ch_dialog_common)
        val mTVCheckBox = mView?.findViewById<TextView>(R.id.tv_dialog_common_check_box)
        mLLCancel?.visibility = if (isCancel) View.VISIBLE else View.GONE
        // The listener is set even on rows that are hidden, but a view with GONE visibility
        // receives no taps.
        mLLCancel?.setOnClickListener(this)
        mLLOk?.visibility = if (isOk) View.VISIBLE else View.GONE
        mLLOk?.setOnClickListener(this)
        mIVImage?.visibility = if (isImage) View.VISIBLE else View.GONE
        mLLCheck?.visibility = if (isCheckBox) View.VISIBLE else View.GONE
        mLLCheck?.setOnClickListener(this)
        var mTvTitle = mView?.findViewById<TextView>(R.id.tv_dialog_common_title)
        // An empty title hides the view. setTitleText writes text later but does not make the view
        // visible again.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle?.visibility = View.VISIBLE
            mTvTitle?.text = title
        } else {
            mTvTitle?.visibility = View.GONE
        }
        val mTvDesc = mView?.findViewById<TextView>(R.id.tv_dialog_common_desc)
        if (!TextUtils.isEmpty(desc)) {
            mTvDesc?.visibility = View.VISIBLE
            mTvDesc?.text = desc
        } else {
            mTvDesc?.visibility = View.GONE
        }
    }

    /**
     * Each button matches both its row id and its text id. The listener is called before the
     * dialog is dismissed.
     */
    override fun onClick(v: View) {
        val mId = v.id
        when (mId) {
            R.id.ll_dialog_common_cancel, R.id.tv_dialog_common_cancel -> {
                mListener?.onSelection(false, isChecked)
                mDialog?.dismiss()
            }
            R.id.ll_dialog_common_ok, R.id.tv_dialog_common_ok -> {
                mListener?.onSelection(true, isChecked)
                mDialog?.dismiss()
            }
            R.id.ll_dialog_common_check_box, R.id.ch_dialog_common, R.id.tv_dialog_common_check_box -> {
                // The row flips the checkbox by hand and copies the new state into isChecked,
                // which the button branches pass on.
                val mCheck = mView!!.findViewById<CheckBox>(R.id.ch_dialog_common)
                if (mCheck.isChecked) {
                    mCheck.isChecked = false
                } else {
                    mCheck.isChecked = true
                }
                isChecked = mCheck.isChecked
            }
        }
    }

    /**
     * If the activity window is no longer valid, the BadTokenException is caught and the dialog
     * stays hidden without a crash.
     */
    fun show() {
        try {
            this.mDialog?.show()
        } catch (e: WindowManager.BadTokenException) {
            // the activity window is no longer valid
        }
    }

    /**
     * Outside-touch cancelation and back-key cancelation are always set together to the same
     * value.
     */
    fun onCanceledOnTouchOutside(b: Boolean) {
        try {
            mDialog?.setCanceledOnTouchOutside(b)
            mDialog?.setCancelable(b)
        } catch (e: WindowManager.BadTokenException) {
            // the activity window is no longer valid
        }
    }

    /**
     * Each empty string in titles is a placeholder that is replaced by point in bold, and any
     * other string is appended unchanged. For example, ["Delete ", "", "?"] with point "a.txt"
     * gives "Delete a.txt?" with only a.txt in bold. color is a color resource id, and it is
     * applied only when it is not -1 and a context is given.
     */
    fun setTitleText(
        titles: ArrayList<String>,
        point: String,
        context: Context? = null,
        color: Int = -1
    ) {
        val tvTitle = mView?.findViewById<TextView>(R.id.tv_dialog_common_title)
        val builder = SpannableStringBuilder("")
        titles.forEach { title ->
            if (title.isEmpty()) {
                val boldPoint = SpannableString(point)
                boldPoint.setSpan(StyleSpan(Typeface.BOLD), 0, boldPoint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (color != -1 && context != null) {
                    boldPoint.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, color)),
                        0,
                        boldPoint.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                builder.append(boldPoint)
            } else {
                builder.append(title)
            }
        }
        tvTitle?.text = builder
    }

    /**
     * This works like setTitleText but writes into the description view, and it also leaves that
     * view's visibility unchanged.
     */
    fun setDescText(
        descs: ArrayList<String>,
        point: String,
        context: Context? = null,
        color: Int = -1
    ) {
        val tvDesc = mView?.findViewById<TextView>(R.id.tv_dialog_common_desc)
        val builder = SpannableStringBuilder("")
        descs.forEach { desc ->
            if (desc.isEmpty()) {
                val boldPoint = SpannableString(point)
                boldPoint.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0, boldPoint.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (color != -1 && context != null) {
                    boldPoint.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, color)),
                        0,
                        boldPoint.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                builder.append(boldPoint)
            } else {
                builder.append(desc)
            }
        }
        tvDesc?.text = builder
    }

    /**
     * The color is resolved from a resource id with ContextCompat.getColor. The default -1 or a
     * null context keeps the current text color.
     */
    fun setOkBtnText(okText: String, context: Context? = null, color: Int = -1) {
        val tvOk = mView?.findViewById<TextView>(R.id.tv_dialog_common_ok)
        tvOk?.text = okText
        if (color != -1 && context != null) {
            tvOk?.setTextColor(ContextCompat.getColor(context, color))
        }
    }

    fun setCancelBtnText(cancelText: String, context: Context? = null, color: Int = -1) {
        val tvCancel = mView?.findViewById<TextView>(R.id.tv_dialog_common_cancel)
        tvCancel?.text = cancelText
        if (color != -1 && context != null) {
            tvCancel?.setTextColor(ContextCompat.getColor(context, color))
        }
    }

    /**
     * A non-empty URL takes precedence and is loaded at its original size and then center-cropped.
     * An empty URL falls back to the drawable resource. The image's visibility is not changed, so
     * it is seen only if the constructor received isImage true.
     */
    fun setCommonImage(context: Context, imageUrl: String = "", imageDrawable: Int) {
        val mIVImage = mView?.findViewById<ImageView>(R.id.iv_dialog_common)
        if (mIVImage != null && imageUrl.isNotEmpty())
            Glide.with(context)
                .load(imageUrl)
                .override(Target.SIZE_ORIGINAL)
                .centerCrop()
                .into(mIVImage)
        else
            if (mIVImage != null)
                Glide.with(context)
                    .load(imageDrawable)
                    .centerCrop()
                    .into(mIVImage)
    }

    fun setCheckBoxText(cbText: String) {
        val mTVCheckBox = mView?.findViewById<TextView>(R.id.tv_dialog_common_check_box)
        mTVCheckBox?.text = cbText
    }

    /**
     * mDialog is assigned in the constructor, so this returns whatever Dialog.isShowing reports.
     */
    fun isShowing(): Boolean {
        return mDialog != null && mDialog!!.isShowing
    }

    /**
     * flag is true for ok and false for cancel, and isChecked is the checkbox state at the moment
     * of the tap.
     */
    interface DistributionCommonOnSelection {
        fun onSelection(flag: Boolean, isChecked: Boolean = false)
    }
}

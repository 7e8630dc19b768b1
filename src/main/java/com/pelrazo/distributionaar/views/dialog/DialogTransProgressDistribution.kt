/*
 * Shows a full-screen, transparent modal dialog that displays either an indeterminate spinner or a
 * card holding a horizontal progress bar with start and end labels. The init block sets up the
 * window and content before any views are looked up. onCreate finds the views and starts in
 * spinner mode. The two public setters switch between the modes, and setStartEndProgress also
 * fills in values. Touches outside the decor view are dropped, and the back key does nothing, so
 * the dialog closes only through dismiss().
 */
package com.pelrazo.distributionaar.views.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence

class DialogTransProgressDistribution(context:Context) :  Dialog(context) {

    private var cvProgressRoot : CardView? = null

    private var progressIndicator : ProgressBar? = null

    private var progressHorizontal : ProgressBar? = null

    private var progressStartText : TextView? = null

    private var progressEndText : TextView? = null

    init {
        // dialog 이외 영역 뛰울수 없게 할 플래그 지정
        setCanceledOnTouchOutside(false)

        //투명하게 바꾸기
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //화면설정
        val language = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)

        // The cast throws if invoke returns anything other than a String.
        val systemLanguge = CommonDistribution().setSystemLanguge.invoke(language, context) as String
        setContentView(R.layout.distribution_dialog_trans_loading)

        // The attributes are read, changed and assigned back, because the window applies new sizes
        // only when its attributes are set.
        val lp = this.window?.attributes // window의 사이즈를 조절 하려면 이해해야 함
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT

        this.window?.attributes = lp //설정된 사이즈를 적용
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Views exist only after onCreate runs on the first show(); until then every field is null
        // and the setters do nothing.
        cvProgressRoot = findViewById(R.id.cv_distribution_progress_root)

        progressHorizontal = findViewById(R.id.view_distribution_progress_horizontal)

        progressIndicator = findViewById(R.id.view_distribution_progress_one)

        progressStartText = findViewById(R.id.tv_distribution_progress_start)
        progressEndText = findViewById(R.id.tv_distribution_progress_end)

        progressIndicator?.visibility = View.VISIBLE
        cvProgressRoot?.visibility = View.GONE

        progressStartText?.text = "0%"
        progressEndText?.text = "100%"
    }

    fun setStartEndProgress(startText:String,endText:String,nowProgress:Int, maxProgress:Int){
        progressIndicator?.visibility = View.GONE
        cvProgressRoot?.visibility = View.VISIBLE

        // The bar fills nowProgress/maxProgress, so 30 of 120 shows a quarter.
        progressHorizontal?.progress = nowProgress
        progressHorizontal?.max = maxProgress
        progressStartText?.text = startText
        progressEndText?.text = endText
    }

    fun setProgressHorizontalVisible(isVisible:Boolean){
        if(isVisible){
            progressIndicator?.visibility = View.GONE
            cvProgressRoot?.visibility = View.VISIBLE
        }else{
            progressIndicator?.visibility = View.VISIBLE
            cvProgressRoot?.visibility = View.GONE
        }
    }

    //외부 영역 터치시 dismiss를 막는 기능
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // If there is no window the rect stays empty, so every touch fails the contains check and
        // is dropped.
        val outRect = Rect()
        val window = this.window
        if (window != null) {
            window.decorView?.getHitRect(outRect)
        }
        // Returning false leaves the event unconsumed, so a touch outside the decor view never
        // reaches the dialog.
        if (!outRect.contains(ev.x.toInt(), ev.y.toInt())) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    //뒤로 가기 버튼 막기
    override fun onBackPressed() {
    }


    /**
     * Calls onCreate on first use, so call this before either progress setter.
     */
    override fun show() {
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
    }
}

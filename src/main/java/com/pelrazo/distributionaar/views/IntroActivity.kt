/*
 * Shows the intro screen in the stored language, then after two seconds opens DistributionActivity
 * and closes itself. attachBaseContext runs before onCreate and sets the screen's locale. If the
 * connectivity service cannot be obtained, a dialog ends the app instead. onDestroy drops the
 * pending delayed message, so an intro destroyed early does not open the next screen.
 */
package com.pelrazo.distributionaar.views

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.LocaleContextWrapper
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence
import com.pelrazo.distributionaar.databinding.ActivityIntroBinding

//Intro screen
class IntroActivity : AppCompatActivity() {
    private val TAG = IntroActivity::class.java.simpleName

    private lateinit var binding: ActivityIntroBinding
    var langs = ""
    lateinit var mContext: Context
    private var introHandler: Handler? = null
    /**
     * The stored language setting passes through setSystemLanguge, and the result wraps the base
     * context, so strings loaded by this screen follow that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val language = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(
            newBase,
            SmartHologramSharedPrefrerence.SETTING_LANGUAGE
        )
        langs = CommonDistribution().setSystemLanguge.invoke(language, newBase)

        Log.d("Disatt", langs.toString())
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, langs))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A null from getSystemService fails the cast and throws. Any exception is only logged, so
        // cm stays null and the error dialog is chosen.
        var cm: ConnectivityManager? = null
        try {
            cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        } catch (e: Exception) {
            Log.e(TAG, "onCreate: " + e.stackTrace)
        }
        if (cm == null) {

            //when the connectivity service is unavailable
            val ad: AlertDialog.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlertDialog.Builder(
                    this@IntroActivity,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
                )
            } else {
                AlertDialog.Builder(this@IntroActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
            }
            ad.setTitle(R.string.network_error_1)
                .setMessage(R.string.network_error_2)
                .setPositiveButton(
                    R.string.ok
                ) { dialog, which ->
                    finish()
                    // finish() alone leaves the process running, so killProcess ends it too.
                    Process.killProcess(Process.myPid())
                }.setCancelable(false)
                .create().show()
        } else {
            // Any message starts DistributionActivity and finishes this activity, so the intro is
            // not left on the back stack.
            val mHandler: Handler = @SuppressLint("HandlerLeak")
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    startActivity(Intent(this@IntroActivity, DistributionActivity::class.java))
                    finish()
                }
            }
            // The handler is kept in a field so onDestroy can cancel the 2000 ms message.
            introHandler = mHandler
            mHandler.sendEmptyMessageDelayed(0, 2000)
        }
    }

    override fun onDestroy() {
        introHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}

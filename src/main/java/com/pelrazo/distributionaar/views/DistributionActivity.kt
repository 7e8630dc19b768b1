/*
 * Hosts a WebView that opens the service start page with the stored language code appended, keeps
 * links to the same scheme and host inside the WebView, and hands other http(s) links to outside
 * apps. attachBaseContext runs before onCreate, so it sets lang before onCreate appends it to
 * defaultUrl and initWebView loads that page. Page script uses the "Mobile" JavaScript bridge to
 * show the close popup, go back, or choose between barcode and QR scanning, which start scanner
 * activities carrying the page count and member extras. A file chooser request from the page waits
 * in filePathCallbackLolliPop until onActivityResult delivers the picked file. Back presses walk
 * WebView history except on the main page, where the close popup appears instead, and a missing
 * image-read permission is requested at start.
 */
package com.pelrazo.distributionaar.views

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.zxing.integration.android.IntentIntegrator
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.LocaleContextWrapper
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence
import com.pelrazo.distributionaar.databinding.ActivityDistributionBinding
import com.pelrazo.distributionaar.views.barcodescan.NewBarcodeScannerActivity
import com.pelrazo.distributionaar.views.dialog.ClosePopup
import com.pelrazo.distributionaar.views.dialog.DialogGoDistribution
import com.pelrazo.distributionaar.views.qrscan.QRCustomScannerActivity
import java.io.File

/**
 * Screen that hosts the distribution web pages in a WebView.
 */
class DistributionActivity : AppCompatActivity() {

    private val TAG = DistributionActivity::class.java.simpleName

    /**
     * Assigned in onCreate; the lifecycle overrides below dereference it with !!, which holds
     * because onStart, onResume and the restore and save callbacks all run after onCreate.
     */
    var m_Context : Context? = null
    /**
     * Replaced with a new ClosePopup each time one is shown, so it refers to the most recently
     * shown popup.
     */
    var closePopup: ClosePopup? = null
    /**
     * Holds the network error dialog, so a second main-frame error cancels the one still showing
     * before it builds a new one.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Request code whose result onActivityResult passes to mUploadMessage.
     */
    private val FINAL_RESULT_CODE = 1
    /**
     * Sent with the chooser intent in onShowFileChooser and matched in onActivityResult to route
     * the picked file back to the page.
     */
    private val FILECHOOSER_LOLLIPOP_REQ_CODE = 2
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending page callback for the file chooser; at most one is kept, and it is set to null once
     * it has received a value.
     */
    private var filePathCallbackLolliPop: ValueCallback<Array<Uri>>? = null
    private val MY_PERMISSION_REQUEST_CODE = 123

    private var mActivity : Activity ? = null
    var integrator : IntentIntegrator? = null

    /**
     * Start page and reference for isServiceUrl, which compares only its scheme and host; onCreate
     * appends "?lang=" plus lang to it once.
     */
    private var defaultUrl = "https://www.service.example/mobile/login/mlogin.rdi"
    var fileName : String? = null

    /**
     * Group labels for denied permissions: DENIED collects those where the system would still show
     * a rationale, so asking again is possible, and EXPLAINED collects the rest, which are sent to
     * the app settings screen.
     */
    private val DENIED = "DENIED"
    private val EXPLAINED = "EXPLAINED"
    /**
     * Set in onCreate; the back callback, the WebView clients and the bridge all read the WebView
     * through it.
     */
    lateinit private var binding : ActivityDistributionBinding

    /**
     * Filled in attachBaseContext before onCreate, so the URL built in onCreate already carries
     * the language.
     */
    var lang : String = ""

    /**
     * Reads the stored SETTING_LANGUAGE value and passes it to setSystemLanguge again; onRestart,
     * onResume, onSaveInstanceState and onRestoreInstanceState do the same.
     */
    override fun onStart() {
        super.onStart()
        var getlanguge = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(m_Context!!,SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        var languse = CommonDistribution().setSystemLanguge(getlanguge,m_Context!!)
    }
    override fun onRestart() {
        super.onRestart()
        var getlanguge = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(m_Context!!,SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        var languse = CommonDistribution().setSystemLanguge(getlanguge,m_Context!!)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        var getlanguge = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(m_Context!!,SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        var languse = CommonDistribution().setSystemLanguge(getlanguge,m_Context!!)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        var getlanguge = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(m_Context!!,SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        var languse = CommonDistribution().setSystemLanguge(getlanguge,m_Context!!)
    }

    /**
     * Runs before onCreate: it reads the stored language with newBase, turns it into the lang code
     * through setSystemLanguge and attaches the context returned by LocaleContextWrapper.wrap, so
     * resources loaded later use that wrapped context.
     */
    override fun attachBaseContext(newBase: Context?) {
        var getlanguge = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(newBase!!,SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        lang = CommonDistribution().setSystemLanguge(getlanguge,newBase)
        Log.d("Disatt", lang.toString())
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, lang))
    }


    /**
     * Enabled from creation, so it handles every back press while the activity is started.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            try {
            if (binding.webview.canGoBack()) {
                val url: String? = binding.webview?.getUrl()

                    // A null URL while history exists ends the activity instead of going back.
                    if (url == null) {
                        finish()
                    } else {

                        // On the main page, back opens the close popup even when history exists.
                        // For example, from "…/mobile/main/main.rdi" the user sees ClosePopup,
                        // while any other page just steps back one entry.
                        if ("${binding.webview?.getUrl()}".contains("mobile/main/main.rdi")) {
                            // The same "dialog_v" and "gohiddentag" pair is written before every
                            // ClosePopup is shown, here and in goToHiddenTag.
                            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(applicationContext, "dialog_v", "gohiddentag")
                            closePopup = ClosePopup(this@DistributionActivity)
                            closePopup?.show()
                        } else {
                            binding.webview?.goBack()
                        }
                    }

            } else {

                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(applicationContext, "dialog_v", "gohiddentag")
                closePopup = ClosePopup(this@DistributionActivity)
                closePopup?.show()
            }
        } catch (e: Exception) {
            // Any exception while handling back closes the screen instead of leaving the press
            // unhandled.
            this@DistributionActivity.finish()
            Log.e(TAG, "handleOnBackPressed: " + e.stackTrace)
        }
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            binding = ActivityDistributionBinding.inflate(layoutInflater)
            setContentView(binding.root)

            // Tied to this activity's lifecycle, so the callback stays active only while the
            // activity is at least started and is removed when it is destroyed.
            onBackPressedDispatcher.addCallback(this, backPressCallback)
            m_Context =  this
            mActivity = this@DistributionActivity
            // Must come after attachBaseContext has set lang and before initWebView loads the
            // page. With lang "en" the start URL ends in "mlogin.rdi?lang=en".
            defaultUrl = "$defaultUrl?lang=$lang"

            // The permission request is launched asynchronously, so the page starts loading
            // without waiting for the user's answer.
            getPermissions()

        initWebView()

        val getSystemLanguge = { it: String -> "$defaultUrl?lang=$lang" }

        }

    /**
     * From API 33 image reads need READ_MEDIA_IMAGES; older versions ask for READ_EXTERNAL_STORAGE
     * instead.
     */
    private val tiramisuPermissions = arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES)
    private val minTiramisuPermissions = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Checks the one permission that fits the running API level and launches the request only when
     * it is not granted. The DENIED dialog's OK button calls this again, so the user is asked
     * repeatedly until they grant it or press Cancel.
     */
    private fun getPermissions () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val isPermission = ActivityCompat.checkSelfPermission(this,android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
            if (isPermission) {
                mediaPermissionsRequest.launch(tiramisuPermissions)
            }
        } else {
            val isPermission = ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            if (isPermission) {
                mediaPermissionsRequest.launch(minTiramisuPermissions)
            }
        }
    }

    /**
     * Registered as a property initializer so registration happens before the activity reaches
     * STARTED, as the Activity Result API requires. The callback gets a map from permission to
     * granted. For example, {READ_MEDIA_IMAGES=false} with a rationale available lands in DENIED,
     * so OK asks again and Cancel finishes the activity.
     */
    private val mediaPermissionsRequest: ActivityResultLauncher<Array<String>> = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionResults ->
        val deniedList: List<String> = permissionResults.filterValues { !it } .map { it.key }

        if (deniedList.isNotEmpty()) {
            val map = deniedList.groupBy { permission ->
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) DENIED else EXPLAINED
            }

            val alertDialog = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert) as AlertDialog.Builder
                } else {
                    AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                }

                alertDialog.setMessage(getString(R.string.permission_allow2))

                // If both groups are present, the EXPLAINED block below runs second and its
                // buttons replace these, because AlertDialog.Builder keeps only the last positive
                // and negative button.
                if (map[DENIED] != null) {
                    alertDialog .setPositiveButton(getString(R.string.ok)) { dialogInterface, i -> getPermissions()
                        }.setNegativeButton(getString(R.string.cancel)) { dialogInterface, i -> finish()
                        }
                }

                if (map[EXPLAINED] != null) {
                    alertDialog.setPositiveButton(getString(R.string.ok)) { dialogInterface, i ->
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:${applicationContext.packageName}"))
                            // Needed because the settings screen is started from the application
                            // context, which is not an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            applicationContext.startActivity(intent)
                        }.setNegativeButton(getString(R.string.cancel)) { dialogInterface, i -> finish()}
                }

                // Not cancelable, so the user has to choose OK or Cancel; Cancel always finishes
                // the activity.
                alertDialog.setCancelable(false).create()
                    .show()
            }

    }



    override fun onResume() {
        super.onResume()

        var getlanguge = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(m_Context!!,SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        var languse = CommonDistribution().setSystemLanguge(getlanguge,m_Context!!)

    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {

        var getlanguge = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(m_Context!!,SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        var languse = CommonDistribution().setSystemLanguge(getlanguge,m_Context!!)

        val webView = binding.webview
        with(webView!!) {
            // JavaScript and DOM storage let the page run its scripts and call the Mobile bridge;
            // allowing multiple windows and automatic window opening sends window.open calls to
            // onCreateWindow.
            settings.javaScriptEnabled = true
            settings.setJavaScriptCanOpenWindowsAutomatically(true)
            settings.setLoadWithOverviewMode(true)
            settings.setSupportMultipleWindows(true)
            settings.setUseWideViewPort(true)
            settings.setBuiltInZoomControls(true)
            settings.setSupportZoom(false)
            settings.setAllowFileAccess(true)
            settings.setDisplayZoomControls(false)
            settings.setDomStorageEnabled(true)
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
            settings.setEnableSmoothTransition(true)

            val extraHeaders = HashMap<String, String>()
            extraHeaders["Referer"] = defaultUrl
            if ("4.4.3" == Build.VERSION.RELEASE || "4.4.4" == Build.VERSION.RELEASE) {
                extraHeaders["Referer "] = defaultUrl
            }

            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webView.setVerticalScrollBarEnabled(false)
            webView.setHorizontalScrollBarEnabled(false)
            webView.setVerticalScrollbarOverlay(false)
            webView.setHorizontalScrollbarOverlay(false)
            webView.setInitialScale(100)
            // The WebViewClient decides navigation, cookie flushing and error handling; the chrome
            // client handles popup windows and file choosing.
            webView.setWebViewClient(WebViewClientClass())
            webView.setWebChromeClient(WebViewChromeClientClass(this@DistributionActivity))
            // Exposes the bridge to page script as window.Mobile; only the methods marked
            // @JavascriptInterface can be called from the page.
            webView.addJavascriptInterface(JavaScriptPasser(this@DistributionActivity, binding), "Mobile")
            webView.loadUrl(defaultUrl)

        }



    }


    private inner class WebViewChromeClientClass(var context: Context) : WebChromeClient() {

        /**
         * Shows a page-opened window in a new WebView inside a Dialog. A null message returns
         * false, which tells the WebView no window was created.
         */
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {

            if (resultMsg == null) return false

            var getlanguge = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context,SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
            var languse = CommonDistribution().setSystemLanguge(getlanguge,context)

            val newWebView = WebView(context).apply {
                settings.javaScriptEnabled = true
            }

            // The dialog is shown right away, and the nested chrome client dismisses it when the
            // popup page calls window.close().
            val dialog = Dialog(context).apply {
                setContentView(newWebView)
                show()
            }

            newWebView.setWebChromeClient(object : WebChromeClient() {
                override fun onCloseWindow(window: WebView?) {
                    dialog.dismiss()
                }
            })

            (resultMsg!!.obj as WebView.WebViewTransport).webView = newWebView
            // Returning the transport with newWebView attached makes the WebView load the popup's
            // content into it; returning true reports that the window was created.
            resultMsg.sendToTarget()
            return true
        }


        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                       fileChooserParams: FileChooserParams?): Boolean {
            if (filePathCallbackLolliPop != null) {
                filePathCallbackLolliPop?.onReceiveValue(null)
                filePathCallbackLolliPop = null
            }

            filePathCallbackLolliPop = filePathCallback

            val intent = Intent(Intent.ACTION_GET_CONTENT)
            with(intent) {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/*"
            }

            startActivityForResult(Intent.createChooser(intent, "FileChooser"), FILECHOOSER_LOLLIPOP_REQ_CODE)
            return true
        }
    }

    private inner class WebViewClientClass
        : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            Log.d("check URL", url)
            val uri = Uri.parse(url)
            if (isServiceUrl(uri)) {
                view.loadUrl(url)
            } else if (uri.scheme.equals("http", true) || uri.scheme.equals("https", true)) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    Log.e(TAG, "shouldOverrideUrlLoading: " + e.message)
                }
            }
            return true
        }

        private fun isServiceUrl(uri: Uri): Boolean {
            val serviceUri = Uri.parse(defaultUrl)
            return uri.scheme.equals(serviceUri.scheme, true) &&
                    uri.host != null && uri.host.equals(serviceUri.host, true)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

        }

        // Writes cookies to persistent storage after each page, so a login session survives the
        // process; before Lollipop CookieSyncManager does this.
        override fun onPageFinished(view: WebView, url: String) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync()
            } else {
                CookieManager.getInstance().flush()
            }
        }

        // Handles only main-frame errors whose code is in -15..-1, the range of WebViewClient
        // ERROR_* constants; subresource failures and other codes are ignored. The page is
        // replaced with about:blank, any earlier error dialog is cancelled, and the new dialog's
        // OK steps back in history from the blank page.
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            try {
            val code = error?.errorCode
            if (code != null) {
                if (code in -15..-1 && request?.isForMainFrame == true) {
                    val activity:DistributionActivity = this@DistributionActivity
                    val distributionwebview=binding.webview

                    distributionwebview!!.loadUrl("about:blank")
                    if (alertDialog != null && alertDialog!!.isShowing) {
                        alertDialog!!.cancel()
                    }

                    val alertDialogBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert) as AlertDialog.Builder
                    } else {
                        AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    }

                    alertDialogBuilder.setMessage(getString(R.string.network_error_3))
                        .setPositiveButton(getString(R.string.ok)) { dialogInterface, i ->
                            distributionwebview.goBack()
                        }
                        .setCancelable(false)

                    alertDialog = alertDialogBuilder.create()
                    alertDialog?.show()
                }
            }

            } catch (e: Exception) {
                // Failures while showing the error dialog are only logged.
                Log.e(TAG, "onReceivedError: " + e.stackTrace)
            }

        }

    }

    /**
     * Bridge methods are called on a WebView background thread rather than the main thread, so any
     * work on views goes through runOnUiThread or post.
     */
    private inner class JavaScriptPasser(private var context: Context,private var binding:ActivityDistributionBinding) {
        @JavascriptInterface
        fun csvDownload(delivery_name: String?) {
        }

        @JavascriptInterface
        fun goToHiddenTag() {
            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(context, "dialog_v", "gohiddentag")
            runOnUiThread {
                closePopup = ClosePopup(this@DistributionActivity)
                closePopup?.show()
            }
        }

        /**
         * Two overloads let page script pass two or three arguments; the two-argument form uses
         * goScanView's default empty member_id.
         */
        @JavascriptInterface
        fun outDistribution(pageCnt: String?, member_no: String?) {
            goScanView(pageCnt, member_no)
        }

        @JavascriptInterface
        fun outDistribution(pageCnt: String?, member_no: String?, member_id: String?) {
            // A null member_id from script is sent as an empty string.
            goScanView(pageCnt, member_no, member_id ?: "")
        }

        @JavascriptInterface
        fun pageBack() {
            // Posted to the WebView's thread; with no history left the activity finishes.
            binding.webview!!.post(Runnable {
                if (binding.webview.canGoBack()) {
                    binding.webview.goBack()
                } else {
                    finish()
                }
            })
        }

        /**
         * Shows DialogGoDistribution and compares the chosen text with the localized select_text0
         * and select_text1 strings; any other value does nothing. The barcode choice starts a
         * ZXing scan with NewBarcodeScannerActivity as the capture screen, the hidden-tag QR
         * choice starts QRCustomScannerActivity, and both carry pageCnt, member_no and member_id
         * as extras.
         */
        fun goScanView(pageCnt: String?, member_no: String?, member_id: String = "") {

            val barcode = getString(R.string.select_text0)
            val hiddenTagQr = getString(R.string.select_text1)
            val activity = this@DistributionActivity

            val selection = object : DialogGoDistribution.GoDistributionOnSelection {
                override fun onSelection(barcodeHtQr: String) {
                    when (barcodeHtQr) {
                        barcode -> {
                            // Kept on the activity so the integrator outlives this callback.
                            activity.integrator = IntentIntegrator(activity)
                            activity.integrator?.let {
                                it.setCaptureActivity(NewBarcodeScannerActivity::class.java)
                                it.setBeepEnabled(true)
                                it.addExtra("pageCnt", pageCnt)
                                it.addExtra("member_no", member_no)
                                it.addExtra("member_id", member_id)
                                it.getMoreExtras()
                                it.initiateScan()
                            }
                        }
                        hiddenTagQr -> {
                            val intent = Intent(activity, QRCustomScannerActivity::class.java)
                            intent.putExtra("pageCnt", pageCnt)
                            intent.putExtra("member_no", member_no)
                            intent.putExtra("member_id", member_id)
                            startActivity(intent)
                        }
                    }
                }
            }

            // Built on the UI thread because goScanView is reached from a bridge call.
            runOnUiThread {
                val selectGoDialog = DialogGoDistribution(activity,selection).apply {
                    onCanceledOnTouchOutside(true)
                    setOkBtnText(getString(R.string.ok))
                }.show()
            }
        }
    }

    var savePath: String? = Environment.getExternalStorageDirectory().toString() + File.separator + "temp/"

    /**
     * Routes chooser results back to the page callback that requested them and then clears it, so
     * the next request starts with no pending callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode === FINAL_RESULT_CODE) {
            if (mUploadMessage == null) return
            var result: Uri? = null
            // Only a successful result with an intent yields a URI; a cancelled pick sends null to
            // the page.
            if (intent != null && resultCode === Activity.RESULT_OK) {
                result = intent.data
            }
            mUploadMessage?.onReceiveValue(result)
            mUploadMessage = null
        } else if (requestCode === FILECHOOSER_LOLLIPOP_REQ_CODE) {
            if (filePathCallbackLolliPop == null) return
            // parseResult returns null when the chooser was cancelled, and otherwise an array of
            // the picked URIs.
            filePathCallbackLolliPop?.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(
                    resultCode,
                    intent
                )
            )
            filePathCallbackLolliPop = null
        }
    }



}

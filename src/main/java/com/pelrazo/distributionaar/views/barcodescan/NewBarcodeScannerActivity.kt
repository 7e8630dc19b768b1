/*
 * Runs a camera barcode scanning screen for receiving, shipping or reject handling, chosen by the
 * pageCnt extra, and sends scanned codes to the distribution API for a company picked from a
 * spinner. In list mode (radioScanType 0), each new, non-duplicate decode is appended to scanList
 * and scanCodeList, up to 50, and the OK button posts them all in one request. In reader mode
 * (radioScanType 1), each decode is first looked up through getScanDistributionData, and the OK
 * button posts that one code through insertScanCode. Both insert paths drive the shared progress
 * dialog through setProgressBar, whose cold progressFlow ticks nowProgress until a response sets
 * isEndInsertCode. CaptureManager must receive the activity's lifecycle calls, and after a list
 * insert the scan callback ignores decodes until setDataClear installs the real one again.
 */
package com.pelrazo.distributionaar.views.barcodescan

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.ResultPoint
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.EncPostData
import com.pelrazo.distributionaar.Util.LocaleContextWrapper
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence
import com.pelrazo.distributionaar.Util.SoundManager
import com.pelrazo.distributionaar.adpter.RecyclerviewAdapter
import com.pelrazo.distributionaar.api.common.DistributionCommonAPIClass
import com.pelrazo.distributionaar.databinding.ActivityNewBarcodeScannerBinding
import com.pelrazo.distributionaar.model.CompanyListModel
import com.pelrazo.distributionaar.model.CompanyListRes
import com.pelrazo.distributionaar.model.DistributionCodeInsertListReq
import com.pelrazo.distributionaar.model.DistributionCodeInsertReq
import com.pelrazo.distributionaar.model.DistributionCodeScanModel
import com.pelrazo.distributionaar.model.DistributionCodeScanReq
import com.pelrazo.distributionaar.model.ScanDataModel
import com.pelrazo.distributionaar.views.dialog.ClosePopup
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection
import com.pelrazo.distributionaar.views.dialog.DialogTransProgressDistribution
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Implements TorchListener so the flashlight icon and switchFlashlightButtonCheck follow the torch
 * state that the DecoratedBarcodeView reports, rather than the last button press.
 */
class NewBarcodeScannerActivity : AppCompatActivity(), DecoratedBarcodeView.TorchListener {
    private val TAG = NewBarcodeScannerActivity::class.java.simpleName
    private lateinit var binding: ActivityNewBarcodeScannerBinding

    var mContext: Context? = null
    private var spinner: Spinner? = null
    var spiAdapter: ArrayAdapter<String>? = null
    /**
     * Maps each company name shown in the spinner to its company number as text. The placeholder
     * title entry maps to "-1", which the OK button treats as no company chosen. Because this is a
     * HashMap keyed by name, two companies with the same name keep only the number that was put
     * last.
     */
    var spinnerMap: HashMap<String, Any> = HashMap<String, Any>()
    /**
     * The OK button fills this with procType, company_no and member_no just before an insert.
     * insertScanListCode reads company_no back from here and parses it as an Int.
     */
    var itemValue: HashMap<String, Any> = HashMap<String, Any>()
    /**
     * Toggled by the speaker and vibrate buttons. The scan callbacks beep, or vibrate for 500 ms,
     * only when the matching flag is true. Both start false, and the buttons only write the new
     * value to preferences.
     */
    private var isSetRing = false
    private var isSetVib = false
    /**
     * True while the duplicate-code dialog is open. Further decodes then neither stack a second
     * dialog nor, in the callback set up in onCreate, reach scanResutl at all.
     */
    private var showDuplicationDialog = false
    /**
     * True means the torch is taken to be off, so switchFlashlight turns it on. onTorchOn and
     * onTorchOff flip it to match the view.
     */
    private var switchFlashlightButtonCheck = false
    /**
     * Mode from the pageCnt extra: "0" gives the receiving texts, "1" the shipping texts, and any
     * other value the reject texts. setGoBack finishes directly for anything outside "0" to "2".
     */
    var pageCnt: String = ""
    private var memberNo: String = ""
    private var memberId: String = ""
    private lateinit var soundManager: SoundManager
    private var barcodeScannerView: DecoratedBarcodeView? = null
    private var capture: CaptureManager? = null
    private var switchFlashlightButton: ImageButton? = null
    private var back_btn: LinearLayout? = null
    private var speaker_btn: ImageButton? = null
    private var vib_btn: ImageButton? = null
    private var btnOkay: Button? = null
    private var tvBarcodeScanResult: TextView? = null
    private var tvBarcodeScanResultDelete: TextView? = null
    var tv_scanner_info: TextView? = null
    /**
     * Set while a reader-mode lookup request is in flight. Both scan callbacks ignore every decode
     * until the success or error callback clears it.
     */
    private var isGetCodeData = false
    /**
     * Group keys for the permission result. Permissions for which a rationale should be shown go
     * under DENIED and get a retry button. All others go under EXPLAINED and get a button to the
     * app settings screen.
     */
    private val DENIED = "DENIED"
    private val EXPLAINED = "EXPLAINED"
    /**
     * Reused across reader-mode inserts. getScanDistributionData stores the looked-up codeNo, the
     * OK button fills company, process type, code type and member, and setDataClear blanks codeNo
     * again.
     */
    private var insertCodeReq = DistributionCodeInsertReq()
    /**
     * Server codeType of the last looked-up code. In getScanDistributionData, "0" shows the
     * barcode_reader label with a number range and "1" shows barcode_one. setDataClear clears it.
     */
    private var codeDetailType = ""
    private var codeType: String = CommonDistribution().TYPE_BARCODE
    /**
     * Text shown after a lookup (code, type label and range). insertScanCode puts it in front of
     * the insert summary, so it must stay set until the insert response arrives.
     */
    private var resultCodeText = ""
    /**
     * Type label from the last lookup. It is kept so insertScanCode can color the same substring
     * again after rewriting the result text.
     */
    private var codeTypeOneOrMany = ""
    /**
     * Set by an insert success callback. progressFlow then jumps nowProgress to 100 on its next
     * tick and stops, and resetProgressBarData clears the flag for the next run.
     */
    private var isEndInsertCode = false
    /**
     * Percent labels such as "42%" and "100%" that progressFlow builds for the progress dialog.
     */
    var startInsertText = ""
    var endInsertText = ""
    /**
     * Shared with progressFlow, which raises nowProgress by one per tick and holds it at 99 until
     * isEndInsertCode is set. The flow sets maxProgress back to 100 each time it starts.
     */
    var nowProgress = 0
    var maxProgress = 100
    /**
     * Language value returned by CommonDistribution().setSystemLanguge. It is sent as the language
     * field of the lookup, list insert and company list requests.
     */
    var langs = ""
    var closePopup : ClosePopup? = null

    /* 부분 추가 변수*/
    var navigationBar : LinearLayout? = null
    var countText: TextView? = null
    var recyclerviewAdapter: RecyclerviewAdapter? = null
    var scannerListRecyclerview : RecyclerView? = null
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Scratch row object. It is reassigned for every row added to scanList in list mode and after
     * a list insert.
     */
    var scandto : ScanDataModel? = null
    var resultTextView : TextView? = null
    var onescanLayout : LinearLayout? = null
    var leaderScanLayout : ScrollView? = null
    var countTextView : TextView? = null
    var resetTextView : TextView? = null
    /**
     * One progress dialog per activity, shared by the reader lookup, both insert paths and
     * resetProgressBarData.
     */
    var progressDialog: DialogTransProgressDistribution? = null
    var radioGroup: RadioGroup? = null
    /**
     * 0 for list mode (radio_one) and 1 for reader mode (radio_reader). Both scan callbacks and
     * the OK button branch on it.
     */
    private var radioScanType: Int = 0
    /**
     * Last code appended in list mode, or "" when the list is empty or was just sent. The OK
     * button treats "" as nothing scanned.
     */
    var lastScanCode: String? = ""
    /**
     * While scanning in list mode, these two stay parallel: scanList holds the rows the adapter
     * shows and scanCodeList holds the raw codes that are sent, with no duplicates and at most 50.
     * After a list insert, scanList holds the returned failures instead and scanCodeList is empty.
     */
    var scanList : MutableList<ScanDataModel>? = ArrayList()
    var scanCodeList : ArrayList<String>? = ArrayList()
    /**
     * Rebuilt on every list insert from scanCodeList, memberNo, the chosen company and langs.
     */
    private var codeListReq =  DistributionCodeInsertListReq()
    var onescanLayoutparent : LinearLayout? = null
    var img_amin : ImageView?  = null

    // 프로그레스바 프로그레스 플로우 빌더
    private var progressFlow : Flow<String> = flow {
        // The flow is cold, so each collect in setProgressBar runs this block from the start,
        // sharing nowProgress and the other fields with the activity. Example from 0: it emits
        // "0%,100%", sets nowProgress to 1 and waits 700 ms, and so on. Reaching 99 takes about 69
        // s. It then keeps emitting "99%,100%" every 700 ms until isEndInsertCode is set, when
        // nowProgress becomes 100, one last value is emitted and the loop ends.
        maxProgress = 100
        while (true) {
            // 프로그레스바 시작 텍스트
            startInsertText = "${nowProgress}%"
            // 프로그레스바 엔드 텍스트
            endInsertText = "${maxProgress}%"
            // 프로그레스바 각 텍스트 데이터를 String type으로 변환
            val progressString = "${startInsertText}" + "," + "${endInsertText}"

            // Order of checks: at 99 with no end signal it stays at 99, an end signal at any value
            // jumps straight to 100, and otherwise it counts up by one. The emitted text is built
            // before this update, so the text trails the new nowProgress by one step.
            nowProgress = if (nowProgress == 99 && !isEndInsertCode) {
                99
            } else if (isEndInsertCode) {
                100
            } else {
                nowProgress + 1
            }
            emit(progressString)
            // The loop stops only after the 100 value has been emitted, so the dialog can show a
            // full bar before resetProgressBarData dismisses it.
            if (nowProgress == maxProgress) {
                break
            }
            delay(700)
        }
        // Runs once the loop ends. It zeroes nowProgress, hides the bar, dismisses the dialog and
        // clears isEndInsertCode.
        resetProgressBarData()
    }
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Registered as a field initializer, so it runs during construction and before the activity
     * starts, which the Activity Result API requires. The callback runs after the user answers the
     * system prompt.
     */
    private val cameraPermissionsRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            permissions.filterValues {
                !it
            }.map {
                it.key
            }.also { deniedList ->
                if (deniedList.isNotEmpty()) {
                    // Only CAMERA is requested, so this grouping yields a single key.
                    // shouldShowRequestPermissionRationale is false, for example, once the user
                    // has chosen not to be asked again.
                    val map = deniedList.groupBy { permission ->
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permission)
                        ) DENIED else EXPLAINED
                    }
                    // Light device-default alert theme from API 23 (M) upward, the dark
                    // device-default theme below that.
                    val alertDialog =
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) AlertDialog.Builder(this,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                        else AlertDialog.Builder(this,
                            android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    alertDialog.setMessage(getString(R.string.permission_allow))
                    // Rationale case: OK asks for the permission again through requestPermissions,
                    // and Cancel closes the screen.
                    map[DENIED]?.let {
                        alertDialog.setPositiveButton(getString(R.string.ok)
                        ) { _, _ ->
                            requestPermissions()
                        }.setNegativeButton(getString(R.string.cancel)
                        ) { _, _ -> finish() }
                    }
                    // No-rationale case: OK opens this app's details page in system settings,
                    // where the camera can be allowed by hand, and Cancel closes the screen. If
                    // both groups were present, these buttons would replace the ones set above.
                    map[EXPLAINED]?.let {
                        alertDialog
                            .setPositiveButton(getString(R.string.ok),
                                DialogInterface.OnClickListener { dialog, which ->
                                    applicationContext.startActivity(
                                        Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                            .setData(Uri.parse(
                                                "package:${applicationContext.packageName}"))
                                            .apply {
                                                // The activity is started from the application
                                                // context, which has no task of its own, so the
                                                // new-task flag is needed.
                                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            })
                                })
                            .setNegativeButton(getString(R.string.cancel),
                                DialogInterface.OnClickListener { dialog, which ->
                                    finish()
                                })
                    }
                    // Not cancelable, so the user has to choose one of the two buttons.
                    alertDialog
                        .setCancelable(false)
                        .create()
                        .show()
                }
            }
        }

    init {
        scanList = ArrayList<ScanDataModel>()
    }

    /**
     * Also called from every insert error callback and when reader mode is chosen. This closes the
     * dialog and makes the next run of progressFlow count from 0%.
     */
    private fun resetProgressBarData() {
        nowProgress = 0
        startInsertText = "${nowProgress}%"
        progressDialog?.setProgressHorizontalVisible(false)

        progressDialog?.dismiss()
        isEndInsertCode = false
    }

    /**
     * Launches the system request only when CAMERA is not yet granted, and the answer arrives in
     * cameraPermissionsRequest. It is called from onCreate and from the retry button.
     */
    private fun requestPermissions() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) cameraPermissionsRequest.launch(cameraPermissions)
    }

    /**
     * Wraps the base context in the saved language before anything is inflated, so resources
     * resolve in that locale. newBase is forced non-null with !!.
     */
    override fun attachBaseContext(newBase: Context?) {

        val getLanguage = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(
            newBase!!,
            SmartHologramSharedPrefrerence.SETTING_LANGUAGE
        )
        // setSystemLanguge turns the stored setting into the language value that
        // LocaleContextWrapper.wrap uses.
        langs = CommonDistribution().setSystemLanguge(getLanguage, newBase)

        Log.d("Disatt", langs.toString())
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, langs))

    }

    /**
     * Set-up order matters here. Views are looked up after setContentView, click listeners are
     * attached after the views exist, and CaptureManager is created after the scanner view and
     * initialized with the intent and saved state. The company list request goes out last, using
     * pageCnt and memberNo read from the extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        binding = ActivityNewBarcodeScannerBinding.inflate(layoutInflater)
        val getLanguage =
            SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(
                mContext!!,
                SmartHologramSharedPrefrerence.SETTING_LANGUAGE
            )
        val lang: Locale = Locale(getLanguage)
        val config: Configuration = mContext!!.resources.configuration
        // Writes the saved language into the configuration and pushes it into the resources before
        // setContentView, in addition to the wrapper applied in attachBaseContext.
        config.locale = lang
        mContext!!.getResources().updateConfiguration(config,
            mContext!!.getResources().getDisplayMetrics())
        binding.root.resources.updateConfiguration(config, null)

        setContentView(binding.root)

        langs = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(
            this,
            SmartHologramSharedPrefrerence.SETTING_LANGUAGE
        )

        // langs is recomputed here from the stored setting; it is what the later requests send.
        langs = CommonDistribution().setSystemLanguge(langs, mContext!!)
        Log.d("Dis", langs)

        progressDialog = DialogTransProgressDistribution(this)

        // Asks for the camera only if it is not already granted; the scanner view is still set up
        // below.
        requestPermissions()

        navigationBar = findViewById(R.id.new_navigationBar)

        val topLayout = findViewById<LinearLayout>(R.id.new_cameraAttribute)
        //버튼들을 잘보이게 앞으로 내와준다.
        topLayout.bringToFront()

        val bottomayout = findViewById<LinearLayout>(R.id.new_cameraAttribute2)
        //버튼들을 잘보이게 앞으로 내와준다.
        bottomayout.bringToFront()

        // The torch starts off, so the first switchFlashlight call turns it on.
        switchFlashlightButtonCheck = true
        switchFlashlightButton = findViewById(R.id.new_switch_flashlight)
        back_btn = findViewById(R.id.new_back_btn)
        speaker_btn = findViewById(R.id.new_speaker_btn)
        img_amin = findViewById(R.id.new_img_amin)
        vib_btn = findViewById(R.id.new_vib_btn)
        countText = findViewById(R.id.new_countText)
        tvBarcodeScanResult = findViewById(R.id.tv_barcode_scanner_result)
        tv_scanner_info = findViewById(R.id.tv_scanner_info)
        tvBarcodeScanResultDelete = findViewById(R.id.tv_barcode_scanner_result_delete)
        barcodeScannerView = findViewById(R.id.new_zxing_barcode_scanner)
        btnOkay = findViewById(R.id.new_btnOk)

        setOnClickListener()

        // Sound id 1 is the zxing beep, which the scan callbacks play when isSetRing is true.
        soundManager = SoundManager()
        soundManager.initSounds(getBaseContext())
        soundManager.addSound(1, com.google.zxing.client.android.R.raw.zxing_beep)

        // Devices without a camera flash get no torch button.
        if (!hasFlash()) {
            switchFlashlightButton?.setVisibility(View.GONE)
        }

        barcodeScannerView?.setTorchListener(this)

        // isSetRing is still false at this point, so the view's own sound effects start disabled.
        barcodeScannerView?.setSoundEffectsEnabled(isSetRing)

        // CaptureManager runs the camera for this view. It relies on the lifecycle calls forwarded
        // in onResume, onPause, onDestroy and onSaveInstanceState.
        capture = CaptureManager(this, barcodeScannerView)

        capture?.initializeFromIntent(intent, savedInstanceState)

        // Continuous decoding calls this for every recognized frame, so a code that stays in view
        // arrives many times. Decodes are skipped while the duplicate dialog is open, while a
        // lookup is pending, and when the code already appears in the result text view.
        barcodeScannerView?.decodeContinuous(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                if (showDuplicationDialog) {
                    return
                }
                // Example: in reader mode, after code X has been looked up the result text starts
                // with X, so holding X in view again does nothing until setDataClear empties the
                // text.
                if (!tvBarcodeScanResult?.text.toString().contains(result.toString())
                    && !isGetCodeData
                ) {
                    if (isSetRing) {
                        soundManager.playSound(1)
                    }
                    if (isSetVib) {

                        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                        // Vibrate for 500 milliseconds
                        v.vibrate(500)

                    }
                    // List mode appends the code locally, while reader mode asks the server what
                    // the code is.
                    if (radioScanType == 0) {
                        scanResutl(result.toString())
                    } else if (radioScanType == 1) {
                        getScanDistributionData(result.toString())
                    }
                }
            }

            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
        })

        // The intent extras are read further down, so pageCnt still holds its initial "" here and
        // the else branch is taken. The try block below sets the text for the actual mode.
        when (pageCnt) {
            "0" -> { //입고
                tv_scanner_info!!.text = getString(R.string.radio_one_info_input)
            }
            "1" -> { //출고
                tv_scanner_info!!.text = getString(R.string.radio_one_info)
            }
            else -> { //불량
                tv_scanner_info!!.text = getString(R.string.radio_one_info_reject)
            }
        }

        // These views belong to the scanner view's own layout, so they are found through
        // binding.newZxingBarcodeScanner rather than the activity root.
        scannerListRecyclerview = binding.newZxingBarcodeScanner.findViewById(R.id.scanner_list_recyclerview)
        onescanLayout = binding.newZxingBarcodeScanner.findViewById(R.id.onescan_layout)
        onescanLayoutparent = binding.newZxingBarcodeScanner.findViewById(R.id.onescan_layout_parent)
        resultTextView = binding.newZxingBarcodeScanner.findViewById(R.id.list_result_count)
        leaderScanLayout = binding.newZxingBarcodeScanner.findViewById(R.id.leader_scan_layout)
        resetTextView = binding.newZxingBarcodeScanner.findViewById(R.id.list_reset)
        radioGroup = binding.newZxingBarcodeScanner.findViewById(R.id.radio_group)
        countTextView = binding.newZxingBarcodeScanner.findViewById(R.id.countText)

        // Switching modes always discards the list. After the mode-specific set-up, both lists,
        // lastScanCode and the counters are reset, and the spinner returns to the placeholder
        // entry.
        radioGroup!!.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.radio_one) {
                radioScanType = 0
                setRecyclerview()
            } else if (checkedId == R.id.radio_reader) {
                radioScanType = 1
                // Reader mode hides the list panels, shows the reader panel, closes any progress
                // dialog and clears the previous lookup through setDataClear.
                runOnUiThread {
                    scannerListRecyclerview!!.visibility = View.GONE
                    onescanLayout!!.visibility = View.GONE
                    onescanLayoutparent!!.visibility = View.GONE
                    leaderScanLayout!!.visibility = View.VISIBLE
                    resetProgressBarData()
                    setDataClear() ////대표 & 단일 선택할때 textview 데이터 초기화 및 값 정리
                }
            }

            scanList = ArrayList<ScanDataModel>()
            scanCodeList = ArrayList<String>()
            lastScanCode = ""
            countText?.setText("0" + getString(R.string.dist_scan_company_popup_count))
            resultTextView?.setText("0/50")
            spinner?.setSelection(0)

        }

        // Missing extras become "". For pageCnt that means the reject texts, and for memberId it
        // hides the user line.
        val ext = intent.extras
        pageCnt = ext?.getString("pageCnt") ?: ""
        memberNo = ext?.getString("member_no")?: ""
        memberId = ext?.getString("member_id")?: ""

        try {
            if (pageCnt == "0") {
                binding.tvBarcodeScanTitle.setText(getString(R.string.input_title))
                tv_scanner_info?.setText(getString(R.string.radio_one_info_input))
            } else if (pageCnt == "1"){
                binding.tvBarcodeScanTitle.setText(getString(R.string.output_title))
                tv_scanner_info?.setText(getString(R.string.radio_one_info))
            } else {
                binding.tvBarcodeScanTitle.setText(getString(R.string.reject_title))
                tv_scanner_info?.setText(getString(R.string.radio_one_info_reject))
            }

            val tv_sub = binding.tvBarcodeScanDesc
            // The user line shows scan_appbar_user_desc followed by the member id, and only when
            // an id was passed.
            if (memberId.length > 0) {
                tv_sub.setVisibility(View.VISIBLE)
                tv_sub.setText(getString(R.string.scan_appbar_user_desc) + " $memberId")
            } else {
                tv_sub.setVisibility(View.GONE)
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }

        // company_type is the raw pageCnt and member_no the passed member number. getCompanyList
        // turns both into query parameters.
        val data = HashMap<String, Any>()
        data.put("company_type", pageCnt)
        data.put("member_no", memberNo)

        getCompanyList(data)

        // The listener object is given this activity. setRecyclerview later replaces this click
        // listener with one that empties both lists and the counters.
        resetTextView!!.setOnClickListener(View.OnClickListener {
            CommonDialogDistribution(
                this,
                "",
                getString(R.string.reset_text),
                isImage = false,
                isCheckBox = false,
                isCancel = true,
                isOk = true,
                // 첫 화면은 setRecyclerview 없이 낱개(목록) 모드이므로 목록까지 비운다.
                ScanListResetDialogListener(this)
            ).show()
        })
        
    }

    /**
     * Shows the list panels and hides the reader panel, installs its own reset listener, sets the
     * info text for the mode, and binds a new adapter over the current scanList with a fresh
     * vertical layout manager.
     */
    fun setRecyclerview() {
        scannerListRecyclerview!!.visibility = View.VISIBLE
        onescanLayout!!.visibility = View.VISIBLE
        onescanLayoutparent!!.visibility = View.VISIBLE
        leaderScanLayout!!.visibility = View.GONE
        resetTextView!!.setOnClickListener(View.OnClickListener {
            CommonDialogDistribution(
                this,
                "",
                getString(R.string.reset_text),
                isImage = false,
                isCheckBox = false,
                isCancel = true,
                isOk = true,
                object : DistributionCommonOnSelection {
                    override fun onSelection(flag: Boolean, isChecked: Boolean) {
                        // Only the OK choice (flag true) clears. setRecyclerview is called again
                        // so that a new adapter is built over the new empty list.
                        if (flag) {
                            scanList = ArrayList<ScanDataModel>()
                            scanCodeList = ArrayList<String>()
                            lastScanCode = ""
                            setRecyclerview()
                            countText?.setText("0" + getString(R.string.dist_scan_company_popup_count))
                            resultTextView?.setText("0/50")
                        }
                    }
                }
            ).show()
        })

        when (pageCnt) {
            "0" -> { //입고
                tv_scanner_info!!.text = getString(R.string.radio_one_info_input)
            }
            "1" -> { //출고
                tv_scanner_info!!.text = getString(R.string.radio_one_info)
            }
            else -> { //불량
                tv_scanner_info!!.text = getString(R.string.radio_one_info_reject)
            }
        }

        recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList?: ArrayList<ScanDataModel>())
        scannerListRecyclerview!!.setAdapter(recyclerviewAdapter)
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        scannerListRecyclerview!!.setLayoutManager(linearLayoutManager)
    }

    // 대표 / 단일에서 텍스트뷰정리 할 때 체크
    fun setDataClear() {
        // Clears the reader lookup state (result text, delete button, count, type fields and the
        // request's codeNo), then rebinds the list adapter and sets the info text. It also
        // installs the scan callback again, which turns scanning back on after a list insert
        // swapped in one that ignores results.
        try {
            resultCodeText = ""
            tvBarcodeScanResult?.setText("")
            tvBarcodeScanResultDelete?.setVisibility(View.INVISIBLE)
            // Sets the count label to 0 and hides the delete button. setOnChangeScanCnt also
            // refreshes the OK button state.
            setOnChangeScanCnt(true, 0)
            codeDetailType = ""
            codeTypeOneOrMany = ""
            insertCodeReq.codeNo = ""
            recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList?: ArrayList<ScanDataModel>())
            scannerListRecyclerview!!.setAdapter(recyclerviewAdapter)
            recyclerviewAdapter!!.notifyDataSetChanged()
            linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            scannerListRecyclerview!!.setLayoutManager(linearLayoutManager)

            when (pageCnt) {
                "0" -> { //입고
                    tv_scanner_info!!.text = getString(R.string.radio_one_info_input)
                }
                "1" -> { //출고
                    tv_scanner_info!!.text = getString(R.string.radio_one_info)
                }
                else -> { //불량
                    tv_scanner_info!!.text = getString(R.string.radio_one_info_reject)
                }
            }

            // Same filter as the callback set up in onCreate, except that it has no
            // showDuplicationDialog check. A duplicate decode in list mode therefore reaches
            // scanResutl, which returns early while that dialog is open.
            barcodeScannerView?.decodeContinuous(object : BarcodeCallback {
                override fun barcodeResult(result: BarcodeResult) {
                    if (!tvBarcodeScanResult?.text.toString().contains(result.toString())
                        && !isGetCodeData
                    ) {
                        if (isSetRing) {
                            soundManager.playSound(1)
                        }
                        if (isSetVib) {

                            val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                            // Vibrate for 500 milliseconds
                            v.vibrate(500)

                        }
                        if (radioScanType == 0) {
                            scanResutl(result.toString())
                        } else if (radioScanType == 1) {
                            getScanDistributionData(result.toString())
                        }
                    }
                }
                override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
                }
            })
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes count into the count label and hides the delete button when isDelete is true. It
     * re-evaluates the OK button whether or not the label update throws.
     */
    fun setOnChangeScanCnt(isDelete: Boolean = false, count: Int = 0) {
        try {
            countText?.setText(count.toString() + getString(R.string.dist_scan_company_popup_count))

            if (isDelete) {
                tvBarcodeScanResultDelete?.setVisibility(View.GONE)
            }
            isSelectedBtnOk()
        } catch (e: Exception) {
            e.printStackTrace()
            isSelectedBtnOk()
        }


    }

    /**
     * Here count is the row index to remove. The same index is taken out of scanList and
     * scanCodeList to keep them parallel. Example: with [A, B, C], count 1 leaves [A, C] and the
     * labels show 2 and "2/50". An index out of range throws, and the exception is caught and
     * printed.
     */
    fun setOnChangeScanListCnt(isDelete: Boolean = false, count: Int = 0) {
        try {
            scanList!!.removeAt(count)
            scanCodeList!!.removeAt(count)

            recyclerviewAdapter!!.notifyDataSetChanged()

            linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            scannerListRecyclerview!!.setLayoutManager(linearLayoutManager)

            countText?.setText(scanList!!.size.toString() + getString(R.string.dist_scan_company_popup_count))
            resultTextView!!.setText(scanCodeList!!.size.toString() + "/50")

        } catch (e: Exception) {
            e.printStackTrace()
            isSelectedBtnOk()
        }
    }

    /**
     * Acts only in list mode. A code counts as a duplicate when it is somewhere in scanCodeList
     * but is not the last one added. The last one is ignored silently, because the camera reports
     * it again on every frame. Example with list [A, B]: scanning B does nothing, scanning A opens
     * the duplicate dialog, and scanning C appends it unless the list already holds 50 codes.
     */
    fun scanResutl(result: String) {
        var isDuplication : Boolean = false
        if(radioScanType == 0) {
            if(scanCodeList!!.size > 0) {

                for(i in 0 until scanCodeList!!.size){
                    if(result.equals(scanCodeList!!.get(i))) {
                        isDuplication = true
                    }
                }
                // last() cannot throw here because this branch requires a non-empty list.
                lastScanCode = scanCodeList!!.last()
                if(result.equals(lastScanCode)) { //마지막에 스캔한 코드와 중복 코드처리 방지
                    isDuplication = false
                }
            } else {
                lastScanCode = ""
            }
            if(isDuplication) {
                // A second duplicate decode while the dialog is open returns here without another
                // dialog.
                if (showDuplicationDialog) {
                    return
                }
                try {
                    val dialog = CommonDialogDistribution(
                        this,
                        "",
                        getString(R.string.scan_toast_msg),
                        isImage = false,
                        isCheckBox = false,
                        isCancel = false,
                        isOk = true,
                        object : DistributionCommonOnSelection {
                            override fun onSelection(flag:Boolean, isChecked:Boolean) {
                                showDuplicationDialog = false
                            }
                        }
                    )
                    // Set before show, so decodes that arrive while the dialog opens are already
                    // blocked. The dialog's OK button clears it again.
                    showDuplicationDialog = true
                    dialog.show()
                } catch (e:Exception) {
                    e.printStackTrace()
                }
            } else{
                // A result equal to lastScanCode is the same code as the previous frame, so
                // nothing is added.
                if(lastScanCode != result) {
                    // The cap is 50. The 51st distinct code triggers the max-count dialog and is
                    // not added.
                    if(scanCodeList!!.size == 50) {
                        try {
                            // 갯수초과 팩업 !!!!
                            CommonDialogDistribution(
                                this,
                                "",
                                getString(R.string.dist_scan_normal_error_max_count),
                                isImage = false,
                                isCheckBox = false,
                                isCancel = false,
                                isOk = true,
                                object : DistributionCommonOnSelection {
                                    override fun onSelection(flag: Boolean, isChecked: Boolean) {
                                    }
                                }
                            ).show()
                        } catch (e:Exception) {
                            e.printStackTrace()
                        }
                    }else {
                        // Row type 0 marks a freshly scanned code, while insert results use type 1
                        // with the server's error text.
                        scandto = ScanDataModel(result, 0, "")
                        scanList?.add(scandto!!)
                        scanCodeList?.add(result)
                        // A new adapter and a fresh layout manager are created over the current
                        // scanList for every added code.
                        recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList?: ArrayList<ScanDataModel>())
                        scannerListRecyclerview!!.setAdapter(recyclerviewAdapter)
                        recyclerviewAdapter!!.notifyDataSetChanged()
                        recyclerviewAdapter!!.notifyItemInserted(scanCodeList!!.size-1)

                        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                        scannerListRecyclerview!!.setLayoutManager(linearLayoutManager)
                        // Both labels use the list sizes, which are equal while the lists are
                        // parallel. Example: the third code gives 3 and "3/50".
                        countText?.setText(scanList!!.size.toString() + getString(R.string.dist_scan_company_popup_count))
                        resultTextView!!.setText(scanCodeList!!.size.toString() + "/50")
                        lastScanCode = result
                    }
                }
            }
        }
    }

    /**
     * Reader mode asks the server what a decoded code is before it can be inserted. isGetCodeData
     * blocks further decodes, and the progress dialog stays up until either callback runs. The
     * request carries codeType (barcode), the code, memberNo and langs.
     */
    private fun getScanDistributionData(codeNo: String){
        Log.d(TAG, "getScanDistributionData: 스캔 후, API를 통해 대표/단일 판별")
        isGetCodeData = true

        progressDialog?.show()

        DistributionCommonAPIClass().getScanDistributionData(DistributionCodeScanReq(codeType, codeNo, memberNo, langs), { it: DistributionCodeScanModel ->
            var codeTypeText = ""
            var countText = ""
            // codeType 0 adds the barcode_reader label, a newline and the startNo ~ endNo range.
            // codeType 1 adds only the barcode_one label, and any other value leaves both empty.
            // Example: code X of type 0 with range 100 to 199 gives "X", the reader label and "100
            // ~ 199" on three lines.
            when (it.codeType.toIntOrNull()) {
                0 -> {//대표
                    codeTypeText = getString(R.string.barcode_reader) + "\n"
                    countText = "${it.startNo} ~ ${it.endNo}"
                }
                1 -> {//낱개
                    codeTypeText = getString(R.string.barcode_one)
                }
            }
            codeTypeOneOrMany = codeTypeText
            resultCodeText = codeNo + "\n" + codeTypeText + countText
            tvBarcodeScanResult?.setText(resultCodeText)
            // Colors the type label blue_2 inside the result text.
            CommonDistribution().changeArrayTextStyle(tvBarcodeScanResult, this, arrayListOf(codeTypeText), arrayListOf(R.color.blue_2), arrayListOf(1))
            tvBarcodeScanResultDelete?.setVisibility(View.VISIBLE)
            // Shows codeCnt from the response as the count and refreshes the OK button, which
            // needs non-empty result text.
            setOnChangeScanCnt(false, it.codeCnt)
            isGetCodeData = false
            progressDialog?.dismiss()
            codeDetailType = it.codeType
            // The code is kept on insertCodeReq. The OK button later adds company, process type,
            // code type and member before insertScanCode sends it.
            insertCodeReq.codeNo = codeNo
        }, {error, errorText ->
            when (error) {
                444 -> {
                    CommonDialogDistribution(this, "", errorText, isImage = false, isCheckBox = false, isCancel = false, isOk = true, object : DistributionCommonOnSelection {
                        override fun onSelection(flag: Boolean, isChecked: Boolean) {
                            setDataClear()
                        }
                    }).show()
                }
                999 -> {
                    CommonDialogDistribution(this, "", getString(R.string.network_error_2), isImage = false, isCheckBox = false, isCancel = false, isOk = true, object : DistributionCommonOnSelection {
                        override fun onSelection(flag: Boolean, isChecked: Boolean) {
                            setDataClear()
                        }
                    }).show()
                }
            }
            isGetCodeData = false
            progressDialog?.dismiss()
        })
    }

    /**
     * Wires the speaker, vibrate, back, OK and delete buttons. Any exception while wiring is
     * caught and printed.
     */
    private fun setOnClickListener() {
        try {
            // Each tap flips the button's selected state and saves it under set_ring. The beep in
            // the scan callbacks follows isSetRing.
            speaker_btn?.setOnClickListener { v ->
                v.isSelected = !v.isSelected
                isSetRing = v.isSelected
                SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(
                    this, "set_ring", isSetRing
                )
            }

            // Same pattern for vibration, saved under set_vib, which the scan callbacks check
            // before the 500 ms vibration.
            vib_btn?.setOnClickListener { v ->
                v.isSelected = !v.isSelected
                isSetVib = v.isSelected
                SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(
                    this, "set_vib", isSetVib
                )
            }

            back_btn?.setOnClickListener { v ->
                setGoBack()
            }

            // The selected spinner name is mapped to a company number. Before the spinner exists,
            // the key and the number are both "", so the company dialog opens. itemValue is filled
            // before the branches because insertScanListCode reads company_no from it.
            btnOkay?.setOnClickListener { v ->
                val selectCompanyNo = spinnerMap[spinner?.getSelectedItem()?.toString() ?: ""]?.toString() ?: ""
                Log.e("spinnerMap ::", "${spinnerMap[spinner?.getSelectedItem().toString()]}")
                itemValue["procType"] = pageCnt
                itemValue["company_no"] = selectCompanyNo
                itemValue["member_no"] = memberNo
                Log.e("select_company_no :: ", selectCompanyNo)

                // An empty value or "-1" (the placeholder entry) means no company was chosen.
                if(selectCompanyNo.isNotEmpty() && selectCompanyNo != "-1") {
                    if(radioScanType == 1) {
                        // Reader mode needs a looked-up code, and the result text is empty until a
                        // lookup succeeds.
                        if (tvBarcodeScanResult?.text?.toString()?.isEmpty() == true) {
                            CommonDialogDistribution(
                                this,
                                "",
                                getString(R.string.scan_dialog_1),
                                isImage = false,
                                isCheckBox = false,
                                isCancel = false,
                                isOk = true,
                                object : DistributionCommonOnSelection {
                                    override fun onSelection(flag: Boolean, isChecked: Boolean) {
                                    }
                                }
                            ).show()
                        } else {
                            // Completes insertCodeReq: the company number parsed to Int, the
                            // process type from pageCnt 0, 1 or 2 (anything else gives ""), the
                            // barcode code type and the member.
                            insertCodeReq.also { insert ->
                                insert.procCompanyNo = Integer.parseInt(selectCompanyNo)
                                insert.inOutRejectType = when(pageCnt.toIntOrNull()) {
                                    0 -> CommonDistribution().TYPE_INPUT
                                    1 -> CommonDistribution().TYPE_OUTPUT
                                    2 -> CommonDistribution().TYPE_REJECT
                                    else -> ""
                                }
                                insert.codeType = codeType
                                insert.memberNo = memberNo
                            }
                            insertScanCode()
                        }
                    } else if(radioScanType == 0) {
                        // List mode needs at least one code, and lastScanCode is "" when the list
                        // is empty or was just sent.
                        if(lastScanCode == "") {
                            CommonDialogDistribution(
                                this,
                                "",
                                getString(R.string.scan_dialog_1),
                                isImage = false,
                                isCheckBox = false,
                                isCancel = false,
                                isOk = true,
                                object : DistributionCommonOnSelection {
                                    override fun onSelection(flag: Boolean, isChecked: Boolean) {
                                    }
                                }
                            ).show()
                        } else {
                            // Sends the whole list, with itemValue already holding the company for
                            // this press.
                            insertScanListCode()
                        }
                    } else if(radioScanType == 1) {
                        insertCodeReq.also { insert ->
                            insert.procCompanyNo = Integer.parseInt(selectCompanyNo)
                            insert.inOutRejectType = when(pageCnt.toIntOrNull()) {
                                0 -> CommonDistribution().TYPE_INPUT
                                1 -> CommonDistribution().TYPE_OUTPUT
                                2 -> CommonDistribution().TYPE_REJECT
                                else -> ""
                            }
                            insert.codeType = codeType
                            insert.memberNo = memberNo
                        }
                        insertScanCode()
                    }
                }
                else {
                    CommonDialogDistribution(
                        this, getString(R.string.company_dialog_title),
                        getString(R.string.company_dialog_desc),
                        isImage = false,
                        isCheckBox = false,
                        isCancel = false,
                        isOk = true,
                        object : DistributionCommonOnSelection {
                            override fun onSelection(flag: Boolean, isChecked: Boolean) {
                            }
                        }
                    ).show()
                }
            }

            // Tapping delete discards the current lookup and turns scanning back on through
            // setDataClear.
            tvBarcodeScanResultDelete?.setOnClickListener { v ->
                setDataClear()
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the OK button selected only when a real company is picked and the result text view has
     * text. It changes only the selected state, and the click handler runs its own checks.
     */
    fun isSelectedBtnOk() {
        try {
            val selectCompanyNo = "${spinnerMap[spinner?.getSelectedItem().toString()]}"
            btnOkay?.isSelected = if (selectCompanyNo.isNotEmpty() && selectCompanyNo != "-1") {
                tvBarcodeScanResult?.text?.toString()?.isNotEmpty() == true
            } else {
                false
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Applies the saved language again and resumes the camera, which CaptureManager needs on every
     * return to the screen.
     */
    override fun onResume() {
        super.onResume()
        val getLanguage =
            SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(
                mContext!!,
                SmartHologramSharedPrefrerence.SETTING_LANGUAGE
            )
        CommonDistribution().setSystemLanguge(getLanguage, mContext!!)
        capture?.onResume()
    }

    /**
     * Pauses the camera through CaptureManager.
     */
    override fun onPause() {
        super.onPause()
        capture?.onPause()
    }

    /**
     * Lets CaptureManager release its resources when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        capture?.onDestroy()
    }

    /**
     * Lets CaptureManager store its own state in the same bundle that initializeFromIntent reads
     * back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture?.onSaveInstanceState(outState)
    }

    /**
     * With isEnd true, it pushes the given values straight to the dialog. Otherwise it starts a
     * coroutine in lifecycleScope that collects progressFlow and shows each tick. That coroutine
     * ends when the flow breaks at 100, or when lifecycleScope is cancelled as the activity is
     * destroyed.
     */
    private fun setProgressBar(
        startInsertText: String,
        endInsertText: String,
        nowProgress: Int,
        maxProgress: Int = 100,
        isEnd: Boolean = false
    ) {
        if (isEnd) {
            progressDialog?.setStartEndProgress(
                startInsertText,
                endInsertText,
                nowProgress,
                maxProgress)
        } else {
            this.lifecycleScope.launch {
                // Each call without isEnd starts its own run of the flow, from the current value
                // of nowProgress.
                progressFlow.collect { progressString ->
                    // "시작%,끝%" 형태의 텍스트를 나눠 다이얼로그에 반영
                    val progressTexts = progressString.split(",")
                    progressDialog?.setProgressHorizontalVisible(true)
                    // The numeric value comes from the activity fields, which the flow has already
                    // moved one step past the text.
                    progressDialog?.setStartEndProgress(
                        progressTexts[0],
                        progressTexts[1],
                        this@NewBarcodeScannerActivity.nowProgress,
                        this@NewBarcodeScannerActivity.maxProgress)
                }
            }
        }
    }

    /**
     * Sends every code in scanCodeList in one request to the receiving, shipping or reject
     * endpoint chosen by pageCnt, and any other pageCnt sends nothing. The three branches differ
     * only in the endpoint and texts. Each builds the request from "BARCODE", the codes, memberNo,
     * the company from itemValue, "code" and langs.
     */
    private fun insertScanListCode() {
        if (pageCnt == "0") { //입고
            val spinnerSelectName = spinner!!.getSelectedItem().toString()
            val selectCompanyNo = "${spinnerMap[spinnerSelectName]}"

            val codes = scanCodeList
            val memberNo = memberNo
            // The OK button set itemValue["company_no"] from the same spinner, and only calls this
            // method when that value is neither "" nor "-1".
            val companyNo = Integer.parseInt(itemValue["company_no"] as String)
            val selectHead = langs

            codeListReq = DistributionCodeInsertListReq("BARCODE", codes, memberNo, companyNo, "code", selectHead)
            // The dialog and the ticking progress start before the request is sent, so the user
            // sees progress while waiting.
            progressDialog?.show()
            setProgressBar(startInsertText, endInsertText, nowProgress, maxProgress)

            DistributionCommonAPIClass().postScanInsertResInputList(codeListReq, {

                // Marks the end, so the running progress flow jumps to 100 and closes the dialog
                // on its next tick. The direct setProgressBar call shows 100% at once.
                isEndInsertCode = true
                nowProgress = 100
                setProgressBar(
                    "${nowProgress}%", endInsertText, nowProgress, maxProgress, true
                )

                // Both lists are replaced. scanList is refilled with the failed codes and their
                // messages as type 1 rows, and scanCodeList stays empty. Example: countAll 10 with
                // two entries in list gives two failure rows and labels reading 2 and "2/50".
                scanList = ArrayList<ScanDataModel>()
                scanCodeList = ArrayList<String>()
                val listRes = it.list

                // successCount and countAll from the response fill the receiving result message.
                var resultStringText = String.format(getString(R.string.dist_scan_normal_result_alert_msg_input),it.successCount, it.countAll)

                for (i in listRes!!.indices) {
                    scandto = ScanDataModel(listRes[i].failCode, 1, listRes[i].errMsg)
                    scanList?.add(scandto!!)
                }
                // Switches the info line to the post-insert text for receiving.
                tv_scanner_info!!.text = getString(R.string.radio_one_info2_input)
                recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList?: ArrayList<ScanDataModel>())
                scannerListRecyclerview!!.setAdapter(recyclerviewAdapter)
                recyclerviewAdapter!!.notifyDataSetChanged()
                linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                scannerListRecyclerview!!.setLayoutManager(linearLayoutManager)

                lastScanCode = ""
                tvBarcodeScanResult!!.setText("")
                resultTextView!!.setText(scanList!!.size.toString() + "/50")
                countText!!.setText(scanList!!.size.toString() + getString(R.string.dist_scan_company_popup_count))
                CommonDialogDistribution(
                    this,
                    "",
                    resultStringText,
                    isImage = false,
                    isCheckBox = false,
                    isCancel = false,
                    isOk = true,
                    object : DistributionCommonOnSelection {
                        override fun onSelection(flag: Boolean, isChecked: Boolean) {
                        }
                    }
                ).show()


                // Swaps in a scan callback that ignores every result, so no more codes are
                // collected until setDataClear installs the real callback again.
                barcodeScannerView?.decodeContinuous(object : BarcodeCallback {
                    override fun barcodeResult(result: BarcodeResult) {}
                    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
                })

            }, {error, errorText ->
                CommonDialogDistribution(
                    this,
                    getString(R.string.network_error_1),
                    getString(R.string.network_error_2),
                    isImage = false,
                    isCheckBox = false,
                    isCancel = false,
                    isOk = true,
                    object : DistributionCommonOnSelection {
                        override fun onSelection(flag: Boolean, isChecked: Boolean) {
                        }
                    }
                ).show()
                // On failure the scanned list is left as it was, so the user can press OK again.
                // The progress dialog is closed and its counter reset.
                Log.e(TAG, "insertScanCode: error -> $error,,,$errorText ")
                resetProgressBarData()
            })

        } else if (pageCnt == "1") {
            // Shipping: same steps as receiving, with the shipping endpoint, result message and
            // info text.
            val spinnerSelectName = spinner!!.getSelectedItem().toString()
            val selectCompanyNo = "${spinnerMap[spinnerSelectName]}"

            val codes = scanCodeList
            val memberNo = memberNo
            val companyNo = Integer.parseInt(itemValue["company_no"] as String)
            val selectHead = langs

            // "code" goes in code_rep_flag and the language in lang, as in the input and reject
            // requests.
            codeListReq = DistributionCodeInsertListReq("BARCODE", codes, memberNo, companyNo, "code", selectHead)
            progressDialog?.show()
            setProgressBar(startInsertText, endInsertText, nowProgress, maxProgress)

            DistributionCommonAPIClass().postScanInsertResOutputList(codeListReq, {

                isEndInsertCode = true
                nowProgress = 100
                setProgressBar(
                    "${nowProgress}%", endInsertText, nowProgress, maxProgress, true
                )

                scanList = ArrayList<ScanDataModel>()
                scanCodeList = ArrayList<String>()
                val listRes = it.list

                // successCount and countAll fill the shipping result message.
                var resultStringText = String.format(getString(R.string.dist_scan_normal_result_alert_msg),it.successCount, it.countAll)


                for (i in listRes!!.indices) {
                    scandto = ScanDataModel(listRes[i].failCode, 1,listRes[i].errMsg )
                    scanList?.add(scandto!!)
                }
                tv_scanner_info!!.text = getString(R.string.radio_one_info2)
                recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList?: ArrayList<ScanDataModel>())
                scannerListRecyclerview!!.setAdapter(recyclerviewAdapter)
                recyclerviewAdapter!!.notifyDataSetChanged()
                linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                scannerListRecyclerview!!.setLayoutManager(linearLayoutManager)

                lastScanCode = ""
                tvBarcodeScanResult!!.setText("")
                resultTextView!!.setText(scanList!!.size.toString() + "/50")
                countText!!.setText(scanList!!.size.toString() + getString(R.string.dist_scan_company_popup_count))
                CommonDialogDistribution(
                    this,
                    "",
                    resultStringText,
                    isImage = false,
                    isCheckBox = false,
                    isCancel = false,
                    isOk = true,
                    object : DistributionCommonOnSelection {
                        override fun onSelection(flag: Boolean, isChecked: Boolean) {
                        }
                    }
                ).show()


                barcodeScannerView?.decodeContinuous(object : BarcodeCallback {
                    override fun barcodeResult(result: BarcodeResult) {}
                    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
                })

            }, {error, errorText ->
                CommonDialogDistribution(
                    this,
                    getString(R.string.network_error_1),
                    getString(R.string.network_error_2),
                    isImage = false,
                    isCheckBox = false,
                    isCancel = false,
                    isOk = true,
                    object : DistributionCommonOnSelection {
                        override fun onSelection(flag: Boolean, isChecked: Boolean) {
                        }
                    }
                ).show()
                // As for receiving, a failure keeps the list and resets the progress dialog.
                Log.e(TAG, "insertScanCode: error -> $error,,,$errorText ")
                resetProgressBarData()
            })

        } else if (pageCnt == "2") {
            // Reject: same steps again, with the reject endpoint, result message and info text.
            val spinnerSelectName = spinner!!.getSelectedItem().toString()
            val selectCompanyNo = "${spinnerMap[spinnerSelectName]}"

            val codes = scanCodeList
            val memberNo = memberNo
            val companyNo = Integer.parseInt(itemValue["company_no"] as String)
            val selectHead = langs

            codeListReq = DistributionCodeInsertListReq("BARCODE", codes, memberNo, companyNo, "code", selectHead)
            progressDialog?.show()
            setProgressBar(startInsertText, endInsertText, nowProgress, maxProgress)

            DistributionCommonAPIClass().postScanInsertResRejectList(codeListReq, {

                isEndInsertCode = true
                nowProgress = 100
                setProgressBar(
                    "${nowProgress}%", endInsertText, nowProgress, maxProgress, true
                )

                scanList = ArrayList<ScanDataModel>()
                scanCodeList = ArrayList<String>()
                val listRes = it.list

                // successCount and countAll fill the reject result message.
                var resultStringText = String.format(getString(R.string.dist_scan_normal_result_alert_msg_reject),it.successCount, it.countAll)

                for (i in listRes!!.indices) {
                    scandto = ScanDataModel(listRes[i].failCode, 1, listRes[i].errMsg)
                    scanList?.add(scandto!!)
                }
                tv_scanner_info!!.text = getString(R.string.radio_one_info2_reject)
                recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList?: ArrayList<ScanDataModel>())
                scannerListRecyclerview!!.setAdapter(recyclerviewAdapter)
                recyclerviewAdapter!!.notifyDataSetChanged()
                linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                scannerListRecyclerview!!.setLayoutManager(linearLayoutManager)

                lastScanCode = ""
                tvBarcodeScanResult!!.setText("")
                resultTextView!!.setText(scanList!!.size.toString() + "/50")
                countText!!.setText(scanList!!.size.toString() + getString(R.string.dist_scan_company_popup_count))
                CommonDialogDistribution(
                    this,
                    "",
                    resultStringText,
                    isImage = false,
                    isCheckBox = false,
                    isCancel = false,
                    isOk = true,
                    object : DistributionCommonOnSelection {
                        override fun onSelection(flag: Boolean, isChecked: Boolean) {
                        }
                    }
                ).show()

                barcodeScannerView?.decodeContinuous(object : BarcodeCallback {
                    override fun barcodeResult(result: BarcodeResult) {}
                    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
                })

            }, {error, errorText ->
                CommonDialogDistribution(
                    this,
                    getString(R.string.network_error_1),
                    getString(R.string.network_error_2),
                    isImage = false,
                    isCheckBox = false,
                    isCancel = false,
                    isOk = true,
                    object : DistributionCommonOnSelection {
                        override fun onSelection(flag: Boolean, isChecked: Boolean) {
                        }
                    }
                ).show()
                // A failed reject insert also keeps the list and resets the progress dialog.
                Log.e(TAG, "insertScanCode: error -> $error,,,$errorText ")
                resetProgressBarData()
            })
        }
    }

    /**
     * Reader mode posts insertCodeReq for the single looked-up code. If the success response has
     * failures, a summary is added under the lookup text, which stays on screen with a retry
     * dialog. If it has none, only the totals are shown, and the lookup is cleared when that
     * dialog is dismissed.
     */
    private fun insertScanCode() {
        progressDialog?.show()
        setProgressBar(startInsertText, endInsertText, nowProgress, maxProgress)

        DistributionCommonAPIClass().postScanInsertRepInout(insertCodeReq, {
            isEndInsertCode = true
            nowProgress = 100
            setProgressBar(
                "${nowProgress}%", endInsertText, nowProgress, maxProgress, true
            )
            // Each failure becomes one "code : message" line, joined by newlines with none after
            // the last. Example: two failures give "A : m1", a newline, then "B : m2".
            val failList = it.list
            if (failList.size > 0){
                var failText = ""

                failList.forEachIndexed { i, failModel ->
                    failText += failModel.failCode + " : " + failModel.errMsg

                    if (i != failList.lastIndex) {
                        failText += "\n"
                    }
                }

                // changeStyleText1 keeps only the totals header (countAll and count), so that part
                // can still be colored after more text is appended.
                var resultText = getString(R.string.insert_scan_code_result1) + it.countAll + "\n" + getString(R.string.insert_scan_code_result2) + it.count + "\n\n"
                val changeStyleText1 = resultText


                // The breakdown follows the process type set by the OK button. Receiving and
                // shipping show four counters each, reject shows two, and an empty type adds
                // nothing.
                resultText += when (insertCodeReq.inOutRejectType) {
                    CommonDistribution().TYPE_INPUT -> {
                        getString(R.string.insert_scan_code_result3) + it.inCount0 + "\n" +
                                getString(R.string.insert_scan_code_result4) + it.inCount2 + "\n" +
                                getString(R.string.insert_scan_code_result5) + it.inCount3 + "\n" +
                                getString(R.string.insert_scan_code_result6) + it.inCount4  + "\n\n"
                    }
                    CommonDistribution().TYPE_OUTPUT -> {
                        getString(R.string.insert_scan_code_result3) + it.outCount0 + "\n" +
                                getString(R.string.insert_scan_code_result7) + it.outCount2 + "\n" +
                                getString(R.string.insert_scan_code_result5) + it.outCount3 + "\n" +
                                getString(R.string.insert_scan_code_result8) + it.outCount4  + "\n\n"
                    }
                    CommonDistribution().TYPE_REJECT -> {
                        getString(R.string.insert_scan_code_result3) + it.rejectCount0 + "\n" +
                                getString(R.string.insert_scan_code_result5) + it.rejectCount3 + "\n\n"
                    }
                    else -> {""}
                }
                // The screen shows the lookup text, a blank line, the totals and breakdown, the
                // insert_scan_code_result11 heading, and then the failure lines.
                tvBarcodeScanResult?.setText(resultCodeText + "\n\n" + resultText + getString(R.string.insert_scan_code_result11)+"\n"+failText)
                // Colors the lookup type label and the totals header blue_2.
                CommonDistribution().changeArrayTextStyle(tvBarcodeScanResult, this, arrayListOf(codeTypeOneOrMany, changeStyleText1) , arrayListOf(
                    R.color.blue_2, R.color.blue_2), arrayListOf(1, 0))
                CommonDialogDistribution(this, "", getString(R.string.insert_scan_retry), isImage = false, isCheckBox = false, isCancel = false, isOk = true, object : DistributionCommonOnSelection {
                    override fun onSelection(flag: Boolean, isChecked: Boolean) {
                    }
                }).show()
            } else {
                // With no failures, only the totals are shown, and setDataClear runs when the
                // dialog is dismissed so the screen is ready for the next code.
                CommonDialogDistribution(this, "",
                    (getString(R.string.insert_scan_code_result1) + it.countAll + "\n" + getString(R.string.insert_scan_code_result2) + it.count
                            ),
                    isImage = false, isCheckBox = false, isCancel = false, isOk = true,
                    object : DistributionCommonOnSelection {
                        override fun onSelection(flag: Boolean, isChecked: Boolean) {
                            setDataClear()
                        }
                    }
                ).show()
            }
        }, {error, errorText ->
            CommonDialogDistribution(this, getString(R.string.network_error_1), getString(R.string.network_error_2), isImage = false, isCheckBox = false, isCancel = false, isOk = true, object : DistributionCommonOnSelection {
                override fun onSelection(flag: Boolean, isChecked: Boolean) {
                }
            }).show()
            // On failure the lookup stays on screen, so the insert can be retried with OK. The
            // progress dialog is closed and reset.
            Log.e(TAG, "insertScanCode: error -> $error,,,$errorText ")
            resetProgressBarData()
        })
    }

    /**
     * Builds the plain query with member_no, company_type and lang, encrypts it with
     * EncPostData.getEncParam, and appends the result to the company list endpoint. The response
     * fills the spinner: the company_dialog_title placeholder comes first and maps to "-1",
     * followed by the companies, which are added only when result is "1".
     */
    private fun getCompanyList(data: HashMap<String, Any>?) {
        var postData =  "member_no=" + (data?.get("member_no") ?: "") + "&company_type=" + (data?.get("company_type") ?: "") + "&lang=" + langs
        Log.d("Dis3", postData)
        postData =
            "https://api.distribution.example/mobile/inout/m_companylist.rdi?" + EncPostData.getEncParam(
                this,
                postData
            )
        DistributionCommonAPIClass().getCompanyListData(postData, { it: CompanyListRes ->
            val result = it.result.toString()
            Log.e("result", result)
            val company_list = ArrayList<String>()
            company_list.add(getResources().getString(R.string.company_dialog_title))
            spinnerMap.put(getResources()
                .getString(R.string.company_dialog_title), "-1") //모집단
            // For any other result, the spinner holds just the placeholder, so the OK button keeps
            // asking for a company.
            if (result == "1") {
                val result_array: ArrayList<CompanyListModel> = it.companyList
                for (company in result_array) {
                    // The company number is stored as text, and the OK button parses it back to an
                    // Int for the insert requests.
                    spinnerMap.put(company.name, company.no.toString())
                    company_list.add(company.name)
                }
            }
            Log.e(company_list.toString(), "company_list")
            // The spinner field stays null until this callback runs, so the OK button and
            // isSelectedBtnOk see no selection before then.
            spinner = findViewById(R.id.new_spiCompany)
            spiAdapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                company_list
            )
            spinner?.setAdapter(spiAdapter)

            // Every selection change re-evaluates the OK button's selected state.
            spinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    isSelectedBtnOk()
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            })

        })
    }

    /**
     * Shows errMsg in an alert that cannot be cancelled and whose OK button only closes it. The
     * theme is chosen by API level in the same way as in the permission dialog.
     */
    fun infoAlert(errMsg: String) {
        val alertDialog = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
        } else {
            AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK)
        }
        alertDialog.setMessage(errMsg)
        alertDialog.setPositiveButton(
            getString(R.string.ok), DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> }
        )
        alertDialog
            .setCancelable(false)
            .create()
            .show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back goes to setGoBack instead of super.onKeyDown, and false is returned. Every other
        // key keeps the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            setGoBack()
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Turns the torch on or off according to switchFlashlightButtonCheck. The view then reports
     * the change through onTorchOn or onTorchOff, which flip the flag.
     */
    fun switchFlashlight(view: View?) {
        if (switchFlashlightButtonCheck) {
            barcodeScannerView?.setTorchOn()
        } else {
            barcodeScannerView?.setTorchOff()
        }
    }

    /**
     * Asks the package manager whether the device reports a camera flash. onCreate uses the answer
     * to hide the torch button.
     */
    private fun hasFlash(): Boolean {
        return applicationContext.packageManager
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * Modes other than "0", "1" and "2" finish at once. Otherwise dialog_v is saved as "goMenu"
     * when the result text view is missing or empty and as "dgoMenu" when it has text, and then
     * ClosePopup is shown. Any exception finishes the screen.
     */
    private fun setGoBack() {
        try {
            when (pageCnt) {
                "0" -> {}
                "1" -> {}
                "2" -> {}
                else -> {
                    finish()
                    return
                }
            }
            if (tvBarcodeScanResult == null || tvBarcodeScanResult?.text?.toString()?.isEmpty() == true) {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(
                    baseContext,
                    "dialog_v", "goMenu"
                )
            } else {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(
                    baseContext,
                    "dialog_v", "dgoMenu"
                )
            }
            closePopup = ClosePopup(this)
            closePopup!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Shows the flash-on icon and records the torch as on, so the next switchFlashlight call turns
     * it off.
     */
    override fun onTorchOn() {
        switchFlashlightButton?.setImageResource(R.drawable.ic_flash_on_white_36dp)
        switchFlashlightButtonCheck = false
    }

    /**
     * Shows the flash-off icon and records the torch as off, so the next switchFlashlight call
     * turns it on.
     */
    override fun onTorchOff() {
        switchFlashlightButton?.setImageResource(R.drawable.ic_flash_off_white_36dp)
        switchFlashlightButtonCheck = true
    }
}

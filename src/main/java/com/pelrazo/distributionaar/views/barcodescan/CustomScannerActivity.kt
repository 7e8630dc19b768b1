/*
 * Runs a continuous barcode scanner that collects each distinct scanned code into a list, loads a
 * company list from a server into a spinner, and on confirmation sends every listed code to the
 * server one request at a time. The stored language is applied in attachBaseContext before
 * onCreate, and onCreate reads it again for the company-list query. The OK button and
 * isSelectedBtnOk both write the selected company, procType and member number into itemValue. The
 * confirm dialog hands a copy of itemValue to InsetrtListAsyncTask, which removes codes that
 * succeed, turns failures into error items and reports totals. Camera permission is checked in
 * onCreate, and the result is handled by a launcher registered when the activity is constructed.
 */
package com.pelrazo.distributionaar.views.barcodescan

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.AsyncTask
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
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.zxing.ResultPoint
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.EncPostData
import com.pelrazo.distributionaar.Util.HttpConnection
import com.pelrazo.distributionaar.Util.LocaleContextWrapper
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence
import com.pelrazo.distributionaar.Util.SoundManager
import com.pelrazo.distributionaar.adpter.ListAdapter
import com.pelrazo.distributionaar.api.common.DistributionCommonAPIClass
import com.pelrazo.distributionaar.databinding.ActivityCustomScannerBinding
import com.pelrazo.distributionaar.views.dialog.ClosePopup
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Implements TorchListener so that the scanner view's torch callbacks can swap the flashlight icon
 * and flip the flag that decides the next toggle.
 */
class CustomScannerActivity : AppCompatActivity(), DecoratedBarcodeView.TorchListener {
    private val TAG = CustomScannerActivity::class.java.simpleName
    private lateinit var binding: ActivityCustomScannerBinding
    var mContext: Context? = null
    private var capture: CaptureManager? = null
    private var barcodeScannerView: DecoratedBarcodeView? = null
    /**
     * True means the next switchFlashlight call turns the torch on. Only onTorchOn and onTorchOff
     * change it after onCreate, so it follows the real torch state rather than the button taps.
     */
    private var switchFlashlightButtonCheck: Boolean = false
    private var speaker_btn: ImageButton? = null
    private var vib_btn: ImageButton? = null
    private var back_btn: LinearLayout? = null
    private var btnOkay: Button? = null
    private var listView: ListView? = null
    var spiAdapter: ArrayAdapter<String>? = null
    var spiAdapter2: ArrayAdapter<String>? = null
    var navigationBar: LinearLayout? = null
    private var listAdapter: ListAdapter? = null
    var btn_del: Button? = null
    private var switchFlashlightButton: ImageButton? = null
    var countText: TextView? = null
    private var  spinner: Spinner? = null
    private var  spinner2: Spinner? = null
    private var isSetRing = false
    private var isSetVib = false
    private var soundManager: SoundManager? = null
    /**
     * Number of codes the server accepted during one insert run. It is incremented on the
     * background thread and reset to 0 after the result dialog is shown.
     */
    private var exe_count = 0
    var titleText: TextView? = null
    var scan_tip: TextView? = null

    /**
     * Maps each company label shown in the spinner to its company number as a string. The
     * placeholder title maps to "-1". If two companies share a name, the later one overwrites the
     * earlier one, so that label resolves to the last number.
     */
    var spinnerMap = HashMap<String, Any>()
    /**
     * Maps level labels to their Int level. The placeholder label maps to "-1".
     */
    var spinnerMap2 = HashMap<String, Any>()
    /**
     * Request parameters for the insert task. Only procType, company_no, member_no and code are
     * ever put here.
     */
    var itemValue = HashMap<String, Any>()
    var itemValue2 = HashMap<String, Any>()
    var _val: String = ""
    /**
     * Taken from the "pageCnt" extra. "0" and "1" choose the input and output backgrounds, and any
     * other value chooses the reject background. It is sent as company_type and procType, and
     * setGoBack does nothing unless it is "0", "1" or "2".
     */
    var pageCnt: String = ""
    var company_no: String = ""
    var member_no: String = ""
    var data_table_name: String = ""
    var inout_table_name: String = ""
    var customer_cd: String = ""
    var data_level: String = ""
    var closePopup: ClosePopup? = null
    /**
     * Lazy, so the resource is read only after resources are available. It is used as the
     * placeholder label by CompanyListAsyncTask.
     */
    val companytitle: String by lazy { resources.getString(R.string.company_dialog_title) }
    var img_amin: ImageView? = null
    var langs: String = ""
    /**
     * Runs before onCreate. It wraps the base context with the locale derived from the stored
     * language so that every resource lookup in this activity uses it. It also stores that locale
     * code in langs for onCreate.
     */
    override fun attachBaseContext(newBase: Context) {
        val language = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(newBase,SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        langs =  CommonDistribution().setSystemLanguge(language,newBase)
        Log.d("Disatt",langs.toString())
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase,langs));
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        binding = ActivityCustomScannerBinding.inflate(layoutInflater)
        // Forces the activity's resource configuration to the langs locale before the layout is
        // set, so inflated strings match the wrapped context.
        val conf: Configuration = mContext!!.getResources().getConfiguration()
        conf.locale = Locale(langs)
        mContext!!.resources.updateConfiguration(conf, mContext!!.getResources().getDisplayMetrics())
        binding.root.getResources().updateConfiguration(conf, null)
        setContentView(binding.root)

        // The lang field is recomputed here and then used as the lang parameter of the
        // company-list request.
        lang = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        lang = CommonDistribution().setSystemLanguge(lang,mContext!!)

        Log.d("Dis",lang)
        // Launches the permission request only when CAMERA is not yet granted. The answer arrives
        // in cameraPermissionsRequest.
        requestPermissions()
        navigationBar = findViewById(R.id.navigationBar)


        (findViewById(R.id.cameraAttribute) as LinearLayout).bringToFront()
        (findViewById(R.id.cameraAttribute2) as LinearLayout).bringToFront()

        // Starting at true makes the first flashlight toggle turn the torch on.
        switchFlashlightButtonCheck = true
        switchFlashlightButton = findViewById(R.id.switch_flashlight)


        back_btn = findViewById(R.id.back_btn)
        speaker_btn = findViewById(R.id.speaker_btn)
        img_amin = findViewById(R.id.img_amin)
        vib_btn = findViewById(R.id.vib_btn)
        countText = findViewById(R.id.countText)

        // Sound id 1 is bound to the library beep, and the barcode callback plays id 1 for each
        // new code.
        soundManager = SoundManager()
        soundManager?.initSounds(baseContext)
        soundManager?.addSound(1, com.google.zxing.client.android.R.raw.zxing_beep)

        //비프음 설정
        speaker_btn?.setOnClickListener { view ->
            view.isSelected = !view.isSelected
            // The button's selected state doubles as the setting: selected means beep on. The new
            // value is also saved under "set_ring".
            isSetRing = view.isSelected
            SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(
                this,
                "set_ring",
                isSetRing
            )
        }

        //진동 설정
        vib_btn?.setOnClickListener { view ->
            view.isSelected = !view.isSelected
            // Same toggle pattern as the speaker button, saved under "set_vib".
            isSetVib = view.isSelected
            SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(
                this,
                "set_vib",
                isSetVib
            )
        }


        //타이틀 백버튼
        back_btn?.setOnClickListener { setGoBack() }

        // Devices without a camera flash never see the flashlight toggle.
        if (!hasFlash()) {
            switchFlashlightButton?.visibility = View.GONE
        }

        listView = findViewById(R.id.listView)
        // The adapter holds the scanned codes and the error items. listView.count and
        // listAdapter.count are both used as the number of listed codes.
        listAdapter = ListAdapter(this)
        listView?.setAdapter(listAdapter)

        btn_del = findViewById(R.id.btn_del)


        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner)
        barcodeScannerView?.setTorchListener(this)
        barcodeScannerView?.setSoundEffectsEnabled(isSetRing)

        // CaptureManager is configured from the launching intent and any saved state. The
        // lifecycle overrides below forward to it so the camera opens and closes with the
        // activity.
        capture = CaptureManager(this, barcodeScannerView)
        capture?.initializeFromIntent(intent, savedInstanceState)

        // Continuous mode keeps delivering results, so the same barcode arrives many times while
        // it stays in view.
        barcodeScannerView?.decodeContinuous(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                // Compares the decoded text with every listed item and returns on a match. A
                // repeat scan therefore adds nothing and makes no beep or vibration.
                val max = listView?.count ?: 0
                // 이미 목록에 있는 코드는 무시
                for (i in 0 until max){
                    if(listAdapter?.getItemValue(i).equals(result.toString())){
                        return
                    }
                }
                // Feedback is given only for codes that are new to the list, and only when the
                // matching toggle is on.
                if (isSetRing) soundManager?.playSound(1)
                if (isSetVib) {
                    val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    // Vibrates for 500 ms.
                    vibrator.vibrate(500)
                }
                _val = result.toString()
                listAdapter?.addItem(_val)
                // Paired with the ErrorCheck(true) call that InsetrtListAsyncTask makes after an
                // insert run.
                listAdapter?.ErrorCheck(false)
                listAdapter?.notifyDataSetChanged()
                // Scrolls to the newest entry. For example, with 3 items the selection becomes
                // index 2.
                listView?.setSelection((listAdapter?.count ?: 0) - 1)

                // For example, with 3 codes the label becomes "3" followed by the count string.
                // The zero branch cannot be reached right after an add, but it spells out the
                // empty case.
                if((listAdapter?.count ?: 0) == 0) countText?.text = "0" + getString(R.string.dist_scan_company_popup_count)
                else{
                    countText?.text = (listAdapter?.count ?: 0).toString() + getString(R.string.dist_scan_company_popup_count)
                }
                // Adding a code can make the OK button active once a real company is selected.
                isSelectedBtnOk()
            }

            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {

            }
        })

        // Missing extras fall back to "", which selects the reject background and makes setGoBack
        // a no-op.
        val intent = getIntent()
        pageCnt = intent.extras?.getString("pageCnt") ?: ""
        member_no = intent.extras?.getString("member_no") ?: ""

        if(pageCnt == "0"){
            navigationBar?.setBackground(ContextCompat.getDrawable(this,R.drawable.inputtxt))
        }else if(pageCnt == "1"){
            navigationBar?.setBackground(ContextCompat.getDrawable(this,R.drawable.outputtxt))
        }else{
            navigationBar?.setBackground(ContextCompat.getDrawable(this,R.drawable.rejecttxt))
        }

        // These keys are read back by getCompanyList when it builds the query.
        val data = HashMap<String, Any>()
        data["company_type"] = pageCnt
        data["member_no"] = member_no

        getCompanyList(data)

        btnOkay = findViewById(R.id.btnOk)
        // Looks up the company number through spinnerMap using the label currently shown in the
        // spinner.
        btnOkay?.setOnClickListener {
            val select_company_Chk = spinner?.getSelectedItem().toString()
            Log.e("spinnerMap ::", spinnerMap.get(select_company_Chk).toString())
            val select_company_no = spinnerMap.get(select_company_Chk).toString()
            itemValue["procType"] = pageCnt
            itemValue["company_no"] = select_company_no
            itemValue["member_no"] = member_no
            Log.e("select_company_no :: ", select_company_no)
            // "-1" is the placeholder entry, so the user is asked to pick a company.
            if (
                select_company_no == "-1" || select_company_no == ""
            ) {
                val dialog = AlertDialog.Builder(this)
                dialog.setTitle(R.string.company_dialog_title)
                    .setMessage(R.string.company_dialog_desc)
                    .setNegativeButton(R.string.ok, null)
                    .show()
            } else {
                // With an empty list, a title-only notice is shown and nothing is sent.
                if (listAdapter?.count == 0) {
                    val dialog = AlertDialog.Builder(this)
                    dialog.setTitle(R.string.btn_insert)
                        .setNegativeButton(R.string.ok, null)
                        .show()
                } else {
                    val dialog = AlertDialog.Builder(
                        this@CustomScannerActivity
                    )
                    dialog.setTitle(R.string.btn_insert)
                        .setIcon(android.R.drawable.ic_menu_save)
                        .setPositiveButton(
                            R.string.ok,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    // Passes a copy of itemValue because the task clears its
                                    // parameter map in finally. Clearing the copy leaves itemValue
                                    // intact for later runs.
                                    val insertListAsyncTask = InsetrtListAsyncTask()
                                    insertListAsyncTask.execute(HashMap(itemValue))
                                }
                            }
                        )
                        .setNegativeButton(R.string.cancel, null).show()
                }
            }

        }
    }

    /**
     * Recomputes the count label and the OK state from the adapter's current count. Any exception
     * is only printed.
     */
    fun setOnChangeScanCnt() {
        try{
            countText?.text = (listAdapter?.count ?: 0).toString() + getString(R.string.dist_scan_company_popup_count)
            isSelectedBtnOk()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also refreshes itemValue as a side effect, so the insert task always receives the latest
     * selection.
     */
    fun isSelectedBtnOk(){
        try{
            val select_company_Chk = spinner?.getSelectedItem().toString()
            Log.e("spinnerMap ::", spinnerMap.get(select_company_Chk).toString())
            val select_company_no = spinnerMap.get(select_company_Chk).toString()
            itemValue["procType"] = pageCnt
            itemValue["company_no"] = select_company_no
            itemValue["member_no"] = member_no
            Log.e("select_company_no :: ", select_company_no)
            if(btnOkay != null){
                // OK is marked selected only when the company number is non-empty and not "-1" and
                // at least one code is listed. For example, company "12" with 0 codes gives false,
                // and with 2 codes gives true.
                if (select_company_no.isNotEmpty() && select_company_no != "-1" && (listAdapter?.count ?: 0) != 0 && select_company_no.length > 0 && select_company_no != "-1" && (listAdapter?.count ?: 0) > 0) {
                    btnOkay!!.isSelected = true
                } else {
                    btnOkay!!.isSelected = false
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the camera preview and decoding.
        capture?.onResume()

        val lang: String = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext!!, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        val langs = CommonDistribution().setSystemLanguge(lang,mContext!!)
    }

    override fun onPause() {
        super.onPause()
        // Stops the camera while the activity is not in the foreground.
        capture?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves CaptureManager's state so initializeFromIntent can restore it in onCreate.
        capture?.onSaveInstanceState(outState)
    }

    /*
        회사리스트 가져오기
     */
    private fun getCompanyList(data : HashMap<String, Any>?){

        // Builds a plain query string from the map; missing keys become "". The lang field comes
        // from onCreate.
        var postData = "member_no=" + (data?.get("member_no") ?:"") + "&" +
                       "company_type="+ (data?.get("company_type") ?:"") + "&" +
                       "lang="+ lang;
        Log.d("Dis1",postData)
        // The whole query is passed through EncPostData.getEncParam, and the result is appended
        // after "?" to form the request URL.
        postData = "https://www.scanserver.example/mobile/inout/m_companylist.di"+"?"+ EncPostData.getEncParam(this,postData)
        // The response exposes result, companyList and level. This handler builds the spinner
        // entries from them.
        DistributionCommonAPIClass().getCompanyListData(postData) {
            val json_result = it.result.toString()
            Log.e("result", "" + json_result)
            //데이터 담을 리스트 객체
            val company_list1: MutableList<String> = ArrayList()
            val company_list2: MutableList<String> = ArrayList()
            // Placeholder entries go first and map to "-1". Until a real company is chosen,
            // isSelectedBtnOk keeps OK unselected and the OK click shows the company dialog.
            company_list1.add(resources.getString(R.string.company_dialog_title))
            company_list2.add("레벨 선택")
            spinnerMap[resources.getString(R.string.company_dialog_title)] = "-1"
            spinnerMap2["레벨 선택"] = "-1"

            // Companies are added only when result is "1". Otherwise the spinner holds just the
            // placeholder.
            if (json_result == "1") {
                val companyList = it.companyList
                //각 객체에 구분자 value를 붙여 리스트값을 가져옴
                for (companyobj in companyList) {
                    val name: String = companyobj.name
                    val no: String = companyobj.no.toString()
                    spinnerMap[name] = no
                    company_list1.add(name)
                }
            }
            val level = it.level.toString()
            // toInt throws if level is not an integer. For example, level 3 produces "1레벨(단품)",
            // "2레벨" and "3레벨", mapped to 1, 2 and 3. Level 0 or less produces no entries.
            val intLevel = level.toInt()
            Log.e("level", "" + level)
            var intLevel1 = 1
            while (intLevel1 <= intLevel) {
                var vel: String = intLevel1.toString()
                vel += "레벨"
                if(vel == "1레벨"){
                    vel = "1레벨(단품)"
                }
                spinnerMap2[vel] = intLevel1
                company_list2.add(vel)
                intLevel1 += 1
            }
            Log.e(company_list1.toString(), "company_list")
            //각회원사별 리스트를 구분자값을 붙여서 화면에 출력
            spinner = findViewById(R.id.spiCompany)
            spiAdapter =
                ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, company_list1)
            spinner?.setAdapter(spiAdapter)
            // Each change of company re-evaluates whether OK is active.
            spinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    isSelectedBtnOk()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })
        }

    }

     /**
      * Posts the same company-list query through HttpConnection and parses the JSON reply by hand.
      * It fills spinnerMap and spinnerMap2 and both spinner adapters on the activity it holds.
      */
     private class CompanyListAsyncTask(var customScannerActivity: CustomScannerActivity) : AsyncTask<HashMap<String, Any>?,Void,String>() {

    private var paramMap : HashMap<String, Any>? = null
    /**
     * On any exception the method returns "". JSONObject("") then throws in onPostExecute, where
     * the JSONException is caught.
     */
    override fun doInBackground(vararg params: HashMap<String, Any>?): String {
        val paramMap = params[0]
        Log.e("PARAMMAP", "" + paramMap.toString())
        var jsonString = ""
        try {
            val httpPost = HttpConnection(customScannerActivity)
            var postData = "member_no=" + (paramMap?.get("member_no") ?:"") + "&" +
                    "company_type="+ (paramMap?.get("company_type") ?:"") + "&" +
                    "lang="+ customScannerActivity.lang;
            postData = EncPostData.getEncParam(customScannerActivity,postData)
            jsonString = httpPost.httpConnectionPostData("https://www.scanserver.example/mobile/inout/m_companylist.di", postData)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Clears the map the caller passed in, so that map is empty after this call.
            paramMap?.clear()
        }
        Log.e("JsonString", jsonString)
        return jsonString
    }

    /**
     * Runs on the UI thread, which is why it may touch the activity's views.
     */
    protected override fun onPostExecute(s: String) {
        super.onPostExecute(s)
        Log.e("String S", "$s&&&&")
        try {
            val jsonObject = JSONObject(s)
            val json_result = jsonObject.getString("result")
            Log.e("result", "" + json_result)
            //데이터 담을 리스트 객체
            val company_list1: MutableList<String> = ArrayList()
            val company_list2: MutableList<String> = ArrayList()
            company_list1.add(customScannerActivity.companytitle)
            company_list2.add("레벨 선택")
            customScannerActivity.spinnerMap[customScannerActivity.companytitle] = "-1"
            customScannerActivity.spinnerMap2["레벨 선택"] = "-1"

            if (json_result == "1") {
                val jsonArray = jsonObject.getJSONArray("companyList")
                for (i in 0 until jsonArray.length()) { //각 객체에 구분자 value를 붙여 리스트값을 가져옴
                    val obj = jsonArray.getJSONObject(i)
                    val name = obj.getString("name")
                    Log.e("name", "$name")
                    val no = obj.getString("no")
                    Log.e("no", "$no")
                    customScannerActivity.spinnerMap[name] = no
                    company_list1.add(name)
                }
            }
            val level = jsonObject.getString("level")
            val intLevel = level.toInt()
            Log.e("level", "" + level)
            // Produces the same level labels and values as the loop in getCompanyList.
            for (i in 1 until intLevel + 1) {
                var vel :kotlin.String = i.toString()
                vel += "레벨"
                Log.e("vel", "" + vel)
                if(vel == "1레벨"){
                    vel = "1레벨(단품)"
                }
                customScannerActivity.spinnerMap2[vel] = i
                company_list2.add(vel)
            }
            Log.e(company_list1.toString(), "company_list")
            //각회원사별 리스트를 구분자값을 붙여서 화면에 출력
            customScannerActivity.spinner = customScannerActivity.findViewById(R.id.spiCompany)
            customScannerActivity.spiAdapter =
                ArrayAdapter(customScannerActivity, android.R.layout.simple_spinner_dropdown_item, company_list1)
            customScannerActivity.spiAdapter2 =
                ArrayAdapter(customScannerActivity, android.R.layout.simple_spinner_dropdown_item, company_list2)
            customScannerActivity.spinner?.setAdapter(customScannerActivity.spiAdapter)
            customScannerActivity.spinner2?.setAdapter(customScannerActivity.spiAdapter2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

    //스캔 목록을 서버에 등록
    private inner class InsetrtListAsyncTask : AsyncTask<HashMap<String, Any>?, Void, String>() {

        private var paramMap : HashMap<String, Any>? = null
        /**
         * Created with the activity as its context when the task object is built, before
         * onPreExecute shows it.
         */
        var asyncDialog: ProgressDialog = ProgressDialog(this@CustomScannerActivity)
        /**
         * The progress bar's maximum is the number of codes listed when the run starts.
         */
        override fun onPreExecute() {

            asyncDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            asyncDialog.setMax(listAdapter?.count ?: 0);
            asyncDialog.show();
            super.onPreExecute()
        }
        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg params: HashMap<String, Any>?): String {
            val paramMap = params[0];

            var jsonString = ""
            var listCnt: Int =0;
            try {
                var code : String ="";
                var executeCnt: Int =0;

                // A snapshot of the item count taken at the start. It is the value returned and
                // shown as the total, even if the loop stops early.
                listCnt =  (listAdapter?.count ?: 0);
                // Goes from the last index down to 0. Removing item i never shifts the lower
                // indices that are still to be sent. For example, with 3 codes the order is 2, 1,
                // 0.
                for (i in (listCnt-1) downTo 0 step 1) {
                    code = listAdapter?.getItemValue(i) ?: "";
                    val scannedCode = code
                    // itemValue belongs to the UI side, so the current code is written there on
                    // the UI thread. The request itself uses the copied map.
                    runOnUiThread { itemValue["code"] = scannedCode }
                    // Sends one code per request, reusing the same copied map for each.
                    paramMap?.put("code", code)
                    val httpPost = HttpConnection(this@CustomScannerActivity)

                    // Reads the raw stored language on every iteration. It is not passed through
                    // setSystemLanguge here.
                    var lang = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this@CustomScannerActivity, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
                    // Keys that itemValue never contains, such as user_company_no,
                    // data_table_name, inout_table_name, customer_cd and data_level_select, are
                    // sent as empty values.
                    var postData = "procType=" + (paramMap?.get("procType") ?:"") + "&" +
                            "company_no="+ (paramMap?.get("company_no") ?:"") + "&" +
                            "user_company_no="+ (paramMap?.get("user_company_no") ?:"") + "&" +
                            "member_no="+ (paramMap?.get("member_no") ?:"") + "&" +
                            "code="+ (paramMap?.get("code") ?:"") + "&" +
                            "data_table_name="+ (paramMap?.get("data_table_name") ?:"") + "&" +
                            "inout_table_name="+ (paramMap?.get("inout_table_name") ?:"") + "&" +
                            "customer_cd="+ (paramMap?.get("customer_cd") ?:"") + "&" +
                            "data_level_select="+ (paramMap?.get("data_level_select") ?:"") + "&" +
                            "lang="+ lang;

                    Log.d("Dis2",postData)
                    postData = EncPostData.getEncParam(this@CustomScannerActivity,postData)
                    // One POST per code.
                    jsonString = httpPost.httpConnectionPostData("https://www.scanserver.example/mobile/inout/proc.di", postData)


                    var json_result: String ="";
                    var json_parsing: JSONObject = JSONObject(jsonString)
                    json_parsing.getString("result");
                    json_result = json_parsing.getString("result")

                    // A result of 1 counts as success and removes the code. A non-numeric result
                    // throws, which ends the loop through the outer catch.
                    if (json_result.toInt() == 1 ) {
                        exe_count++;
                        runOnUiThread {
                            listAdapter?.removeItem(i);
                            listAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        // Failure responses must carry ErrMsg. A missing key throws and stops the
                        // remaining codes.
                        var ErrMsg : String = json_parsing.getString("ErrMsg").apply {  }
                        runOnUiThread {
                            listAdapter?.removeItem(i);
                            listAdapter?.addErrorItem(scannedCode, ErrMsg);
                            listAdapter?.getErrorArray(scannedCode);
                            listAdapter?.notifyDataSetChanged()
                        }
                    }
                    // Progress advances by one per processed code. The 500 ms sleep spaces out the
                    // requests.
                    executeCnt++;
                    asyncDialog.setProgress(executeCnt);
                    Thread.sleep(500)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                paramMap?.clear()
            }
            // For example, 5 codes with 3 accepted gives s = "5" while exe_count is 3, and both
            // appear in the result dialog.
            return listCnt.toString()
        }

        protected fun onProgressUpdate(vararg progress: String) {
            Log.d("ANDRO_ASYNC", progress[0]);
            asyncDialog.setProgress(progress[0].toInt());
        }
        /**
         * Runs on the UI thread after the loop. It marks the adapter's error state, shows total
         * versus accepted, and resets exe_count for the next run.
         */
        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            try {
                listAdapter?.ErrorCheck(true);
                listAdapter?.notifyDataSetChanged();

                val dialog = AlertDialog.Builder(this@CustomScannerActivity)
                dialog.setTitle((resources.getString(R.string.input_title) + resources.getString(R.string.output_title)))
                    .setMessage(resources.getString(R.string.insert_scan_code_result1) + s + resources.getString(R.string.insert_scan_code_result2) + exe_count)
                    .setNegativeButton(R.string.ok, null).show()
                asyncDialog.dismiss();
                exe_count= 0;
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    //카메라 권한 설정
    private val DENIED = "DENIED"
    private val EXPLAINED = "EXPLAINED"
    /**
     * Language code used by getCompanyList and CompanyListAsyncTask. It is set in onCreate.
     */
    var lang = "";
    private val cameraPermissions = arrayOf(android.Manifest.permission.CAMERA)
    /**
     * Registered as a property initializer, so registration happens while the activity is being
     * constructed, before it starts.
     */
    private val cameraPermissionsRequest: ActivityResultLauncher<Array<String>> = this.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionsMap ->
        val deniedList = permissionsMap.filterValues { it.not() }.map { it.key }
        if (deniedList.isNotEmpty()) {
            // Permissions for which a rationale should be shown go under DENIED and can be
            // requested again. The rest go under EXPLAINED and are sent to the app's settings
            // screen.
            val denied = deniedList.groupBy { permission ->
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) DENIED else EXPLAINED
            }
            // Chooses the dialog theme by API level.
            val alertDialog = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
            }else{
                AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
            }.setMessage(getString(R.string.permission_allow))
            // OK asks again and Cancel closes the scanner. If both groups are present, the
            // EXPLAINED buttons below replace these.
            denied[DENIED]?.let {
                alertDialog.setPositiveButton(getString(R.string.ok)) { dialog, which ->
                    requestPermissions()
                }.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                    finish()
                }
            }
            denied[EXPLAINED]?.let {
                alertDialog.setPositiveButton(getString(R.string.ok)) { dialog, which ->
                    applicationContext.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:${applicationContext.packageName}")
                        ).apply {
                            // Required because the activity is started from the application
                            // context rather than from an activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    )
                }.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                    finish()
                }
            }
            // Not cancelable, so the user must choose one of the buttons.
            alertDialog.setCancelable(false)
                .create()
                .show()
        }
    }

    //permissions
    private fun requestPermissions() {
        // When the permission is already granted, no request is made and the callback does not
        // run.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionsRequest.launch(cameraPermissions)
        }
    }

    //하드웨어 키(백버튼) 눌렀을 때 종료 팝업 표시
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back goes through setGoBack, and super.onKeyDown is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            setGoBack()

            return false
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * The flag, not the button state, decides the direction. The torch callbacks then flip the
     * flag and the icon.
     */
    fun switchFlashlight(view: View) {
        if (switchFlashlightButtonCheck) {
            barcodeScannerView?.setTorchOn()
        } else {
            barcodeScannerView?.setTorchOff()
        }
    }


    //flash 사용유무
    private fun hasFlash(): Boolean {
        // Checks whether the device reports a camera flash feature.
        return applicationContext.packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA_FLASH
        )
    }

    /**
     * Acts only when pageCnt is "0", "1" or "2"; for any other value it returns immediately.
     * Before showing ClosePopup it stores "goMenu" in "dialog_v" when the list is empty and
     * "dgoMenu" when codes are still listed. If anything throws, the activity finishes.
     */
    private fun setGoBack() {
        try{
            when(pageCnt){
                "0" ->  { }
                "1" ->  { }
                "2" -> { }
                else -> return
            }

            if(listView?.count == 0){
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(baseContext, "dialog_v", "goMenu")
            }else{
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(baseContext, "dialog_v", "dgoMenu")
            }

            closePopup = ClosePopup(this)
            closePopup?.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            finish()
        }
    }


    /**
     * The next toggle should turn the torch off, so the flag becomes false.
     */
    override fun onTorchOn() {
        switchFlashlightButton?.setImageResource(R.drawable.ic_flash_on_white_36dp)
        switchFlashlightButtonCheck = false
    }


    /**
     * The next toggle should turn the torch on again, so the flag becomes true.
     */
    override fun onTorchOff() {
        switchFlashlightButton?.setImageResource(R.drawable.ic_flash_off_white_36dp)
        switchFlashlightButtonCheck = true
    }
}

/*
 * Runs a barcode scanning screen that collects distinct codes into a list and uploads them for a
 * chosen company and level, sending one request per code. onCreate sets up the views, the toggles
 * and the scan callback, and reads pageCnt and member_no from the launching intent. It then starts
 * CompanyListTask, whose response fills companyMap, levelMap and the two spinners. The OK button
 * turns the spinner choices back into numbers through those maps and fills requestParams; after
 * confirmation it starts ScanUploadTask, which sends each listed code from last to first and
 * reports the totals. The back button and the back key both store a dialog_v preference based on
 * the list size and then show ExitMenuDialog.
 */
package com.pelrazo.distributionaar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.pelrazo.distributionaar.Util.HttpRequester;
import com.pelrazo.distributionaar.Util.PrefsStore;
import com.pelrazo.distributionaar.Util.SoundPlayer;
import com.pelrazo.distributionaar.Util.RequestParamBuilder;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomScannerActivity extends Activity implements DecoratedBarcodeView.TorchListener {

    /**
     * Maps each label in the company spinner to the company number sent by the server; the
     * placeholder label maps to "-1", which the OK check treats as no selection.
     */
    HashMap<String, Object> companyMap = new HashMap<>();
    /**
     * Maps each level label to its Integer level, from 1 up to the server's level count; the
     * placeholder label maps to "-1".
     */
    HashMap<String, Object> levelMap = new HashMap<>();

    /**
     * Filled by the OK button and handed to ScanUploadTask as its single argument; the task writes
     * each code into it and clears it when done, so it is rebuilt on every OK press.
     */
    HashMap<String, Object> requestParams = new HashMap<>();
    HashMap<String, Object> extraParams = new HashMap<>();

    private Button okButton;
    private Spinner companySpinner;
    private Spinner levelSpinner;

    String memberNo;

    ArrayAdapter<String> companyAdapter;    // 업체리스트
    ArrayAdapter<String> levelAdapter;      // 레벨리스트

    LinearLayout navigationBar;        // 네비게이션바

    // 디바이스에 플래시가 있는지 여부를 확인한다.
    private boolean hasFlashlight() {
// FEATURE_CAMERA_FLASH is true, if at least one camera supports a flash.
        return getApplicationContext().
                getPackageManager()
                .
                        hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;

    private ImageButton flashButton;
    /**
     * Set to true in onCreate; a() sets it to false and b() sets it to true, and switchFlashlight
     * chooses its call from it.
     */
    private Boolean flashOn;

    private ImageButton soundButton;
    private boolean soundEnabled = false;

    private ImageButton vibButton;
    private boolean vibrateEnabled = false;

    private ListView listView;
    private ScanResultAdapter resultAdapter;

    private LinearLayout backButton;

    private SoundPlayer soundPlayer;

    TextView countView;
    Button deleteButton;
    ImageView animImage;

    /**
     * Counts the codes the server accepted in the current upload; it is shown in the result dialog
     * and then reset to zero.
     */
    private int successCount = 0;

    /**
     * Shows the flash-on icon and records flashOn as false.
     */
    @Override
    public void a() {
        flashButton.setImageResource(R.drawable.ic_flash_on_white_36dp);
        flashOn = false;
    }

    /**
     * Shows the flash-off icon and records flashOn as true.
     */
    @Override
    public void b() {
        flashButton.setImageResource(R.drawable.ic_flash_off_white_36dp);
        flashOn = true;
    }

    Context context;

    /**
     * Holds the most recently accepted code; duplicates are rejected before it is updated.
     */
    String lastCode = "";
    /**
     * The pageCnt extra: "0", "1" or "2" selects the background and the back handling, and it is
     * sent as company_type and as procType.
     */
    String pageCount;
    ExitMenuDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);
        context = this;

        // 권한이 없고 설명을 보여줄 필요가 없으면 카메라 권한을 요청한다.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            // Uses request code 1, and asks only when the permission is missing and no rationale
            // should be shown.
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.CAMERA }, 1);
        }

        navigationBar = findViewById(R.id.navigationBar);

        // Both camera attribute bars are moved to the front of their parents' drawing order.
        LinearLayout ll = findViewById(R.id.cameraAttribute);
        ll.bringToFront();
        ll = findViewById(R.id.cameraAttribute2);
        ll.bringToFront();

        flashOn = true;
        flashButton = findViewById(R.id.switch_flashlight);
        backButton = findViewById(R.id.back_btn);
        soundButton = findViewById(R.id.speaker_btn);
        animImage = findViewById(R.id.img_amin);
        vibButton = findViewById(R.id.vib_btn);
        countView = findViewById(R.id.countText);

        // Sound id 1 is the beep that barcodeResult plays for each new code.
        soundPlayer = new SoundPlayer();
        soundPlayer.load(getBaseContext());
        soundPlayer.load(1, R.raw.zxing_beep);

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selected state; the new value becomes soundEnabled and is
                // saved under set_ring.
                soundButton.setSelected(!soundButton.isSelected());
                if (soundButton.isSelected()) {
                    soundEnabled = true;
                } else {
                    soundEnabled = false;
                }
                PrefsStore prefsStore = new PrefsStore();
                prefsStore.put(CustomScannerActivity.this, "set_ring", soundEnabled);
            }
        });
        vibButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips the selected state; the new value becomes vibrateEnabled and is
                // saved under set_vib.
                vibButton.setSelected(!vibButton.isSelected());
                if (vibButton.isSelected()) {
                    vibrateEnabled = true;
                } else {
                    vibrateEnabled = false;
                }
                PrefsStore prefsStore = new PrefsStore();
                prefsStore.put(CustomScannerActivity.this, "set_vib", vibrateEnabled);

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Before the exit dialog opens, dialog_v is set to goMenu when the list is empty
                // and to dgoMenu when it holds codes; a pageCount other than "0", "1" or "2" opens
                // no dialog.
                if (pageCount.equals("0")) {
                    if (listView.getCount() == 0) {
                        PrefsStore.put(context, "dialog_v", "goMenu");
                    } else {
                        PrefsStore.put(context, "dialog_v", "dgoMenu");
                    }

                    dialog = new ExitMenuDialog(context);
                    dialog.show();
                } else if (pageCount.equals("1")) {

                    if (listView.getCount() == 0) {
                        PrefsStore.put(context, "dialog_v", "goMenu");
                    } else {
                        PrefsStore.put(context, "dialog_v", "dgoMenu");
                    }

                    dialog = new ExitMenuDialog(context);
                    dialog.show();
                } else if (pageCount.equals("2")) {

                    if (listView.getCount() == 0) {
                        PrefsStore.put(context, "dialog_v", "goMenu");
                    } else {
                        PrefsStore.put(context, "dialog_v", "dgoMenu");
                    }

                    dialog = new ExitMenuDialog(context);
                    dialog.show();
                }

            }

        });

        // 만일 디바이스에 플래시가 없으면, flashButton을 안보이게 한다.
        if (!hasFlashlight()) {
            flashButton.setVisibility(View.GONE);
        }

        listView = (ListView) findViewById(R.id.listView);

        resultAdapter = new ScanResultAdapter();
        listView.setAdapter(resultAdapter);
        deleteButton = findViewById(R.id.btn_del);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        barcodeView.setTorchListener(this);
        // soundEnabled is still false at this point, since the toggle cannot have been tapped yet.
        barcodeView.setSoundEffectsEnabled(soundEnabled);

        captureManager = new CaptureManager(this, barcodeView);
        // savedInstanceState is the bundle that onSaveInstanceState below filled, when the
        // activity is being recreated.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeView.b(new BarcodeCallback() {

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }

            @Override
            public void barcodeResult(BarcodeResult result) {
                // A code already in the list ends the callback early, so it plays no sound, gives
                // no vibration and is not added again.
                for (int i = 0; i < listView.getCount(); i++) {
                    if (resultAdapter.getCode(i).equals(result.toString())) {
                        // scan code duplicated
                        return;
                    }
                }

                if (soundEnabled) {
                    soundPlayer.play(1);
                }
                if (vibrateEnabled) {
                    Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Vibrates for 500 ms for each newly accepted code.
                    vib.vibrate(500);
                }

                lastCode = "" + result.toString();
                resultAdapter.addCode(lastCode, deleteButton);
                resultAdapter.setFinished(false);
                resultAdapter.notifyDataSetChanged();
                // Scrolls to the newest entry; the count label then shows the list size with the
                // unit 개, for example "3개" after three distinct codes.
                listView.setSelection(resultAdapter.getCount() - 1);
                if (resultAdapter.getCount() == 0) {
                    countView.setText("" + 0 + "개");
                } else {
                    countView.setText("" + resultAdapter.getCount() + "개");
                }
            }

        });

        Intent intent = getIntent();
        // Both extras are read without a null check, so the launching intent must carry pageCnt
        // and member_no.
        pageCount = intent.getExtras().getString("pageCnt");
        memberNo = intent.getExtras().getString("member_no");

        // "0" gets inputtxt, "1" gets outputtxt and any other value gets rejecttxt.
        if (pageCount.equals("0")) { // 입고
            navigationBar.setBackground(ContextCompat.getDrawable(this, R.drawable.inputtxt));
        } else if (pageCount.equals("1")) {
            navigationBar.setBackground(ContextCompat.getDrawable(this, R.drawable.outputtxt));
        } else {
            navigationBar.setBackground(ContextCompat.getDrawable(this, R.drawable.rejecttxt));
        }

        // This map is separate from requestParams; CompanyListTask clears it after the request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("company_type", pageCount);
        params.put("member_no", memberNo);

        // The spinners are created only in onPostExecute, and not at all when the request
        // fails. Until then companySpinner and levelSpinner are null, and OK does nothing.
        new CompanyListTask().execute(new HashMap[]{params});

        okButton = findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companySpinner == null) {
                    return;
                }

                // The selected spinner labels are turned back into numbers through companyMap and
                // levelMap.
                String select_levelStr = companySpinner.getSelectedItem().toString();
                String select_levelStr2 = levelSpinner.getSelectedItem().toString();

                Log.e("spinnerMap ::", companyMap.get(select_levelStr).toString());
                String select_company_no = companyMap.get(select_levelStr).toString();
                Log.e("spinnerMap2", levelMap.get(select_levelStr2) + "");
                String select_level = "";

                // A level label not found in levelMap counts as "-1", the same as the placeholder.
                if (levelMap.get(select_levelStr2) == null) {
                    Log.e("null", "null");
                    select_level = "-1";
                } else {
                    Log.e("아니야", "null");
                    select_level = levelMap.get(select_levelStr2).toString();
                }
                // requestParams is filled before validation, so it is rewritten on every press,
                // even when a dialog then refuses the upload.
                requestParams.put("procType", pageCount);
                requestParams.put("company_no", select_company_no);
                requestParams.put("member_no", memberNo);
                requestParams.put("data_level_select", select_level);

                Log.e("select_company_no :: ", select_company_no);

                // The checks run in order: company, then level, then a non-empty list.
                // Confirmation is asked only when all three pass, and only its positive button
                // starts the upload.
                if (select_company_no.equals("-1") || select_company_no.equals("")) {
                    new AlertDialog.Builder(CustomScannerActivity.this).setTitle("업체 선택")
                            .setMessage("업체 선택하세요").setNegativeButton("확인", null).show();
                } else if (select_level.equals("-1")) {
                    new AlertDialog.Builder(CustomScannerActivity.this).setTitle("레벨 선택").setMessage("레벨 선택하세요").setNegativeButton("확인",
                            null).show();
                } else if (resultAdapter.getCount() == 0) {
                    new AlertDialog.Builder(CustomScannerActivity.this).setTitle("코드등록")
                            .setMessage("코드를 등록하세요").setNegativeButton("확인", null).show();
                } else {
                    new AlertDialog.Builder(CustomScannerActivity.this).setTitle("코드등록")
                            .setMessage("처리하시겠습니까?").setIcon(android.R.drawable.ic_menu_save)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ScanUploadTask scanUploadTask = new ScanUploadTask();
                                    // Passes requestParams itself, so the task's map and
                                    // requestParams are the same object.
                                    scanUploadTask.execute(new HashMap[]{requestParams});
                                }
                            }).setNegativeButton("취소", null).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.e();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // Takes the same steps as the back button's click handler.
            if (pageCount.equals("0")) {
                if (listView.getCount() == 0) {
                    PrefsStore.put(context, "dialog_v", "goMenu");
                } else {
                    PrefsStore.put(context, "dialog_v", "dgoMenu");
                }

                dialog = new ExitMenuDialog(context);
                dialog.show();
            } else if (pageCount.equals("1")) {

                if (listView.getCount() == 0) {
                    PrefsStore.put(context, "dialog_v", "goMenu");
                } else {
                    PrefsStore.put(context, "dialog_v", "dgoMenu");
                }

                dialog = new ExitMenuDialog(context);
                dialog.show();
            } else if (pageCount.equals("2")) {

                if (listView.getCount() == 0) {
                    PrefsStore.put(context, "dialog_v", "goMenu");
                } else {
                    PrefsStore.put(context, "dialog_v", "dgoMenu");
                }

                dialog = new ExitMenuDialog(context);
                dialog.show();
            }

            // The exit dialog takes the back key, so the default back handling does not run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.d();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.c();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets captureManager write its state into the bundle that onCreate later passes to
        // initializeFromIntent.
        captureManager.onSaveInstanceState(outState);
    }

    public void switchFlashlight(View view) {
        // The View argument is not used; flashOn alone decides which barcodeView call is made.
        if (flashOn) {
            barcodeView.d();
        } else {
            barcodeView.e();
        }

    }


    // 업체 목록을 서버에 요청하는 작업.
    private class CompanyListTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // params is the one-element array passed to execute in onCreate.
            return requestCompanyList((HashMap<String, Object>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            String json = (String) o;
            populateSpinners(json);
        }

        // 실제 서버에 요청(request)하고 응답(response)하는 역할
        protected String requestCompanyList(HashMap<String, Object>... params) {
            // 여기서 매개변수인 params는 위에서 execute로 넘어온 객체들이다.
            HashMap<String, Object> map = params[0];
            Log.e("PARAMMAP", map + "");
            String url = "https://www.scanhub.example/mobile/inout/m_companylist.di";
            String responseMsg = "";

            try {
                HttpRequester requester = new HttpRequester(context);
                // The body carries member_no and then company_type, and goes through
                // RequestParamBuilder before posting.
                String postString = "member_no=" + map.get("member_no") +
                        "&company_type=" + map.get("company_type");

                responseMsg = requester.post(url, RequestParamBuilder.build(context, postString));
            } catch (Exception e) {
                // On any failure responseMsg stays "", which populateSpinners then cannot parse.
                e.printStackTrace();
            } finally {
                // Clears the map from onCreate once the request is done, whether or not it
                // succeeded.
                if (map != null)
                    map.clear();
            }
            // 서버에서 전달받은 최종 결과(json) 값을 반환.
            Log.e("JsonString", responseMsg);
            return responseMsg;
        }

        protected void populateSpinners(String json) {
            super.onPostExecute(json);
            Log.e("String S", json + "&&&&");

            try {
                // An empty or non-JSON response throws JSONException here, which is caught below,
                // so the spinners are never set.
                JSONObject jsonObject = new JSONObject(json);
                String result = jsonObject.getString("result");
                Log.e("result", result);
                ArrayList<String> spinnerArrayList = new ArrayList<>();
                ArrayList<String> spinnerArrayList2 = new ArrayList<>();

                // name, no, level
                spinnerArrayList.add("업체 선택");
                spinnerArrayList2.add("레벨 선택");

                // The placeholders are added first, so each spinner opens on an entry whose value
                // is "-1".
                companyMap.put("업체 선택", "-1");
                levelMap.put("레벨 선택", "-1");

                // Companies are listed only when result is "1"; otherwise the company spinner
                // holds just the placeholder.
                if (result.equals("1")) {
                    // 파라미터 값 받기
                    JSONArray companyListArr = jsonObject.getJSONArray("companyList");
                    for (int j = 0; j < companyListArr.length(); j++) {
                        JSONObject companyObj2 = companyListArr.getJSONObject(j);
                        String name = companyObj2.getString("name");
                        Log.e("name", name);
                        String no = companyObj2.getString("no");
                        Log.e("no", no);

                        companyMap.put(name, no);

                        spinnerArrayList.add(name);
                    }
                }

                // level is read even when result is not "1"; a missing level key throws
                // JSONException and leaves both spinners unset.
                String level = jsonObject.getString("level");
                int lvNum = Integer.parseInt(level);
                Log.e("level", "" + level);

                // Builds labels from 1 up to level. For example, level "3" gives 1레벨(단품), 2레벨 and
                // 3레벨, mapped to 1, 2 and 3; level "0" leaves only the placeholder.
                for (int n = 1; n < lvNum + 1; n++) {
                    String vel = n + "레벨";
                    Log.e("vel", vel);
                    if (vel.equals("1레벨")) {
                        vel = "1레벨(단품)";
                    }
                    levelMap.put(vel, n);
                    spinnerArrayList2.add(vel);
                }
                Log.e("" + spinnerArrayList.toString(), "company_list");


                // The spinners are looked up only here, which is why they stay null until a
                // response parses.
                companySpinner = findViewById(R.id.spiCompany);
                levelSpinner = findViewById(R.id.spiCompany2);

                companyAdapter = new ArrayAdapter<String>(CustomScannerActivity.this, android.R.layout.simple_spinner_dropdown_item, spinnerArrayList);
                levelAdapter = new ArrayAdapter<String>(CustomScannerActivity.this, android.R.layout.simple_spinner_dropdown_item, spinnerArrayList2);

                companySpinner.setAdapter(companyAdapter);
                levelSpinner.setAdapter(levelAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private class ScanUploadTask extends AsyncTask {
        /**
         * Created together with the task, on the main thread, where the confirmation dialog starts
         * it.
         */
        ProgressDialog progressDialog = new ProgressDialog(CustomScannerActivity.this);

        @Override
        protected void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("처리중입니다..");
            // The maximum is the list size, so progress runs from 1 up to that count.
            progressDialog.setMax(resultAdapter.getCount());
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendProcessRequests((HashMap<String, Object>[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResultDialog((String) result);
        }

        protected String sendProcessRequests(HashMap<String, Object>... params) {
            HashMap<String, Object> map = params[0];
            // Stays -1 only if reading the count fails, which makes the reported total 0.
            int itemLength = -1;
            try {
                int itemCount = resultAdapter.getCount();
                itemLength = itemCount - 1;
                // Runs from the last index down, so removing item k leaves the positions of the
                // lower, unsent items unchanged.
                for (int k = itemLength; k >= 0; k--) {
                    String code = resultAdapter.getCode(k);
                    // map is requestParams, so the code put here is what map.get("code") adds to
                    // the body.
                    requestParams.put("code", code);
                    HttpRequester requester = new HttpRequester(context);
                    String url = "https://www.scanhub.example/mobile/inout/proc.di";
                    String postString = "procType=" + map.get("procType") + "&company_no=" + map.get("company_no") + "&user_company_no=" + map.get("user_company_no") + "&member_no=" + map.get("member_no") + "&code=" + map.get("code") + "&data_table_name=" + map.get("data_table_name") + "&inout_table_name=" + map.get("inout_table_name")
                            + "&customer_cd=" + map.get("customer_cd") + "&data_level_select=" + map.get("data_level_select");

                    String responseMsg = requester.post(url, RequestParamBuilder.build(context, postString));
                    JSONObject jsonObject = new JSONObject(responseMsg);
                    String result = jsonObject.getString("result");

                    // Result 1 counts as a success and drops the code. Any other result also drops
                    // it, then marks it with the server's ErrMsg.
                    // The list changes on the main thread, which the ListView draws from.
                    final int index = k;
                    if (Integer.parseInt(jsonObject.getString("result")) == 1) {
                        successCount++;
                        runOnUiThread(() -> {
                            resultAdapter.removeAt(index);
                            resultAdapter.notifyDataSetChanged();
                        });

                    } else {
                        String err_Msg = jsonObject.getString("ErrMsg");
                        runOnUiThread(() -> {
                            resultAdapter.removeAt(index);
                            resultAdapter.markError(code, err_Msg, deleteButton);
                            resultAdapter.markFailed(code);
                            resultAdapter.notifyDataSetChanged();
                        });
                    }
                    // Progress counts the codes sent so far: with 3 codes, k runs 2, 1, 0 and
                    // progress goes 1, 2, 3.
                    progressDialog.setProgress(itemLength - k + 1);
                    // Waits 500 ms between requests.
                    Thread.sleep(500);
                }
            } catch (Exception e) {
                // A failing request or an unparseable response ends the loop; codes not yet sent
                // stay in the list.
                e.printStackTrace();
            } finally {
                // This also clears requestParams, since map is the same object.
                if (map != null)
                    map.clear();
            }

            // Reports how many codes there were at the start, not how many were sent; for 3 codes
            // this is "3".
            return String.valueOf(itemLength + 1);
        }

        protected void showResultDialog(String json) {
            super.onPostExecute(json);

            try {
                resultAdapter.setFinished(true);
                resultAdapter.notifyDataSetChanged();
                // The message gives the total and then the successes, for example 총 3건 중 2건이
                // 처리되었습니다 when two of three were accepted.
                new AlertDialog.Builder(CustomScannerActivity.this).setTitle("입출고처리")
                        .setMessage("총 " + json + "건 중 " + successCount + "건이 처리되었습니다.").setNegativeButton("확인", null).show();

                progressDialog.dismiss();
                // Reset so the next upload counts from zero.
                successCount = 0;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}

/*
 * Shows a dialog that lists the scan history rows stored in the local SQLite history_table, newest
 * first and capped at fifteen rows, and lets the user open one row in a detail screen or delete
 * one row or all of them. When the "save_db" preference is set on Android M or later, two
 * background tasks run one after the other. They fetch history records from two remote endpoints
 * as JSON, merge them into one list, and rewrite each matching local row's contents in the
 * database, matching rows by save time. The fields m_arrayList, checkCount and downloadcheck are
 * shared by the load in onCreate, the background merge and the click handlers, which use them to
 * map list positions onto rows. Two extra buttons open web views whose query strings are built
 * from shared-preference values.
 */
package com.milenex.hiddentagcop.popup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.db.storage.HistoryStorage;
import com.milenex.hiddentagcop.history.HistoryDetailActivity;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.vo.History;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;
import com.milenex.hiddentagcop.webviews.StoreWebViewLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Only mContext is used for database, preference and activity calls. The adapter is built with
 * this dialog as its owner, and the list fields below are public.
 */
public class MytagPopup extends Dialog {
    /**
     * Request code checked in onRequestPermissionsResult. A granted result with this code starts
     * the same download chain that onCreate starts.
     */
    public final int APP_PERMISSION_READ_PHONE = 123456;
    /**
     * The only message value the handler acts on. It makes the adapter redraw after the background
     * merge.
     */
    public static final int LIST_CHANGE = 1;
    public ProgressBar m_progress_history;
    /**
     * Parsed from the response of historyAsyncTask, then extended with every entry of
     * m_newHistory_list. It is set to null when parsing throws.
     */
    public List<History> m_history_list = null;
    /**
     * Parsed by historyNewAsyncTask before it starts historyAsyncTask, so it is already assigned
     * when the merge appends it.
     */
    public List<History> m_newHistory_list = null;
    /**
     * Local rows in reverse cursor order: index 0 is the last row the cursor returned. After
     * onCreate it holds at most fifteen entries.
     */
    public ArrayList<HistoryStorage> m_arrayList = null;
    private ListView m_listView = null;
    private ImageView m_textImage = null;
    Context context;
    Context mContext;
    public String list = null;
    private LinearLayout m_backButton;        // 닫기버튼
    private LinearLayout m_dellButton;        // 삭제버튼

    private HistoryPopupAdapter m_listAdapter;// 어댑트 객채 저장변수

    private LinearLayout emptyView;
    private RelativeLayout contentView;
    private View listBottomView;

    private ProgressBar m_progress_history_down;
    private Dialog m_dialog;
    public boolean saveDB;
    /**
     * Number of cursor rows from the first row whose contents are empty or "isBiz" through the
     * last row. moveDetailPage adds it to the tapped position when downloadcheck is false.
     */
    public int checkCount;
    public boolean[] nullCheck;
    public int nullCountCheck;
    public int m_equalCount;
    public boolean deletecheck;
    /**
     * Set to true only when historyAsyncTask gets a non-empty response and finishes its checks
     * without an exception. While it is false, tapped positions are shifted by checkCount.
     */
    public boolean downloadcheck;
    private ImageView allDeleteBtn;
    private TextView allDeleteText;
    private TextView titleText;
    public boolean firstcheck;
    public int max;
    /**
     * Created at the end of onCreate on the main thread, so it posts to the main looper.
     */
    Handler handler;
    private AnimationDrawable tipAnimation;

    // 생성자
    public MytagPopup(Context context) {
        super(context);
        // The inherited context field is never assigned here; every later call goes through
        // mContext.
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 타이틀 안보이게
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 배경을 투명으로함
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 화면 캡처 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // 실제적 뷰의 리소스할당
        setContentView(R.layout.activity_mytag_popup);

        // These counters and flags are reset before any background task can read them.
        firstcheck = true;
        deletecheck = false;

        m_progress_history = (ProgressBar) findViewById(R.id.progress_history);
        m_progress_history_down = (ProgressBar) findViewById(R.id.progress_down);
        m_progress_history.setVisibility(View.VISIBLE);
        checkCount = 0;
        nullCountCheck = 0;
        m_equalCount = 0;
        downloadcheck = false;

        // Decides whether this opening downloads remote history. saveDB later writes false to the
        // same key after the last row is updated.
        saveDB = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext, "save_db");

        //데이터베이스 저장 히스토리
        m_arrayList = new ArrayList<HistoryStorage>();// 리스트 생성

        SmartHologramDBHelper l_smartHologramDBHelper = SmartHologramDBHelper.getInstance(mContext);
        SQLiteDatabase l_db = l_smartHologramDBHelper.getWritableDatabase();
        // Runs the helper's table setup on this connection before history_table is queried.
        SmartHologramDBHelper.createHistoryTable(l_db);

        HistoryStorage l_row;
        Cursor c;

        // The order of these columns matches the indices 0 to 5 read from the cursor below.
        String[] l_columns = {
                "_id",
                "code_type",
                "result_type",
                "image",
                "save_time",
                "save_contents", };

        c = l_db.query("history_table", l_columns, null, null, null, null, null);
        // On an empty cursor isAfterLast is already true, so the loop never runs and the list
        // stays empty.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            l_row = new HistoryStorage();
            l_row.g_id = c.getInt(0);
            // code_type is stored as text and parsed to an int. The value -1 is treated specially
            // by the download merge.
            l_row.g_codeType = Integer.parseInt(c.getString(1));
            l_row.g_resultType = c.getString(2);
            l_row.g_image = ConvertData.convertByteArrayToBitmap(c.getBlob(3));
            l_row.g_saveTime = c.getString(4);
            l_row.g_contents = c.getString(5);

            // Once an empty or "isBiz" row has been seen, every later row also counts. Example:
            // contents "a", "", "b", "c" in cursor order give 0, 1, 2, 3, so checkCount is 3.
            if(l_row.g_contents.equals("") || l_row.g_contents.equals("isBiz")) {
                checkCount++;
            } else {
                if(checkCount != 0)
                    checkCount+=1;
            }
            // Inserting at index 0 reverses the cursor order, so the rows counted by checkCount
            // end up at the front of the list.
            m_arrayList.add(0, l_row);
            c.moveToNext();
        }

        // The loop removes the tail, which holds the earliest cursor rows, from both the database
        // and the list. Example: with 18 rows, i runs 18, 17, 16 and removes indices 17, 16 and
        // 15, leaving 15 rows.
        if(m_arrayList.size() > 15) { // DB 용량 줄이기 앞 해스토리 지우기 _ 15
            for(int i=m_arrayList.size(); i>15; i--){
                SmartHologramDBHelper.deleteHistoryTable(l_db, m_arrayList.get(i - 1).g_id);
                m_arrayList.remove(i-1);
            }
        }

        // The cursor and database are closed only after trimming, because the deletes above use
        // this same connection.
        c.close();
        l_db.close();

        // Must run after m_arrayList is filled, because setlayout checks its size to choose the
        // empty or content view.
        setlayout();// 레이아웃 구성

        // While a download is pending, the content view and the delete button are shown even if no
        // local rows exist.
        if(saveDB) { // DB저장 중이면 업로드 눌렀던 히스토리 포함 다운로드 하기
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            m_dellButton.setVisibility(View.VISIBLE);

            int sdk = Build.VERSION.SDK_INT;

            // Below M nothing is fetched and the "save_db" preference stays set.
            if(sdk >= Build.VERSION_CODES.M) {
                m_progress_history_down.setVisibility(View.VISIBLE);

                // This task fetches the first remote list and then starts historyAsyncTask itself,
                // so the two requests always run in this order.
                historyNewAsyncTask historyNew = new historyNewAsyncTask();
                historyNew.execute();
            }
        }

        // It is assigned after the task starts, but the tasks touch it only in onPostExecute. That
        // runs on the main thread, so it cannot run before onCreate returns.
        handler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LIST_CHANGE:
                        m_listAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    private void setlayout() {
        m_backButton = (LinearLayout) findViewById(R.id.back_btn);
        m_backButton.setOnClickListener(clickListener);

        m_dellButton = (LinearLayout) findViewById(R.id.del_btn);
        m_dellButton.setOnClickListener(clickListener);

        m_listView = (ListView) findViewById(R.id.listview);
        // The adapter is built with this dialog and the row layout. Both delete paths call
        // notifyDataSetChanged on it after changing m_arrayList.
        m_listAdapter = new HistoryPopupAdapter(MytagPopup.this, R.layout.history_list_row1, mContext);
        m_listView.setAdapter(m_listAdapter);
        m_listView.setOnItemClickListener(listItemClickListener);
        m_listView.setOnItemLongClickListener(listItemLongClickListener);

        m_textImage = (ImageView) findViewById(R.id.text_image);
        m_textImage.setBackgroundResource(R.drawable.history_tip_ani);
        // The background drawable is read back after setting it so the frame animation can be
        // started.
        tipAnimation = (AnimationDrawable) m_textImage.getBackground();
        tipAnimation.start();

        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        contentView = (RelativeLayout) findViewById(R.id.content_view);

        brandBtn = (RelativeLayout) findViewById(R.id.btn_brand);
        brandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ANDROID_ID is sent as the uniqno parameter in both web view URLs.
                String uniqNo = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

                String url_pre = "";
                if(IntroActivity.langAddr.contains("China")) {
                    url_pre = "https://www.app-portal.example/appservice/brand_list_"+ReturnSystemData.getInstance(mContext).getSystemLanguage()+".jsp?";
                } else {
                    url_pre = "https://www.app-portal.example/appservice/brand_list_"+ReturnSystemData.getInstance(mContext).getSystemLanguage()+".jsp?";
                }
                // url_pre ends with '?', so url_post starts directly with the first parameter.
                // Every value is read from shared preferences at click time.
                String url_post = "user_no="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")+
                        "&uniqno="+uniqNo+
                        "&user_country="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")+
                        "&lang="+ReturnSystemData.getInstance(mContext).getSystemLanguage()+
                        "&app_gubun=2&tpmn_id="+
                        SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_adid")+
                        "&device_user_no="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_number")+
                        "&version=05.08.07/299";

                // The whole URL travels in the "url" extra.
                Intent goweb = new Intent(mContext, GoneWebViewLayout.class);
                goweb.putExtra("url", url_pre+url_post);
                mContext.startActivity(goweb);
            }
        });

        storeBtn = (RelativeLayout) findViewById(R.id.btn_store);
        storeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String uniqNo = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                String url_pre = "http://www.shop-front.example/";

                // A system language of "zh" or "cn" opens StoreWebViewLayout with only the base
                // address. Every other language gets a query string and GoneWebViewLayout.
                String countryCode = ReturnSystemData.getInstance(mContext).getSystemLanguage();
                if("zh".equals(countryCode) || "cn".equals(countryCode)) {
                    url_pre = "http://www.shop-front.example/";
                } else {
                    if(IntroActivity.langAddr.contains("China")) {
                        url_pre = "https://www.app-portal.example/getProductAdvMain2.store?lang="+ ReturnSystemData.getInstance(mContext).getSystemLanguage();
                    } else {
                        url_pre = "https://www.app-portal.example/getProductAdvMain2.store?lang="+ ReturnSystemData.getInstance(mContext).getSystemLanguage();
                    }

                    // url_pre already carries the lang parameter, so this part starts with '&'.
                    String url_post = "&user_no="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")+
                            "&uniqno="+uniqNo+
                            "&user_country="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")+
                            "&app_gubun=2&os=1&version=05.08.07/299";

                    Intent goweb = new Intent(mContext, GoneWebViewLayout.class);
                    goweb.putExtra("url", url_pre+url_post);
                    goweb.putExtra("loading_popup", "loading_popup");
                    mContext.startActivity(goweb);
                    // Returning here keeps the store intent below from also being launched.
                    return;
                }

                Intent store = new Intent(mContext, StoreWebViewLayout.class);
                store.putExtra("url", url_pre);
                store.putExtra("loading_popup", "loading_popup");
                mContext.startActivity(store);
            }
        });

        // Otherwise only the delete button is hidden; emptyView and contentView keep whatever
        // visibility the layout gave them.
        if (m_arrayList.size() != 0)
        {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
        else
        {
            m_dellButton.setVisibility(View.GONE);
        }
    }

    // 닫기 or 삭제 클릭
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // One listener serves both header buttons and tells them apart by view id.
            if (v.getId() == R.id.back_btn)
                cancel();
            else if (v.getId() == R.id.del_btn)
                // 전체 삭제이벤트 처리
                delAllItem();
        }
    };
    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key marks all key events as handled here, not only Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) // 백버튼으로 닫기
            onBackPressed();
        return true;
    }

    @SuppressLint("StaticFieldLeak")
    private class historyAsyncTask extends AsyncTask<Void, Void, String> {
        public historyAsyncTask() {
            super();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String results = "";
            HttpConnection httpPost = new HttpConnection(mContext);
            String uniq = ReturnSystemData.getInstance(mContext).getUniq();

            String postData = "";
            postData = "uniq=" + uniq + "&app_gubun=2";

            // The plain "uniq=...&app_gubun=2" string is replaced by whatever EncPostData returns
            // before it is posted.
            postData = EncPostData.getEncParam(mContext, postData);

            if(IntroActivity.langAddr.contains("China")) {
                results = httpPost.httpConnectionPostData("https://www.app-portal.example/history.asp", postData);
            } else {
                results = httpPost.httpConnectionPostData("https://www.app-portal.example/history.asp", postData);
            }
            try {
                Gson gson = new Gson();

                Type type = new TypeToken<List<History>>() {
                }.getType();
                // Gson returns null for an empty response, so an empty body leaves m_history_list
                // null without reaching the catch.
                m_history_list = gson.fromJson(results, type);
            } catch (Exception e) {
                e.printStackTrace();
                e.getCause();
                m_history_list = null;
            }
            try{
                // The merge runs only when this response parsed. The first task's records are
                // appended so that both sources are matched below.
                if(m_history_list != null) {
                    if(m_newHistory_list != null) {
                        for(int i=0; i < m_newHistory_list.size(); i++) {
                            m_history_list.add(m_newHistory_list.get(i));
                        }
                    }
                    int find;
                    // Each local row is matched to the first remote record with the same save
                    // time, or gets find = -1 when no record matches.
                    for (int i = 0; i < m_arrayList.size(); i++) {
                        find = -1;
                        String checktime = m_arrayList.get(i).g_saveTime;
                        for (int j = 0; j < m_history_list.size(); j++) {
                            if (checktime.equals(m_history_list.get(j).gettime())) {
                                find = j;
                                break;
                            }
                        }
                        // A row with code type -1 and no match is removed from the database only.
                        // Its m_arrayList entry stays on screen until the dialog is opened again.
                        if(m_arrayList.get(i).g_codeType == -1 && find == -1) {
                            deleteDB(i);
                        } else {
                            saveDB(i, find); // i : m_arrayList 의 해당 데이터, find : m_history_list 의 해당 데이터, -1은 해당 데이터가 없는 것
                        }
                    }
                }

                // For each code-type -1 row, nullCheck is false exactly when one remote record
                // shares its time. Example: with 5 records and 1 match, 4 do not match, so 4 == 5
                // - 1 gives false. With no match, 5 != 4 gives true. If m_history_list is null
                // here, the loop throws and the catch below sets downloadcheck to false.
                if(!results.equals("")) {
                    nullCheck = new boolean[m_arrayList.size()]; // 해제된 데이터 검색

                    for (int j = 0; j < m_arrayList.size(); j++) {
                        int nullCheckEqualCount = 0;
                        for (int i = 0; i < m_history_list.size(); i++) {
                            String checktime = m_arrayList.get(j).g_saveTime;
                            if (checktime.equals(m_history_list.get(i).gettime())) {
                                m_equalCount+=1;
                            } else {
                                nullCheckEqualCount++;
                            }
                        }
                        if (m_arrayList.get(j).g_codeType != -1) {
                            m_equalCount++;
                            nullCheck[j] = false;
                        } else {
                            nullCheck[j] =  m_history_list.size()-1 == nullCheckEqualCount ? false : true;
                        }
                    }
                    // From now on, moveDetailPage uses tapped positions without the checkCount
                    // shift.
                    downloadcheck = true;
                } else {
                    downloadcheck = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                results = "";
                downloadcheck = false;
            }

            return results;
        }

        @Override
        protected void onPostExecute(String s) {

            // Hides the download spinner and refreshes the adapter, both through the handler's
            // LIST_CHANGE case and by a direct call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    m_progress_history_down.setVisibility(View.GONE);
                }
            });
            handler.sendEmptyMessage(LIST_CHANGE);
            try {
                m_listAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(s);
        }
    }

    // 히스토리 리스트 클릭 처리
    private final AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // 해당 히스토리 정보를 상세히 볼 수 있는 액티비티로 이동시킴
            if(position+1 != max) {
                // Opens the detail screen for the tapped row and closes this dialog.
                moveDetailPage(position);
            }
        }
    };

    private void moveDetailPage(int p_position) {
        if(downloadcheck == false) {
            // Example: with checkCount 3 and no successful download, tapping position 0 opens
            // m_arrayList index 3.
            p_position+=checkCount;
        }
        // The stored bitmap is converted back to bytes so it can be carried as an intent extra.
        byte[] l_image = ConvertData.convertbitmapToByteArray(m_arrayList.get(p_position).g_image);

        Intent intent = new Intent(mContext, HistoryDetailActivity.class);
        intent.putExtra("g_image", l_image); // 이미지
        intent.putExtra("g_uniqtime", m_arrayList.get(p_position).g_saveTime); // 시간
        intent.putExtra("g_contents", m_arrayList.get(p_position).g_contents); // 결과값 저장
        intent.putExtra("g_codetype", m_arrayList.get(p_position).g_codeType); // 코드 타입
        intent.putExtra("g_gpsdata", m_arrayList.get(p_position).g_resultType); // GPS 여부

        mContext.startActivity(intent);
        // The dialog is dismissed after the detail activity has been started.
        MytagPopup.this.dismiss();
    }

    // 히스토리 리스트 길게 클릭 처리
    private final AdapterView.OnItemLongClickListener listItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // 다이얼로그 띄워서 해당 히스토리를 삭제시킬지 확인후
            // 확인버튼 클릭시 삭제하게끔 처리해야함
            MytagPopup.this.m_listView.setOnItemClickListener(null);
            delItem(position);
            return false;
        }


    };
    // 전체삭제 확인
    private final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            SmartHologramDBHelper l_smartHologramDBHelper = SmartHologramDBHelper.getInstance(mContext);
            SQLiteDatabase l_db = l_smartHologramDBHelper.getWritableDatabase();
            // Deletes the rows for the current list from the database. Then the list and the
            // adapter are replaced by new, empty instances bound to the same list view.
            SmartHologramDBHelper.deleteAllHistoryTable(l_db, m_arrayList);

            l_db.close();
            m_arrayList = null;
            m_arrayList = new ArrayList<HistoryStorage>();
            m_listAdapter = null;
            m_listAdapter = new HistoryPopupAdapter(MytagPopup.this, R.layout.history_list_row1, mContext);
            m_listView.setAdapter(m_listAdapter);
            m_listAdapter.notifyDataSetChanged();
            dialog.dismiss();

            // Switches to the empty state directly instead of waiting for setlayout's size check.
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            m_dellButton.setVisibility(View.GONE);
        }
    };

    private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    // 전체삭제
    private void delAllItem() {
        AlertDialog.Builder l_dialogBuilder;

        int sdk = Build.VERSION.SDK_INT;

        // Only the dialog theme depends on the SDK level. The message, buttons and non-cancelable
        // setting are the same on every level.
        if(sdk >= Build.VERSION_CODES.M) {

            l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {

            l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        // With cancelable set to false, only the two buttons can close the confirm dialog.
        l_dialogBuilder.setCancelable(false);
        l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        l_dialogBuilder.setMessage(R.string.history_text_all_delete);
        l_dialogBuilder.setPositiveButton(R.string.history_text_delete, okListener);
        l_dialogBuilder.setNegativeButton(R.string.history_text_cancel, cancelListener);

        m_dialog = l_dialogBuilder.create();
        m_dialog.setTitle(R.string.history_text_delete);

        try {
            // If show throws, m_dialog is cleared and nothing is deleted.
            m_dialog.show();
        } catch (Exception e) {
            m_dialog = null;
            e.printStackTrace();
        }
    }

    // 개별삭제
    private void delItem(final int p_position) {
        // p_position is used directly as the m_arrayList index when the row is deleted.
        AlertDialog.Builder l_dialogBuilder;

        int sdk = Build.VERSION.SDK_INT;

        if(sdk >= Build.VERSION_CODES.M) {
            l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        l_dialogBuilder.setCancelable(false);
        l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        l_dialogBuilder.setMessage(R.string.history_text_select_delete);
        l_dialogBuilder.setPositiveButton(R.string.history_text_delete,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 선택한 히스토리를 DB와 리스트에서 삭제
                        int l_id = m_arrayList.get(p_position).g_id;
                        SmartHologramDBHelper l_smartHologramDBHelper = SmartHologramDBHelper.getInstance(mContext);
                        SQLiteDatabase l_db = l_smartHologramDBHelper.getWritableDatabase();
                        SmartHologramDBHelper.deleteHistoryTable(l_db, l_id);
                        l_db.close();
                        m_arrayList.remove(p_position);
                        m_listAdapter.notifyDataSetChanged();
                        // The click listener is restored only after the removal, so no tap can
                        // reach a stale index while this dialog is open.
                        deletecheck = true;
                        MytagPopup.this.m_listView.setOnItemClickListener(MytagPopup.this.listItemClickListener);

                        // Removing the last row switches to the empty state and hides the delete
                        // button.
                        if (m_arrayList.size() == 0)
                        {
                            m_dellButton.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            contentView.setVisibility(View.GONE);
                        }
                    }
                });

        l_dialogBuilder.setNegativeButton(R.string.history_text_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismiss the dialog
                        dialog.dismiss();
                        MytagPopup.this.m_listView.setOnItemClickListener(MytagPopup.this.listItemClickListener);
                    }
                });

        m_dialog = l_dialogBuilder.create();
        m_dialog.setTitle(R.string.history_text_delete);

        try {
            m_dialog.show();
        } catch (Exception e) {
            m_dialog = null;
            e.printStackTrace();
        }

    }

    /**
     * A cancelled request delivers empty result arrays and does nothing. A grant starts the
     * download chain, and a denial shows a toast and closes the dialog.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case APP_PERMISSION_READ_PHONE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        m_progress_history_down.setVisibility(View.VISIBLE);
                        historyNewAsyncTask historyNew = new historyNewAsyncTask();
                        historyNew.execute();
                    } else{
                        // denied
                        Toast.makeText(mContext, R.string.denied, Toast.LENGTH_SHORT).show();
                        MytagPopup.this.cancel();
                    }
                }
            default:
                break;
        }
    }

    /**
     * Builds a contents string for one local row and writes it to that row's database record by
     * g_id. With find = -1 the row's own contents are written back unchanged. Otherwise the
     * wmpotion code of the remote record picks the format: "1" iqr, "2" vcard, "3" email, "4" gps,
     * "5" tel, "6" sms, "7" message, with fields joined by "&&".
     */
    private void saveDB(int position, int find) {
        // This local max shadows the field of the same name and counts the rows at the moment of
        // the call.
        int max = m_arrayList.size();
        HistoryStorage l_storage = new HistoryStorage();

        if(find == -1) {
            l_storage.g_contents = m_arrayList.get(position).g_contents;
        } else {
            String checkwmoption = m_history_list.get(find).getwmpotion();
            //wmpotion에 따라 나눠서 해줘야함
            if (checkwmoption.equals("1")) {
                l_storage.g_contents = "iqr=" + m_history_list.get(find).getcondition() + "&&" + m_history_list.get(find).getdata() + "&&" + m_history_list.get(find).getaddress_a() + "&&" +
                        m_history_list.get(find).getscancnt() + "&&" + m_history_list.get(find).getcustomer() + "&&" +
                        m_history_list.get(find).getIqrindex() + "&&" +
                        m_history_list.get(find).getcategory();
                // The "isBiz" marker from the local contents is kept at the end of the rebuilt iqr
                // string.
                if(m_arrayList.get(position).g_contents.contains("isBiz")) {
                    l_storage.g_contents += "&&isBiz";
                }
            } else if (checkwmoption.equals("2")) {
                l_storage.g_contents = "vcard=" + m_history_list.get(find).getoffice() + "&&" + m_history_list.get(find).getfax() + "&&" + m_history_list.get(find).gettel() + "&&" +
                        m_history_list.get(find).geturl() + "&&" +
                        m_history_list.get(find).getemail() + "&&" +
                        m_history_list.get(find).getaddress() + "&&" +
                        m_history_list.get(find).getname() + "&&" +
                        m_history_list.get(find).getnote() + "&&" + m_history_list.get(find).getmobile();
            } else if (checkwmoption.equals("3")) {
                l_storage.g_contents = "email=" + m_history_list.get(find).getdata() + "&&";
            } else if (checkwmoption.equals("4")) {
                l_storage.g_contents = "gps=" + m_history_list.get(find).getlat() + "&&" +
                        m_history_list.get(find).getlon();
            } else if (checkwmoption.equals("5")) {
                l_storage.g_contents = "tel=" + m_history_list.get(find).getdata() + "&&";
            } else if (checkwmoption.equals("6")) {
                l_storage.g_contents = "sms=" + m_history_list.get(find).gettel() + "&&" + m_history_list.get(find).getcontent();
            } else if (checkwmoption.equals("7")) {
                l_storage.g_contents = "message=" + m_history_list.get(find).getdata() + "&&";
            }

            // The in-memory entry is replaced only when it was empty, so rows that already had
            // contents show their old text even though the database now holds the new string.
            if (m_arrayList.get(position).g_contents.equals("")) {
                m_arrayList.get(position).g_contents = l_storage.g_contents;
            }
        }

        SmartHologramDBHelper l_smartHologramDBHelper = SmartHologramDBHelper.getInstance(mContext);
        SQLiteDatabase l_db = l_smartHologramDBHelper.getWritableDatabase();
        l_storage.g_id = m_arrayList.get(position).g_id;
        SmartHologramDBHelper.updateHistoryTable(l_db, l_storage, l_storage.g_contents, l_storage.g_id);
        l_db.close();

        // Example: with 15 rows, the call for position 14 gives 15 == max, so the "save_db" flag
        // is cleared and the next opening does not download.
        if (position + 1 == max) {
            saveDB = false;
            SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "save_db", false);
        }
    }

    /**
     * Removes only the database record. The caller leaves the m_arrayList entry in place.
     */
    private void deleteDB(int position) {
        HistoryStorage l_storage = new HistoryStorage();

        SmartHologramDBHelper l_smartHologramDBHelper = SmartHologramDBHelper.getInstance(mContext);
        SQLiteDatabase l_db = l_smartHologramDBHelper.getWritableDatabase();
        l_storage.g_id = m_arrayList.get(position).g_id;
        SmartHologramDBHelper.deleteHistoryTable(l_db, l_storage.g_id);
        l_db.close();
    }

    @SuppressLint("StaticFieldLeak")
    private class historyNewAsyncTask extends AsyncTask<Void, Void, String> {
        public historyNewAsyncTask() {
            super();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String results = "";
            HttpConnection httpPost = new HttpConnection(mContext);
            String uniq = ReturnSystemData.getInstance(mContext).getUniq();

            String postData = "";
            postData = "uniq=" + uniq + "&app_gubun=2";

            postData = EncPostData.getEncParam(mContext, postData);

            results = httpPost.httpConnectionPostData("http://www.archive-server.example:8416/history.asp", postData);

            try {
                Gson gson = new Gson();

                Type type = new TypeToken<List<History>>() {
                }.getType();
                m_newHistory_list = gson.fromJson(results, type);
            } catch (Exception e) {
                e.printStackTrace();
                e.getCause();
                m_newHistory_list = null;
            }
            try{
                historyAsyncTask historyLoad = new historyAsyncTask();
                historyLoad.execute();
                // A failed parse still lets the second task run, but tapped positions keep the
                // checkCount shift.
                if(m_newHistory_list == null)downloadcheck = false;
            } catch (Exception e) {
                e.printStackTrace();
                results = "";
                downloadcheck = false;
            }

            return results;
        }

        @Override
        protected void onPostExecute(String s) {
            // The spinner is hidden here only when parsing failed. Otherwise
            // historyAsyncTask.onPostExecute hides it.
            if(m_newHistory_list == null) {
                downloadcheck = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_progress_history_down.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Declared at the end of the class and assigned in setlayout, where their click listeners are
     * attached.
     */
    private RelativeLayout brandBtn;
    private RelativeLayout storeBtn;
}

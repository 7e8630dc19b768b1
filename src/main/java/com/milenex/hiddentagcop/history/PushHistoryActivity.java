/*
 * Shows one of two history screens, chosen by the "historytype" intent extra. Type 0 reads stored
 * push notifications from the local SQLite table push_history_table into m_arrayList and shows
 * them through PushHistoryAdapter. Any other type hides that list, asks the promotion API for
 * per-category counts and builds a three-tab ViewPager from them. The adapter shares m_arrayList
 * and calls back into moveDetailPage and delItem with row positions. Those methods change the
 * database and the list together and keep the adapter's prePosition in step. initData must fill
 * the list before setRecyclerView hands it to the adapter.
 */
package com.milenex.hiddentagcop.history;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.milenex.hiddentagcop.PromotionHistory.PromotionViewPagerAdapter;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.db.storage.PushHistoryStorage;
import com.milenex.hiddentagcop.network.CommonPromotionAPIClass;
import com.milenex.hiddentagcop.network.PromotionListCountReqModel;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.views.FontTextView;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class PushHistoryActivity extends FragmentActivity
{
    Context mContext;
    private RelativeLayout backButton;
    private RelativeLayout delButton;
    private RelativeLayout emptyView;
    private RelativeLayout contentView;
    private RecyclerView m_recylcerView = null;
    private RecyclerView fcmlist;
    private FrameLayout promotionLayout;
    private FrameLayout pushfcmLayout;

    private TabLayout tabLayout;
    private ViewPager promotion_viewpager;

    /**
     * Public because PushHistoryAdapter.getItemCount hides it, which ends the spinner on the type
     * 0 screen.
     */
    public ProgressBar m_progress_history;
    /**
     * Newest first and capped at 25 entries. The adapter holds this same list object until
     * delete-all replaces both the list and the adapter.
     */
    public ArrayList<PushHistoryStorage> m_arrayList;
    private PushHistoryAdapter pushHistoryAdapter;
    private Dialog m_dialog;
    /**
     * Read from the "save_push_db" preference before setLayout branches on it. It decides whether
     * the type 0 screen opens on the list or on the empty view. delItem and okListener set the
     * preference to false once no rows remain.
     */
    public boolean savePushDB;
    public int type = 0;
    /**
     * Static, so it holds the last network-error dialog shown by any instance of this screen; a
     * new error cancels a still-showing one first.
     */
    static AlertDialog mDialog;
    private ImageView push_badge;
    private RelativeLayout title_logo;
    /**
     * scancnt, rewardcnt and pushcnt are filled by the listcntapi success callback before
     * promotionView passes them to the pager adapter.
     */
    private int scancnt;
    private int rewardcnt;
    private int pushcnt;
    private FontTextView hisyoty_main_text;
    public int max;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_push_history);

        mContext = this;

        savePushDB = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(this, "save_push_db");
        // getIntExtra falls back to 0, so a missing "historytype" extra opens the push list.
        if ((getIntent().getExtras() != null))
        {
            type = getIntent().getIntExtra("historytype", 0);
        }
        setLayout();
    }

    private void setLayout()
    {
        m_progress_history = findViewById(R.id.progress_history);
        backButton = (RelativeLayout)findViewById(R.id.main_back);
        delButton = (RelativeLayout)findViewById(R.id.del_btn);
        emptyView = (RelativeLayout)findViewById(R.id.push_emptyView);
        contentView = (RelativeLayout)findViewById(R.id.push_contentView);
        push_badge = (ImageView) findViewById(R.id.push_badge);
        m_recylcerView = (RecyclerView) findViewById(R.id.push_recylcerView);
        backButton.setOnClickListener(clickListener);
        delButton.setOnClickListener(clickListener);
        tabLayout = (TabLayout) findViewById(R.id.promotion_tab_layout);
        pushfcmLayout = (FrameLayout) findViewById(R.id.push_frame_layout);
        promotion_viewpager = (ViewPager) findViewById(R.id.promotion_viewpager);
        hisyoty_main_text = (FontTextView) findViewById(R.id.hisyoty_main_text);
        // Runs on every open, whatever the type: it clears the badge flag and the stored
        // notification title and body text.
        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_badge", false);
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "body_text", "");
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "push_title_text", "");

        if(type == 0) {

            // Even with savePushDB false, initData and setRecyclerView still run below; only the
            // visibility of the content and empty views differs.
            if (savePushDB) {
                delButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            } else {
                delButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                m_progress_history.setVisibility(View.GONE);
            }

            initData();
            setRecyclerView();
            tabLayout.setVisibility(View.GONE);
            promotion_viewpager.setVisibility(View.GONE);
            pushfcmLayout.setVisibility(View.GONE);
        }else {
            delButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            // The spinner stays up until the API callback or promotionView hides it.
            m_progress_history.setVisibility(View.VISIBLE);
            SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "save_push_fcm_visible", false);
            SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext,
                    "save_push_fcm", false);
            hisyoty_main_text.setText(R.string.promotion_list_txt);
            //api
            listcntapi();
        }

    }
    public void listcntapi()
    {
        // The stored user number is parsed with Integer.valueOf, which throws
        // NumberFormatException for a value that is not a decimal integer.
        PromotionListCountReqModel l_dto = new PromotionListCountReqModel(Integer.valueOf(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")),2);
        CommonPromotionAPIClass l_class = new CommonPromotionAPIClass();

        l_class.getPromotionListCont(l_dto, (resModel) -> {
            if (resModel.getData() != null) {
                try {
                    // Counts are read by position. With three or more entries, entries 0, 1 and 2
                    // are scan, reward and push. With exactly two, the reward count is 0 and entry
                    // 1 is push, so [5, 7] gives scan 5, reward 0, push 7. With fewer than two,
                    // the fields keep their earlier values, 0 on first use, and the tabs are still
                    // built.
                    if (resModel.getData().getList().size() > 2) {
                        scancnt = resModel.getData().getList().get(0).getCnt();
                        rewardcnt = resModel.getData().getList().get(1).getCnt();
                        pushcnt = resModel.getData().getList().get(2).getCnt();
                    } else if (resModel.getData().getList().size() == 2){
                        scancnt = resModel.getData().getList().get(0).getCnt();
                        rewardcnt = 0;
                        pushcnt = resModel.getData().getList().get(1).getCnt();
                    }
                    promotionView();
                }catch (NullPointerException e){
                    m_progress_history.setVisibility(View.GONE);
                }

            }
            // Runs on every success path, including a response whose data is null.
            m_progress_history.setVisibility(View.GONE);
            Log.d("Promotionlistcnt2",String.valueOf(resModel.getData()));
            return null;
        }, (resultStatus, errMsg) -> {
            // Only one network-error dialog stays on screen: an earlier one is cancelled before a
            // new one is built.
            if (mDialog!=null && mDialog.isShowing()){
                mDialog.cancel();
            }
            AlertDialog.Builder l_dialogBuilder;
            // Light device-default alert theme from Android M up, dark device-default theme below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            } else {
                l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            }
            l_dialogBuilder.setCancelable(false);
            l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            l_dialogBuilder.setMessage(R.string.please_chek_network);
            l_dialogBuilder.setTitle(R.string.network_connect_check);
            l_dialogBuilder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses through the static field, which holds the dialog created just
                    // below.
                    mDialog.dismiss();
                }
            });

            mDialog = l_dialogBuilder.create();

            // If show() throws, the field is reset, so a later error does not try to cancel a
            // dialog that never appeared.
            try {
                mDialog.show();
            } catch (Exception e) {
                mDialog = null;
                e.printStackTrace();
            }
            return null;
        });
    }

    /**
     * Adds three tabs in the fixed order scan, reward, push, matching the count arguments passed
     * to PromotionViewPagerAdapter.
     */
    private void promotionView() {


        TabLayout.Tab tabitem1 = tabLayout.newTab();
        tabitem1.setText(R.string.promotion_scanlist_txt);

        TabLayout.Tab tabitem2 = tabLayout.newTab();
        tabitem2.setText(R.string.promotion_rewardlist_txt);

        TabLayout.Tab tabitem3 = tabLayout.newTab();
        tabitem3.setText(R.string.promotion_fcmlist_txt);


        tabLayout.addTab(tabitem1);
        tabLayout.addTab(tabitem2);
        tabLayout.addTab(tabitem3);


        promotion_viewpager.setVisibility(View.VISIBLE);
        m_progress_history.setVisibility(View.GONE);
        // A limit of 3 pages on each side keeps all three pages alive when the user switches tabs.
        promotion_viewpager.setOffscreenPageLimit(3);
        // The tabs added above and the pager follow each other through these two listeners.
        promotion_viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(promotion_viewpager));

        promotion_viewpager.setAdapter(new PromotionViewPagerAdapter(getSupportFragmentManager(), 3,scancnt,rewardcnt,pushcnt));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

    }



    /**
     * Loads every stored push row into m_arrayList, newest first, and trims the table to the 25
     * newest rows.
     */
    private void initData()
    {
        m_arrayList = new ArrayList();
        SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(this).getWritableDatabase();
        // Called before the query, which needs push_history_table to exist.
        SmartHologramDBHelper.createPushHistoryTable(l_db);
        String[] l_columns = new String[]{"_id", "title", "description", "image", "save_time", "url"};
        Cursor c = l_db.query("push_history_table", l_columns, null, null, null, null, null);
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and the list stays empty.
        c.moveToFirst();
        while (!c.isAfterLast())
        {
            PushHistoryStorage l_row = new PushHistoryStorage();
            l_row.p_id = c.getInt(0);
            l_row.p_title = c.getString(1);
            l_row.p_description = c.getString(2);
            l_row.p_image = ConvertData.convertByteArrayToBitmap(c.getBlob(3));
            l_row.p_time = c.getString(4);
            l_row.p_url = c.getString(5);
            // Each row is inserted at index 0, so the list reverses the cursor's order and the
            // trim below treats the tail as the oldest rows.
            m_arrayList.add(0, l_row);
            c.moveToNext();
        }

        // Keep only the 25 newest entries
        if (m_arrayList.size() > 25)
        {
            // Removes from the end so the indexes of earlier rows stay valid. With 30 rows, i runs
            // 30 down to 26, which deletes indexes 29 to 25 from both the table and the list and
            // leaves 25.
            for (int i = m_arrayList.size(); i > 25; i--)
            {
                SmartHologramDBHelper.deletePushHistoryTable(l_db, m_arrayList.get(i - 1).p_id);
                m_arrayList.remove(i - 1);
            }
        }

        String fcm_tag = "push_db";
        // Writes each field of every kept row to the debug log under the "push_db" tag.
        for (int i = 0; i < m_arrayList.size(); i++)
        {
            PrintLog.PrintDebug(fcm_tag, m_arrayList.get(i).p_id + "");
            PrintLog.PrintDebug(fcm_tag, m_arrayList.get(i).p_title);
            PrintLog.PrintDebug(fcm_tag, m_arrayList.get(i).p_description);
            PrintLog.PrintDebug(fcm_tag, m_arrayList.get(i).p_image.toString());
            PrintLog.PrintDebug(fcm_tag, m_arrayList.get(i).p_time);
            PrintLog.PrintDebug(fcm_tag, m_arrayList.get(i).p_url);
        }
        c.close();
        l_db.close();
    }

    /**
     * The adapter gets the same list object, so later removals from m_arrayList show after a
     * notify call.
     */
    private void setRecyclerView()
    {
        pushHistoryAdapter = new PushHistoryAdapter(this, m_arrayList);
        m_recylcerView.setAdapter(pushHistoryAdapter);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        m_recylcerView.setHasFixedSize(true);
    }

    //Back button handler
    private void moveHome()
    {
        this.finish();
    }

    //Click listnener
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // One listener serves both header buttons: back closes the screen, and delete asks to
            // remove every row.
            if (v.getId() == R.id.main_back)
            {
                moveHome();
            }
            else if (v.getId() == R.id.del_btn)
            {
                delAllItem();
            }
        }

    };

    /**
     * Called by the adapter when a row's expanded part is tapped. It opens AdvertisePageActivity
     * only when the URL does not contain "null", the same test the adapter uses to show its link
     * icon. The bitmap is turned back into bytes so it can travel in the Bundle.
     */
    public void moveDetailPage(int p_position)
    {
        PushHistoryStorage l_row = m_arrayList.get(p_position);
        if(!l_row.p_url.contains("null")) {
            byte[] l_image = ConvertData.convertbitmapToByteArray(l_row.p_image);
            Intent l_intent = new Intent(this, AdvertisePageActivity.class);
            Bundle l_bundle = new Bundle();
            l_bundle.putString("title", l_row.p_title);
            l_bundle.putString("body", l_row.p_description);
            l_bundle.putByteArray("img", l_image);
            l_bundle.putString("receivetime", l_row.p_time);
            l_bundle.putString("url", l_row.p_url);
            l_intent.putExtras(l_bundle);
            startActivity(l_intent);
        }
    }

    /**
     * Called by the adapter on a long press. The position is captured final for the dialog
     * listener, and nothing changes until the user confirms.
     */
    public void delItem(int p_position)
    {
        final int l_position =p_position;

        AlertDialog.Builder l_dialogBuilder;
        // Picks the dialog theme by platform level, using the same light and dark split as the
        // network-error dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                l_dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            }
            else
            {
                l_dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            }
        }
        else
        {
            l_dialogBuilder = new AlertDialog.Builder(this);
        }

        l_dialogBuilder.setCancelable(false);
        l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        l_dialogBuilder.setMessage(R.string.history_text_select_delete);

        l_dialogBuilder.setPositiveButton(R.string.history_text_delete, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The id is read when the user confirms, at the position captured when the dialog
                // opened.
                int l_id = m_arrayList.get(l_position).p_id;
                SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(PushHistoryActivity.this).getWritableDatabase();
                SmartHologramDBHelper.deletePushHistoryTable(l_db, l_id);
                l_db.close();
                m_arrayList.remove(l_position);
                // Keep the adapter's expanded-row index in step with the removal
                if (pushHistoryAdapter.prePosition == l_position) {
                    pushHistoryAdapter.prePosition = -1;
                } else if (pushHistoryAdapter.prePosition > l_position) {
                    pushHistoryAdapter.prePosition--;
                }
                pushHistoryAdapter.notifyDataSetChanged();

                // After the last row goes, the preference is cleared, so the next open starts on
                // the empty view.
                if(m_arrayList.size() == 0)
                {
                    SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "save_push_db", false);
                    delButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                }

            }

        });
        l_dialogBuilder.setNegativeButton(R.string.history_text_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        m_dialog = l_dialogBuilder.create();
        m_dialog.setTitle(R.string.history_text_delete);
        m_dialog.show();
    }

    /**
     * Opened by del_btn. The confirm and cancel actions are the shared okListener and
     * cancelListener fields.
     */
    private void delAllItem()
    {
        AlertDialog.Builder l_dialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                l_dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            }
            else
            {
                l_dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            }
        }
        else
        {
            l_dialogBuilder = new AlertDialog.Builder(this);
        }

        l_dialogBuilder.setCancelable(false);
        l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        l_dialogBuilder.setMessage(R.string.history_text_all_delete);

        l_dialogBuilder.setPositiveButton(R.string.history_text_delete, okListener);
        l_dialogBuilder.setNegativeButton(R.string.history_text_cancel, cancelListener);

        m_dialog = l_dialogBuilder.create();
        m_dialog.setTitle(R.string.history_text_delete);
        m_dialog.show();
    }

    // OnClickListener for ok button in dialog
    private final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(PushHistoryActivity.this).getWritableDatabase();
            SmartHologramDBHelper.deleteAllPushHistoryTable(l_db, m_arrayList);
            l_db.close();

            m_arrayList = null;
            m_arrayList = new ArrayList();
            pushHistoryAdapter = null;
            pushHistoryAdapter = new PushHistoryAdapter(PushHistoryActivity.this, m_arrayList);
            m_recylcerView.setAdapter(pushHistoryAdapter);
            pushHistoryAdapter.notifyDataSetChanged();

            SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "save_push_db", false);
            delButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            dialog.dismiss();
        }
    };

    // OnClickListener for cancel button in dialog
    private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        moveHome();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes the back key itself and returns true, so the default back handling does not run
        // for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            moveHome();
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }


    /**
     * Drops the references to the adapter, the RecyclerView and the row list as the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy()
    {
        pushHistoryAdapter = null;
        m_recylcerView = null;
        m_arrayList = null;
        super.onDestroy();
    }

}

/*
 * Shows one tab of promotion history as a paged vertical list, loading 20 entries per request
 * through CommonPromotionAPIClass. Each page is appended to one list that the adapter shares. The
 * expected total, listcnt, comes in through the constructor and is kept across recreation in the
 * saved state. A first request is made in onCreateView only when that total is positive. Scrolling
 * to the last fully visible entry calls loadMore, which after a delay asks listapi for the next
 * page; the isLoading flag lets only one such check wait at a time, and network failures show a
 * modal alert held in a static field.
 */
package com.milenex.hiddentagcop.PromotionHistory;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.network.CommonPromotionAPIClass;
import com.milenex.hiddentagcop.network.PromotionListReqModel;
import com.milenex.hiddentagcop.network.PromotionListResModel;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 */
public class PromotionRewardListFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the column count that onCreate reads back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private RecyclerView promotion_reward_recyclerview;
    private FrameLayout promotion_reward_empty_view;
    private ArrayList<PromotionListResModel.Promotion> promotionRewardArrayList;
    public PromotionListAdapter promotionListAdapter;
    private Context context;
    public LinearLayoutManager linearLayoutManager;

    /**
     * Static, so every instance of this fragment shares one alert reference; the error path
     * cancels whatever it holds before showing a new one.
     */
    static AlertDialog mDialog;

    /**
     * One-based page number sent with each request; loadMore advances it.
     */
    private int page = 1;
    /**
     * Set when the scroll listener schedules loadMore and cleared when that delayed check ends, so
     * only one check waits at a time.
     */
    public boolean isLoading =false;
    /**
     * Total number of entries expected from the server; paging stops once the list holds this
     * many.
     */
    public int listcnt;

    public PromotionRewardListFragment(){
    }

    /**
     * The framework does not replay constructor arguments when it recreates a fragment, so listcnt
     * is also written to the saved state.
     */
    public PromotionRewardListFragment(int cnt){
        this.listcnt=cnt;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("list-count", listcnt);
    }

    @SuppressWarnings("unused")
    public static PromotionRewardListFragment newInstance(int columnCount) {
        // Passes 0 as the count, so a fragment made here fetches nothing unless a positive count
        // is later restored from saved state.
        PromotionRewardListFragment fragment = new PromotionRewardListFragment(0);
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored value overrides the constructor's value; if the key is absent, the current
        // value is kept.
        if (savedInstanceState != null) {
            listcnt = savedInstanceState.getInt("list-count", listcnt);
        }
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotion_reward_list, container, false);

        context = getContext();
        promotion_reward_recyclerview = view.findViewById(R.id.promotion_reward_recyclerview);
        promotion_reward_empty_view = view.findViewById(R.id.promotion_reward_empty_view);
        // A fresh empty list is made each time the view is created, and the adapter is later built
        // around this same object.
        promotionRewardArrayList = new ArrayList<>();
        // With a count of zero no request is made, and the empty view stays as the layout leaves
        // it.
        if(listcnt>0) {
            listapi();
        }

        initScrollListener();

        return view;
    }

    public void listapi(){
        // Asks for page number page with a page size of 20, the same size loadMore multiplies by;
        // the user number is parsed from the string kept in shared preferences.
        PromotionListReqModel dto = new PromotionListReqModel(Integer.valueOf(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, "user_master_no")), page, 20 , 2, 1);
        new CommonPromotionAPIClass().getPromotionList(dto, respone -> {
            if (respone.getData() != null) {
                try {
                    Log.d("Promotionlistresponse", String.valueOf(respone.getData().getList()));
                    // An empty page changes nothing, so the empty view and the adapter stay as
                    // they were.
                    if (respone.getData().getList().size() > 0) {
                        for(int i=0; i < respone.getData().getList().size(); i++) {
                            PromotionListResModel.Promotion list = respone.getData().getList().get(i);
                            promotionRewardArrayList.add(list);
                            Log.d("promotionListArrayList", String.valueOf(promotionRewardArrayList.size()));
                        }
                        promotion_reward_empty_view.setVisibility(View.GONE);
                        // Only the first page creates and attaches the adapter; later pages add to
                        // the list object the adapter already holds, so notifying it is enough.
                        if(page==1) {
                            setAdapter();
                        }
                        promotionListAdapter.notifyDataSetChanged();
                    }
                } catch (NullPointerException e) {

                }
            }
            Log.d("Promotionlistresponse", String.valueOf(respone.getData()));
            return null;

        }, (resultStatus, errMsg) -> {
            // Error callback: any alert still open from an earlier failure is closed first, so
            // alerts do not stack.
            if (mDialog != null && mDialog.isShowing())
                mDialog.cancel();
            AlertDialog.Builder alt_bld = null;
            // Device-default light alert theme on API 23 and up, dark theme below.
            if (Build.VERSION.SDK_INT >= 23) {
                alt_bld = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            } else {
                alt_bld = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            }
            alt_bld.setCancelable(false);
            alt_bld.setIcon(android.R.drawable.ic_dialog_alert);
            alt_bld.setMessage(R.string.please_chek_network);
            alt_bld.setTitle(R.string.network_connect_check);
            String strCancel = context.getString(R.string.ok);
            alt_bld.setPositiveButton(strCancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mDialog.dismiss();
                }
            });
            mDialog = alt_bld.create();
            // If showing fails, the field is cleared so a later failure does not try to cancel a
            // dialog that never appeared.
            try{
                mDialog.show();
            } catch (Exception e) {
                mDialog = null;
                e.printStackTrace();
            }
            return null;
        });
    }

    /**
     * The adapter is given the fragment's list itself, so entries that listapi appends appear
     * after notifyDataSetChanged without building a new adapter.
     */
    public void setAdapter(){
        promotionListAdapter = new PromotionListAdapter(promotionRewardArrayList, context);
        linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        promotion_reward_recyclerview.setLayoutManager(linearLayoutManager);
        promotion_reward_recyclerview.setAdapter(promotionListAdapter);
    }


    private void initScrollListener() {
        promotion_reward_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Fires when the last fully visible position equals the last list index; with 20
                // entries that is position 19. isLoading is then set, so further scroll events are
                // ignored until loadMore's delayed check finishes.
                if (!isLoading) {
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == promotionRewardArrayList.size() - 1) {
                        loadMore();
                        isLoading = true;
                    }
                }

            }
        });
    }

    /**
     * After 2000 ms, fetches the next page only if the list holds exactly page*20 entries, meaning
     * the last page came back full, and listcnt is still larger. Example: with listcnt 35, page 1
     * holds 20 entries, so page 2 is fetched; after 15 more the size is 35, not 40, and paging
     * stops.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadMore() {
        // The handler takes the calling thread's looper, which is the main thread for scroll
        // callbacks, so the delayed check runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(promotionRewardArrayList.size()==page*20) {
                    if(listcnt>promotionRewardArrayList.size()) {
                        page++;
                        listapi();
                    }
                }
                promotionListAdapter.notifyDataSetChanged();
                isLoading=false;
            }
        },2000);
    }
}

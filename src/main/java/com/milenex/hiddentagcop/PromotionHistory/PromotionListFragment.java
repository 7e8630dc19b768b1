/*
 * Shows the user's promotion history as a vertical list, loading 20 items per page from the
 * promotion API into one list that the adapter reads directly. onCreateView creates the empty list
 * and fetches page 1 only when listcnt is above zero. The first non-empty page creates the
 * adapter, and later pages only notify it. Reaching the last fully visible row sets isLoading and,
 * after a 2-second delay, asks for the next page only if the current page came back full and
 * listcnt says more exist. Failed requests show one non-cancelable alert held in a static field.
 */
package com.milenex.hiddentagcop.PromotionHistory;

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
public class PromotionListFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;


    private FrameLayout promotion_list_empty_view;
    private RecyclerView promotion_list_recyclerview;
    /**
     * Static, set in onCreate; the adapter, the preference lookup and the alert builder all use
     * it.
     */
    private static Context context;

    private ArrayList<PromotionListResModel.Promotion> promotionListArrayList;
    public LinearLayoutManager linearLayoutManager;
    public PromotionListAdapter promotionListAdapter;
    /**
     * Pages start at 1, and page 1 is the only one that creates the adapter.
     */
    private int page = 1;
    /**
     * Keeps one reach-the-end event to one scheduled loadMore until its delayed task clears the
     * flag.
     */
    public boolean isLoading =false;

    /**
     * Total number of promotions expected; zero means nothing is fetched. Saved across recreation
     * under "list-count".
     */
    public int listcnt;
    public PromotionListFragment() {
    }

    /**
     * When the system recreates the fragment it uses the no-arg constructor, so onCreate restores
     * listcnt from saved state instead.
     */
    public PromotionListFragment(int cnt) {
        listcnt = cnt;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("list-count", listcnt);
    }

    @SuppressWarnings("unused")
    public static PromotionListFragment newInstance(int columnCount) {
        // Passes 0, so listcnt stays 0 unless restored from saved state.
        PromotionListFragment fragment = new PromotionListFragment(0);
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        if (savedInstanceState != null) {
            // Keeps the current value when the key is absent.
            listcnt = savedInstanceState.getInt("list-count", listcnt);
        }
        context = getContext();

    }

    /**
     * Static so a later failure can cancel a dialog still showing from an earlier call.
     */
    static AlertDialog mDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotion_list, container, false);

        // Set the adapter
        promotion_list_recyclerview = (RecyclerView) view.findViewById(R.id.promotion_list_recyclerview);
        promotion_list_empty_view = (FrameLayout) view.findViewById(R.id.promotion_list_empty_view);
        //arraylist 초기화
        promotionListArrayList = new ArrayList<PromotionListResModel.Promotion>();

        // With listcnt at 0 no request is made and the adapter is never set.
        if(listcnt > 0){
            listapi();
        }
        initScrollListener();

        return view;
    }



    public void setAdapter() {
        promotionListAdapter = new PromotionListAdapter(promotionListArrayList, context);
        linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        promotion_list_recyclerview.setLayoutManager(linearLayoutManager);
        promotion_list_recyclerview.setAdapter(promotionListAdapter);
    }


    public void listapi(){
        // The stored user_master_no string is parsed to an int, so a null or non-numeric value
        // makes Integer.valueOf throw. The 20 page size matches the page*20 check in loadMore.
        PromotionListReqModel dto = new PromotionListReqModel(Integer.valueOf(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context,
                "user_master_no")), page, 20, 2, 0);
        new CommonPromotionAPIClass().getPromotionList(dto,
                response -> {
                    //promotion SUCCESS
                    if(response.getData()!=null) {
                        try {
                            Log.d("Promotionlistresponse", String.valueOf(response.getData().getList()));
                            //promotion 이 있을때만 작업
                            if (response.getData().getList().size() > 0) {
                                //promotion arraylist 에 promotion add
                                for (int i = 0; i < response.getData().getList().size(); i++) {
                                    PromotionListResModel.Promotion list = response.getData().getList().get(i);
                                    promotionListArrayList.add(list);
                                    Log.d("promotionListArrayList", String.valueOf(promotionListArrayList.size()));
                                }//for문 종료

                                // The empty view is hidden only once at least one item has
                                // arrived.
                                promotion_list_empty_view.setVisibility(View.GONE);
                                // Page 1 binds a new adapter over the same list; later pages only
                                // notify it.
                                if (page == 1) {
                                    setAdapter();
                                }

                                promotionListAdapter.notifyDataSetChanged();
                            }
                        }catch(java.lang.NullPointerException e){

                        }

                    }

                    Log.d("Promotionlistresponse", String.valueOf(response.getData()));

                    return null;
                },
                (resultStatus, errMsg) -> {
                    //promotion FAIL
                    switch (resultStatus) {
                        // Every failure status takes this branch.
                        default: {
                            //promotion 실패시 알림
                            if (mDialog != null && mDialog.isShowing())
                                mDialog.cancel();

                            AlertDialog.Builder l_dialogBuilder;

                            // Light alert theme on API 23 and later, dark device theme below that.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                l_dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                            else
                                l_dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

                            l_dialogBuilder.setCancelable(false);
                            l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                            l_dialogBuilder.setMessage(R.string.please_chek_network);
                            l_dialogBuilder.setTitle(R.string.network_connect_check);


                            l_dialogBuilder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dismisses through the static field, which holds this dialog
                                    // while it shows.
                                    mDialog.dismiss();
                                }
                            });


                            mDialog = l_dialogBuilder.create();

                            // show() can throw if the context no longer has a window; the field is
                            // then cleared so the next failure doesn't cancel a dead dialog.
                            try {
                                mDialog.show();
                            } catch (Exception ignored) {
                                mDialog = null;
                                ignored.printStackTrace();
                            }

                            break;
                        }
                    }
                    return null;
                });
    }
    //scroll 진행시 loadMore 실행하는 scrollListener
    private void initScrollListener() {
        promotion_list_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Fires when the last completely visible row is the last list item; with an
                    // empty list and no visible rows, both sides are -1 and it also fires.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == promotionListArrayList.size() - 1) {
                        loadMore();
                        // Set right after scheduling; the delayed task in loadMore clears it.
                        isLoading = true;
                    }
                }

            }
        });
    }
    //page 를 변화시키는 loadmore()
    private void loadMore() {

        // Posts to the calling (main) thread's looper after 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                promotionListArrayList.size();
                // Next page only when the list holds exactly page*20 items, meaning the last page
                // was full, and listcnt is larger; e.g. page 1 with 20 items and listcnt 35
                // fetches page 2, while 15 items stops.
                if (promotionListArrayList.size() == page*20 && listcnt>promotionListArrayList.size()) {
                    page = page + 1;
                    listapi();
                }


                // Runs whether or not a request was made, and clearing isLoading lets the next
                // scroll to the end schedule another check.
                promotionListAdapter.notifyDataSetChanged();
                isLoading = false;
            }
        }, 2000);
    }
}

/*
 * Shows a paged list of promotion entries, fetched twenty at a time from a remote API, in a
 * RecyclerView. onCreateView starts the first request only when listcnt, the expected total, is
 * above zero. Each successful response appends to promotionFcmArrayList, and the adapter is built
 * only on page 1. A scroll listener waits until the last item is fully visible, then schedules
 * loadMore. Two seconds later, loadMore asks for the next page only if the last page came back
 * full and fewer than listcnt items are loaded. isLoading blocks repeated triggers, and network
 * failures show one modal alert held in the static mDialog.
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

public class FcmListFragment extends Fragment {

    /**
     * Total number of entries the caller expects; it gates the first fetch and stops paging once
     * this many are loaded, and it survives recreation through the saved state.
     */
    public int listcnt;

    public LinearLayoutManager linearLayoutManager;
    public PromotionListAdapter promotionListAdapter;
    private RecyclerView promotion_fcm_recyclerview;
    private ArrayList<PromotionListResModel.Promotion> promotionFcmArrayList;

    public FcmListFragment() {
    }

    /**
     * Sets listcnt directly; the framework recreates fragments through the no-argument
     * constructor, so after recreation the value comes back only from the bundle read in onCreate.
     */
    public FcmListFragment(int cnt) {
        listcnt = cnt;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("list-count", listcnt);
    }

    public static FcmListFragment newInstance() {
        return new FcmListFragment();
    }

    /**
     * Static so the API callbacks can reach the activity; onCreate sets it, and each new fragment
     * instance overwrites it.
     */
    private static Context context;
    private View FCMListView;

    private FrameLayout promotion_fcm_empty_view;

    /**
     * Static, so at most one network alert is tracked across all instances.
     */
    static AlertDialog mDialog;

    /**
     * One-based page index sent to the server; only loadMore changes it, and only upward.
     */
    private int page =1;
    public boolean isLoading=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the constructor value when the key is absent.
            listcnt = savedInstanceState.getInt("list-count", listcnt);
        }
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        FCMListView = inflater.inflate(R.layout.fragment_fcm_list, container, false);

        promotion_fcm_recyclerview = FCMListView.findViewById(R.id.promotion_fcm_recyclerview);
        promotion_fcm_empty_view = FCMListView.findViewById(R.id.promotion_fcm_empty_view);

        promotionFcmArrayList = new ArrayList<>();

        if(listcnt > 0) {
            // With zero or a negative count, no request is made and the empty view stays as laid
            // out.
            listapi();
        }

        initScrollListener();
        return FCMListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void listapi(){
        // Integer.valueOf throws NumberFormatException if the stored string is not a valid
        // integer, and nothing here catches it.
        int MasterNumber = Integer.valueOf(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, "user_master_no"));
        // The page size of 20 must match the page * 20 test in loadMore, or paging never
        // continues.
        PromotionListReqModel dto = new PromotionListReqModel(MasterNumber, page, 20, 2,2);
        CommonPromotionAPIClass apiClass = new CommonPromotionAPIClass();
        // The first lambda handles a response and the second a failure with its status and
        // message; both return null as their declared result.
        apiClass.getPromotionList(dto, (listResModel -> {

            if(listResModel.getData()!=null) {
                try {
                    Log.d("Promotionlistresponse", String.valueOf(listResModel.getData().getList()));

                    // An empty page leaves both the list and the empty view untouched.
                    if (listResModel.getData().getList().size() > 0) {
                        for (int i = 0; i < listResModel.getData().getList().size(); i++) {
                            PromotionListResModel.Promotion list = listResModel.getData().getList().get(i);
                            promotionFcmArrayList.add(list);
                            Log.d("promotionListArrayList", String.valueOf(promotionFcmArrayList.size()));
                        }
                        promotion_fcm_empty_view.setVisibility(View.GONE);
                        // Only the first page creates the adapter; later pages add to the same
                        // list and just notify the existing adapter.
                        if (page == 1) {
                            setAdapter();
                        }
                        promotionListAdapter.notifyDataSetChanged();
                    }
                } catch (NullPointerException e){

                }

            }

            Log.d("Promotionlistresponse", String.valueOf(listResModel.getData()));


            return null;
        }), (resultStatus, errMsg) -> {
            // Closes an alert still on screen, so a second failure does not stack dialogs.
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.cancel();
                }
            }
            AlertDialog.Builder l_dialogBuilder;
            // API 23 and above use the light alert theme; older versions use the dark device
            // default.
            if (Build.VERSION.SDK_INT >= 23) {
                l_dialogBuilder =  new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            } else {
                l_dialogBuilder =  new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            }

            // Not cancelable, so only the OK button closes the dialog.
            l_dialogBuilder.setCancelable(false);
            l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            l_dialogBuilder.setMessage(R.string.please_chek_network);
            l_dialogBuilder.setTitle(R.string.network_connect_check);


            l_dialogBuilder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // Reads the static field at click time, which holds this dialog unless a later
                    // failure has replaced it.
                    mDialog.dismiss();

                    return;
                }
            });

            mDialog = l_dialogBuilder.create();

            // show can throw if the window token is no longer valid, for example after the
            // activity has finished; the reference is then cleared so the next failure builds a
            // new dialog.
            try {
                mDialog.show();
            } catch (Exception e) {
                mDialog = null;
                e.printStackTrace();
            }

            return null;
        });
    }



    public void setAdapter(){

        promotionListAdapter = new PromotionListAdapter(promotionFcmArrayList, context);
        linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        promotion_fcm_recyclerview.setLayoutManager(linearLayoutManager);
        promotion_fcm_recyclerview.setAdapter(promotionListAdapter);
    }

    private void initScrollListener() {
        // setOnScrollListener replaces any earlier listener rather than adding one.
        promotion_fcm_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Fires when the last fully visible position equals the last index, for
                    // example position 19 with 20 items. With an empty list the target is -1,
                    // which also equals NO_POSITION when nothing is fully visible.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == promotionFcmArrayList.size() - 1) {
                        //bottom of list!
                        loadMore();
                        // Set right after scheduling; the delayed runnable runs later on this same
                        // thread, so it cannot clear the flag before this line.
                        isLoading = true;
                    }
                }
            }
        });
    }


    private void loadMore() {
        // Handler() binds to the current thread's looper, here the main thread, because scroll
        // callbacks run on it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int size = promotionFcmArrayList.size();
                // A full page means the server may have more. With page 2 and listcnt 50, 40 items
                // pass both tests and page becomes 3; 35 items, or a listcnt of 40, stop paging.
                if( promotionFcmArrayList.size() == page * 20) {        //만약 서버 페이지 끝까지 갔는데 목록이 더 있다면?
                    if (listcnt > promotionFcmArrayList.size()) {
                        page++;
                        listapi();
                    }
                }
                promotionListAdapter.notifyDataSetChanged();
                // Cleared after two seconds even though the response may still be pending; a
                // repeated trigger then finds the size below page * 20 and requests nothing until
                // the list grows.
                isLoading=false;
            }
        }, 2000);
    }
}

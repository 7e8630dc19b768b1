/*
 * A secure dialog about points for profile information. With gubun 1 it shows only the daily
 * check-in text. Otherwise it credits point for each of five profile items whose stored flag is
 * "1", saves that total as user_accounting_point, and shows how much of the five-item maximum is
 * still to be earned. The OK button dismisses the dialog and, when it was opened from
 * nicknameActivity, finishes that activity too.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.myinfo.nicknameActivity;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

/**
 * 팝업 설정
 */
public class PointPopup extends Dialog {

    LinearLayout btnOk;
    TextView infoPointTextView,myMorePointTextView;
    /**
     * gubun selects the display mode and point is the reward per profile item; both stay 0 with
     * the one-argument constructor.
     */
    int gubun=0,point=0;

    Context mContext;

    // 생성자
    public PointPopup(Context context) {
        super(context);
        mContext = context;
    }

    public PointPopup(Context context,int gubun) {
        super(context);
        mContext = context;
        this.gubun = gubun;
    }

    public PointPopup(Context context,String point) {
        super(context);
        mContext = context;
        // Integer.parseInt throws NumberFormatException on a null or non-numeric string, so
        // callers must pass digits.
        this.point = Integer.parseInt(point);

    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // 타이틀 제거
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 화면 캡처 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.popup_point);

        infoPointTextView = findViewById(R.id.infoPointTextView);
        myMorePointTextView = findViewById(R.id.myMorePointTextView);

        if(gubun==1){
            myMorePointTextView.setVisibility(View.GONE);
            infoPointTextView.setText(mContext.getString(R.string.txt_daily_check_point));
        } else {
            int infoPoint=0;
            // Maximum reward when all five profile items are filled; for example, point 100 gives
            // 500.
            int remingingPoint = point*5;

            String birthCheck = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_birthday_check_yn");
            // Each of the five checks adds point once when its preference flag is "1".
            if(birthCheck.equals("1") || birthCheck=="1"){
                infoPoint = infoPoint + point;
            }


            String gender = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_gender_check_yn");
            if(gender.equals("1") || gender=="1"){
                infoPoint = infoPoint + point;
            }

            String nicknameCheck = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_nickname_check");
            if(nicknameCheck.equals("1") || nicknameCheck=="1"){
                infoPoint = infoPoint + point;
            }

            String imgCheck = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_image_check_yn");
            if(imgCheck.equals("1") || imgCheck=="1"){
                infoPoint = infoPoint + point;
            }

            String countryCheck = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_check_yn");
            if(countryCheck.equals("1") || countryCheck=="1"){
                infoPoint = infoPoint + point;
            }

            String infoPointText = mContext.getString(R.string.txt_point_popup_text1)+" "+point+mContext.getString(R.string.txt_point_popup_text2);
            infoPointTextView.setText(infoPointText);
            // Saved as a string each time this branch runs, so showing the popup rewrites the
            // stored total.
            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_accounting_point", Integer.toString(infoPoint));
            // Example: point 100 with only birthday and gender set gives infoPoint 200, so
            // remaining is 500 - 200 = 300, shown as "300p".
            remingingPoint= remingingPoint-infoPoint;
            String myMorePointText = mContext.getString(R.string.txt_earn_more_point)+remingingPoint+"p";
            myMorePointTextView.setText(myMorePointText);
        } // end of if(gubun==1)

        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then finishes nicknameActivity when it is the host, so the user
                // leaves that screen as well.
                dismiss();
                if (mContext instanceof nicknameActivity) {
                    ((nicknameActivity)mContext).finish();
                }
            }
        });

    } // end of onCreate()

} // end of class PointPopup

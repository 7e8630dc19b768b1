/*
 * A dialog with four buttons that shares the current SnsPopup page address as plain text. Two
 * buttons target a fixed app package, one opens the system chooser, and cancel only dismisses.
 * share reads the static SnsPopup.mwebView, falls back to the sns_url string when the WebView has
 * no URL, and dismisses the dialog after every attempt.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.milenex.hiddentagcop.R;

/**
 * SNS 페이지(SnsPopup) 공유 선택 팝업: 지금 보고 있는 페이지 주소를 카카오톡, 라인 또는 다른 앱으로 보낸다.
 * 앱이 없으면 마켓의 앱 페이지를 연다.
 */
public class SnSChoicePop extends Dialog {

    Context mContext;
    Button btn_kakao, btn_line, btn_etc, btn_cancel;

    public SnSChoicePop(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView. The transparent window background
        // leaves only the layout's own shape visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.popup_sns_choice);

        btn_kakao = findViewById(R.id.btn_sns_kakao);
        btn_line = findViewById(R.id.btn_sns_line);
        btn_etc = findViewById(R.id.btn_sns_etc);
        btn_cancel = findViewById(R.id.btn_sns_cancel);

        btn_kakao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("com.kakao.talk");
            }
        });
        btn_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("jp.naver.line.android");
            }
        });
        btn_etc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(null);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    // p_package 가 null 이면 앱 선택 화면
    private void share(String p_package) {
        // SnsPopup.mwebView must already be set. getUrl returns null before any page has loaded,
        // which is when the fallback string is used.
        String l_url = SnsPopup.mwebView.getUrl();
        if (l_url == null) {
            l_url = mContext.getString(R.string.sns_url);
        }
        Intent l_intent = new Intent(Intent.ACTION_SEND);
        l_intent.setType("text/plain");
        l_intent.putExtra(Intent.EXTRA_TEXT, l_url);
        if (p_package == null) {
            mContext.startActivity(Intent.createChooser(l_intent, mContext.getString(R.string.sns_share_title)));
        } else {
            // setPackage limits the intent to one app. If that app is not installed, startActivity
            // throws ActivityNotFoundException and its store page is opened instead.
            l_intent.setPackage(p_package);
            try {
                mContext.startActivity(l_intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + p_package)));
            }
        }
        dismiss();
    }
}

/*
 * A secure, transparent popup for push messages and ads. It is created only through the nested
 * Builder and set up according to gubun. For gubun 1 to 5 it shows a title and message and, for a
 * non-blank url, loads that url in a WebView. gubun 8 hides the title and WebView and offers a
 * do-not-show-today checkbox; any other value hides the title, the WebView and the checkbox.
 * Tapping the image reports an ad click, opens url in AdvertisePageActivity and turns
 * push_popup_visible off. Closing applies rules for each gubun to that flag or, for gubun 8,
 * appends the ad to the ad_list JSON.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.utills.DateUtil;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.vo.Advertisement;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class PushPopup extends Dialog {
    Context mContext;
    /**
     * Copied from the Builder; each stays null if its setter was never called.
     */
    String url ,msg ,img_path ,adId, term;
    int gubun;
    CheckBox check;

    /**
     * Private; the only way to create an instance is Builder.build(), which goes through the
     * Builder constructor below.
     */
    private PushPopup(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    private PushPopup(Builder builder) {
        this(builder.context);
        gubun = builder.gubun;
        msg = builder.msg;
        url = builder.url;
        img_path = builder.img_path;
        adId = builder.adId;
        term = builder.term;

        // Views are configured in the constructor, so the popup is complete when build() returns,
        // before show().
        setViews();
    }

    private void setViews() {
        // Dialog 제목 없애기
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 투명 배경, 화면 캡처 방지
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.push_popup_dialog);

        View line = findViewById(R.id.webview_line);
        TextView txtGubn = findViewById(R.id.txt_gubun);
        TextView txtMsg = findViewById(R.id.txt_msg);
        TextView check_msg_textview = findViewById(R.id.check_msg_textview);
        WebView webview = findViewById(R.id.popup_webview);
        ImageView popupImageView = findViewById(R.id.popup_imageview);
        LinearLayout layoutWebview = findViewById(R.id.layout_web);
        LinearLayout layout_title = findViewById(R.id.layout_title);
        LinearLayout layout_imageview = findViewById(R.id.layout_imageview);
        LinearLayout layout_checkview = findViewById(R.id.layout_checkview);


        // Without an image path, the ImageView keeps whatever the layout gives it.
        if(img_path != null){
            Glide.with(mContext).load(img_path).into(popupImageView);
        }

        popupImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the click for adId through HttpConnection before leaving the popup.
                HttpConnection httpConnection = new HttpConnection(mContext);
                httpConnection.sendAdClick(adId);

                dismiss();
                Intent iPop = new Intent(mContext, AdvertisePageActivity.class);
                iPop.putExtra("url",url);
                mContext.startActivity(iPop);

                // Clicking through the ad also turns push popups off, the same as the close path
                // for gubun 6 and 7.
                SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext,"push_popup_visible",false);
            }
        });

        LinearLayout btnClose = findViewById(R.id.btn_popup_close);
        // This local shadows the field, and the close listener captures this local, which Java
        // allows because it is effectively final.
        CheckBox check = (CheckBox) findViewById(R.id.check_msg);

        // gubun 1 to 5 share this layout, but only 1 and 2 set a title string, so 3, 4 and 5 show
        // an empty title.
        if (gubun > 0 && gubun < 6){
            String strGubun ="";
            switch (gubun) {
                case 1:{
                    strGubun = mContext.getString(R.string.txt_hiddentag);
                    break;
                }
                case 2:{
                    strGubun = mContext.getString(R.string.notice);
                    break;
                }
            }
            txtGubn.setText(strGubun);
            if (msg != null) txtMsg.setText(msg);
            if (url != null) {
                // A blank or whitespace-only url hides the WebView area and the image, as a null
                // url does.
                if (url.trim().equals("")){
                    line.setVisibility(View.GONE);
                    layoutWebview.setVisibility(View.GONE);
                    popupImageView.setVisibility(View.GONE);
                    layout_imageview.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                    layoutWebview.setVisibility(View.VISIBLE);

                    // SSL errors go to SslAlertPopup; the other two overrides defer to
                    // WebViewClient, so links keep loading inside this WebView.
                    webview.setWebViewClient(new WebViewClient(){
                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            SslAlertPopup popup = new SslAlertPopup(handler,mContext,error);
                            popup.show();
                        }
                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    });
                    webview.loadUrl(url);
                }
            } else {
                line.setVisibility(View.GONE);
                layoutWebview.setVisibility(View.GONE);
                popupImageView.setVisibility(View.GONE);
                layout_imageview.setVisibility(View.GONE);
            }
        } else if (gubun == 8){
            layout_title.setVisibility(View.GONE);
            layoutWebview.setVisibility(View.GONE);
            check_msg_textview.setText(mContext.getString(R.string.do_not_today_show));
        } else {
            layout_title.setVisibility(View.GONE);
            layoutWebview.setVisibility(View.GONE);
            layout_checkview.setVisibility(View.INVISIBLE);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rest of onClick still runs after dismiss(), so the flag writes below take
                // effect.
                dismiss();
                // Close rules: gubun 1 to 5 turn push popups off only when the box is checked, 6
                // and 7 always turn them off, 8 records the ad when the box is checked, and any
                // other value changes nothing.
                switch (gubun) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:{
                        if(check.isChecked()){
                            SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext,"push_popup_visible",false);
                        }
                        break;
                    }
                    case 6:
                    case 7:{
                        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext,"push_popup_visible",false);
                        break;
                    }
                    case 8:{
                        if(check.isChecked()){
                            saveAdInfo();
                        }
                    }
                }
            } // end onClick
        });
    }

    /**
     * Appends a record of this ad, dated now, to the JSON list under ad_list. Existing entries are
     * kept, so the same adId can appear more than once.
     */
    private void saveAdInfo(){
        String nowDate = DateUtil.getTodayTimeDate();

        String adListJsonString = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"ad_list");

        Gson gson = new Gson();
        Type type = new TypeToken<List<Advertisement>>(){}.getType();
        List<Advertisement> adList = null;
        // Gson returns null for a null or empty string, which the next line replaces with an empty
        // list; malformed JSON throws instead.
        adList = gson.fromJson(adListJsonString,type);
        if(adList ==null) adList = new ArrayList<>();

        Advertisement adInfo = new Advertisement();
        adInfo.setId(adId);
        adInfo.setTerm(term);
        // checkDate holds the current date-time string from DateUtil.
        adInfo.setCheckDate(nowDate);
        adList.add(adInfo);

        String adJson = gson.toJson(adList);

        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"ad_list",adJson);
    }


    /**
     * Fluent builder: each setter stores one value and returns the builder, so calls can be
     * chained before build().
     */
    static public final class Builder{
        Context context;
        int gubun;
        String url, msg, img_path, adId, term;

        public Builder(Context context) {
            this.context = context;
        }

        public PushPopup.Builder gubun(int gubun) {
            this.gubun = gubun;
            return this;
        }

        public PushPopup.Builder message(String message) {
            msg = message;
            return this;
        }
        public PushPopup.Builder url(String url) {
            this.url = url;
            return this;
        }
        public PushPopup.Builder img_path(String img_path) {
            this.img_path = img_path;
            return this;
        }
        public PushPopup.Builder adId(String adId) {
            this.adId = adId;
            return this;
        }

        public PushPopup.Builder term(String term) {
            this.term = term;
            return this;
        }

        /**
         * Each call creates a new popup whose views are already set up; if gubun was never set, it
         * is 0 and takes the branch that hides the title, WebView and checkbox.
         */
        public PushPopup build() {
            return new PushPopup(this);
        }

    }
}

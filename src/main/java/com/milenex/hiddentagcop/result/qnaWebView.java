/*
 * Shows the question page in a WebView with the same client classes and Mobile bridge as the
 * result screen. The page is loaded by GET with the common parameters, the device uniq value and
 * the member number. The close button, and the back key on the first page, both finish the
 * activity.
 */
package com.milenex.hiddentagcop.result;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.network.ConfigURL;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.WebViewJSInterface;

/**
 * 1:1 문의(Q&A) 화면. 이력 상세에서 일련번호가 있는 URL 이력의 하단 버튼으로 연다.
 * 문의 페이지를 웹뷰로 보여주고, 페이지 안의 링크는 CknbWebViewClient 가 처리한다.
 */
public class qnaWebView extends FragmentActivity {

	private WebView m_qnaWebView = null;
	private LinearLayout m_closeButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the window out of system screenshots and off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.qna_web_view);

		m_qnaWebView = (WebView) findViewById(R.id.qna_webview);
		m_closeButton = (LinearLayout) findViewById(R.id.qna_close_btn);
		m_closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebSettings l_webSetting = m_qnaWebView.getSettings();
		l_webSetting.setJavaScriptEnabled(true);
		l_webSetting.setDomStorageEnabled(true);
		l_webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		l_webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		m_qnaWebView.setWebViewClient(new CknbWebViewClient(this, m_qnaWebView));
		m_qnaWebView.setWebChromeClient(new CknbWebChromeClient(this));
		// Only the Mobile bridge is attached here; this screen has no AndroidBridge.
		m_qnaWebView.addJavascriptInterface(new WebViewJSInterface(this, this), "Mobile");

		// 공통 파라미터 (언어, os, 앱 구분, 버전) + 기기, 회원 정보
		String reqStr = ConfigURL.COMMON_PARAM + ReturnSystemData.getInstance(this).getSystemLanguage();
		reqStr += "&uniq=" + ReturnSystemData.getInstance(this).getUniq();
		reqStr += "&user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "user_master_no");

		// The parameters travel unencrypted in the query string, unlike the result screen's POST
		// body.
		m_qnaWebView.loadUrl(ConfigURL.HIDDENTAG_URL + "/qna.asp?" + reqStr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the page history before it closes the screen.
			if (m_qnaWebView.canGoBack()) {
				m_qnaWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * WebChromeClient that replaces the WebView's JavaScript alert and confirm boxes with
 * non-cancelable AlertDialogs built on the given context. Each handler returns true, which tells
 * the WebView that the app will answer the JsResult. The page's script waits until confirm or
 * cancel is called, so every path calls one of them, including a failed show.
 */
package com.milenex.hiddentagcop.result;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.milenex.hiddentagcop.R;

/**
 * 결과 / 이력 상세 / 프로모션 상세 웹뷰의 WebChromeClient.
 * 페이지의 alert, confirm 을 앱의 알림창으로 보여준다.
 */
public class CknbWebChromeClient extends WebChromeClient {
	private Context m_context = null;

	public CknbWebChromeClient(Context p_context) {
		this.m_context = p_context;
	}

	private AlertDialog.Builder createBuilder() {
		AlertDialog.Builder l_dialogBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			l_dialogBuilder = new AlertDialog.Builder(m_context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else {
			l_dialogBuilder = new AlertDialog.Builder(m_context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}
		// Not cancelable, so the only ways out are the buttons, and each button resolves the
		// JsResult.
		l_dialogBuilder.setCancelable(false);
		l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		return l_dialogBuilder;
	}

	// 자바스크립트 alert
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder l_dialogBuilder = createBuilder();
		l_dialogBuilder.setMessage(message);
		l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				result.confirm();
			}
		});
		try {
			// show throws, for example WindowManager.BadTokenException, when the context is an
			// activity that is no longer shown.
			l_dialogBuilder.show();
		} catch (Exception e) {
			// 화면이 이미 닫힌 경우: 페이지가 기다리지 않도록 바로 확인 처리
			e.printStackTrace();
			result.confirm();
		}
		return true;
	}

	// 자바스크립트 confirm
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder l_dialogBuilder = createBuilder();
		l_dialogBuilder.setMessage(message);
		l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				result.confirm();
			}
		});
		l_dialogBuilder.setNegativeButton(R.string.scan_activity_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				result.cancel();
			}
		});
		try {
			l_dialogBuilder.show();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed show counts as cancel, so the page's confirm() returns false.
			result.cancel();
		}
		return true;
	}
}

/*
 * Shows a title-less dialog that blocks screenshots, for a WebView certificate error, and turns
 * the user's choice into a decision on the pending load. The constructor only stores the error
 * handler, the context and the error. onCreate inflates the layout, finds the views, sets the
 * message and then calls onClick(String) to wire the two buttons, so that call must come after the
 * views are found. OK calls proceed on the handler and Cancel calls cancel, and each then
 * dismisses the dialog.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.widget.Button;
import android.widget.TextView;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.utills.ReturnSystemData;

public class SslAlertPopup extends Dialog {

	private Button ssl_btn_ok;
	private Button ssl_btn_cancel;
	private TextView ssl_txt;
	/**
	 * Kept until a button is pressed; each button listener calls exactly one of proceed or cancel
	 * on it.
	 */
	private SslErrorHandler handler = null;
	private SslError error=null; 
	private Context context;
	
	public SslAlertPopup(SslErrorHandler errorHandler,Context context,SslError error) {
		super(context);
		this.context = context;
		this.handler = errorHandler;
		this.error = error;
		if(handler == null || context== null)
			return;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the layout's own background visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// FLAG_SECURE keeps the dialog's content out of screenshots and non-secure displays.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.ssl_alert_popup);

		ssl_btn_ok = (Button) this.findViewById(R.id.ssl_btn_ok);
		ssl_btn_cancel = (Button) this.findViewById(R.id.ssl_btn_cance);
		ssl_txt = (TextView) this.findViewById(R.id.ssl_text);
		// The language code decides only the text size applied at the end; the message comes from
		// one string resource, which Android resolves by locale.
		String currentLanguage = ReturnSystemData.getInstance(context).getSystemLanguage();
		String message = context.getString(R.string.txt_ssl);
		if(currentLanguage.contains("ko")) {
			message = context.getString(R.string.txt_ssl);
		} else if(currentLanguage.contains("zh") || currentLanguage.contains("cn")) {
			message = context.getString(R.string.txt_ssl);
		} else if(currentLanguage.contains("jp") || currentLanguage.contains("ja")) {
			message = context.getString(R.string.txt_ssl);
		} else if(currentLanguage.contains("vi")) {
			message = context.getString(R.string.txt_ssl);
		} else if(currentLanguage.contains("in")) {
			message = context.getString(R.string.txt_ssl);
		} else if(currentLanguage.contains("en")) {
			message = context.getString(R.string.txt_ssl);
		}
		switch(error.getPrimaryError()) {
			case SslError.SSL_EXPIRED :
				break;
			case SslError.SSL_IDMISMATCH :
				break;
			case SslError.SSL_NOTYETVALID :
				break;
			case SslError.SSL_UNTRUSTED :
				break;
			default :
				break;
		}
		// Binds the listeners only after findViewById has filled both button fields; calling it
		// earlier would find null buttons.
		onClick(message);
		ssl_txt.setBackgroundColor(Color.WHITE);	
		ssl_txt.setText(message);
		// Only the exact codes "en", "ja" or "jp" get 15sp text; any other language keeps the size
		// set in the layout.
		if (currentLanguage.equals("en")
				|| currentLanguage.equals("ja")
				|| currentLanguage.equals("jp")) {
			ssl_txt.setTextSize(15);	
		}
	}

	public void onClick(String message) {
		
		ssl_btn_ok.setOnClickListener(new android.view.View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Lets the WebView continue the load despite the certificate error.
				handler.proceed();			
				dismiss();
			}
		});
		
		ssl_btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				handler.cancel();
				dismiss();
			}
		});
	}


}

/*
 * Shows a non-cancelable agreement dialog with agree and cancel buttons and a link to the terms
 * page. The caller supplies one click listener that receives both agree and cancel, so it must
 * tell them apart by the clicked view. The dialog never dismisses itself on either button, so
 * closing it is left to that listener. The link button opens AdvertisePageActivity with the
 * service_url string passed as the "url" extra, and the toggle starts checked each time the dialog
 * is created.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ToggleButton;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;

public class ServicePopup extends Dialog{
	ToggleButton service_toggle_btn;
	Button btnAgree;
	Button btnCancel;
	Button btnLink;

	Context mContext;
	View.OnClickListener listener;

	public ServicePopup(Context context, View.OnClickListener l){
		super(context);
		mContext = context;
		this.listener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		// Not cancelable, so the back key and outside taps do nothing; only the listener's
		// handling of agree or cancel can end the dialog.
		setCancelable(false);
		setContentView(R.layout.gps_agree_popup);
		setCancelable(false);
		btnAgree = (Button) this.findViewById(R.id.btn_agree);
		btnCancel = (Button) this.findViewById(R.id.btn_cancel);
		btnLink = (Button) this.findViewById(R.id.btn_link);
		service_toggle_btn = (ToggleButton) this.findViewById(R.id.service_toggle_btn);
		service_toggle_btn.setChecked(true);

		btnAgree.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		btnLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The string is resolved at click time, so it follows the current locale's
				// resources.
				final String service_url = mContext.getString(R.string.service_url);
				Intent moveIntent = new Intent(mContext, AdvertisePageActivity.class);
				// The receiving activity must look up this extra under the same key, "url".
				moveIntent.putExtra("url", service_url);
				mContext.startActivity(moveIntent);
			}
		});
	}
}

/*
 * Shows one of three GPS-related dialogs on a black background, chosen by the mode passed to the
 * constructor. The first two modes set a title and message and keep the settings and close
 * buttons. The loading mode hides both buttons, the divider and the title, and shows a progress
 * bar with a loading message instead. Both buttons share one caller-supplied listener, and the
 * dialog is never cancelable. Closing therefore depends on that listener or on the caller
 * dismissing it.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milenex.hiddentagcop.R;

public class SetGpsPopup extends Dialog {
	/**
	 * These are the only modes the switch handles. Any other value matches no case, which leaves
	 * the layout's default text and btnSetGps and btnCancel still null.
	 */
	public static final int MODE_TURN_ON_GPS = 1;
	public static final int MODE_SET_LOCATION_INFO = 2;
	public static final int MODE_SET_LOCATION_LOADING = 3;
	Context mContext;
	Button btnSetGps;
	Button btnCancel;
	View.OnClickListener listener;
	TextView txtContent, txtTitle;
	ProgressBar loading_progress;
	ImageView line;
	int mode;

	/**
	 * Without a listener the buttons get no click handler, so the caller must dismiss the dialog
	 * itself. This fits MODE_SET_LOCATION_LOADING, where the buttons are hidden anyway.
	 */
	public SetGpsPopup(Context context, int mode) {
		super(context);
		this.mContext = context;
		this.listener = null;
		this.mode = mode;
		setCancelable(false);
	}
	public SetGpsPopup(Context context, View.OnClickListener l, int mode) {
		super(context);
		this.mContext = context;
		this.listener = l;
		this.mode = mode;
		setCancelable(false);
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setCancelable(false);
		setContentView(R.layout.set_popup);
		loading_progress = (ProgressBar) findViewById(R.id.loading_progress);
		txtContent = (TextView) findViewById(R.id.gps_content);
		txtTitle = (TextView) findViewById(R.id.gps_title);
		line = (ImageView) findViewById(R.id.gps_line);

		switch (mode) {
			case MODE_TURN_ON_GPS:
				txtTitle.setText(mContext.getString(R.string.title_dis_gps));
				txtContent.setText(mContext.getString(R.string.con_dis_gps));
				btnSetGps = (Button) findViewById(R.id.btn_setting);
				btnCancel = (Button) findViewById(R.id.btn_close_popup);
				break;
			case MODE_SET_LOCATION_INFO:
				txtTitle.setText(mContext.getString(R.string.txt_scan_gpsfind_title));
				txtContent.setText(mContext.getString(R.string.txt_scan_gpsfind_content));
				btnSetGps = (Button) findViewById(R.id.btn_setting);
				btnCancel = (Button) findViewById(R.id.btn_close_popup);
				break;
			// Mode 3 leaves only the content text and spinner visible. The buttons are still
			// looked up here so that setListener has targets if a listener was given.
			case MODE_SET_LOCATION_LOADING:
				btnSetGps = (Button) findViewById(R.id.btn_setting);
				btnCancel = (Button) findViewById(R.id.btn_close_popup);
				btnSetGps.setVisibility(View.GONE);
				btnCancel.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				txtTitle.setVisibility(View.GONE);
				txtContent.setText(mContext.getString(R.string.txt_scan_gpsload_content));
				loading_progress.setVisibility(View.VISIBLE);
				break;
		}
		// Runs after the switch because setListener needs btnSetGps and btnCancel, which are
		// looked up only inside the cases.
		if (listener != null) {
			setListener(listener);
		}
	}

	/**
	 * Both buttons get the same listener, which must distinguish btn_setting from btn_close_popup
	 * by the clicked view.
	 */
	private void setListener(final View.OnClickListener l) {
		btnSetGps.setOnClickListener(l);
		btnCancel.setOnClickListener(l);
	}
}

/*
 * Shows a rating-choice dialog and sends the user to a follow-up dialog based on the answer. The
 * top button opens ReviewPopup, the two middle buttons both open ReviewLater, and the last button
 * only closes. Each handler dismisses this dialog before it builds the next one, so only one
 * review dialog is on screen at a time. Outside touches and the back key are both ignored, so the
 * user can leave only by pressing a button.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.milenex.hiddentagcop.R;

public class ReviewChoicePopup extends Dialog {

	Context mContext;
	ReviewPopup reviewPopup;
	/**
	 * A new dialog is assigned here on every middle-button click; an earlier instance is never
	 * reused.
	 */
	ReviewLater reviewLater;

	public ReviewChoicePopup(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.reviewchoice_popup);

		Button good_img = (Button) findViewById(R.id.good_img);
		good_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				reviewPopup = new ReviewPopup(mContext);
				// On API 21 and above, create() is called before show() so that onCreate runs
				// first. On older versions, show() creates the dialog itself.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					reviewPopup.create();
				reviewPopup.show();
			}
		});

		Button soso = (Button) findViewById(R.id.soso_img);
		soso.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				reviewLater = new ReviewLater(mContext);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					reviewLater.create();
				reviewLater.show();
			}
		});

		Button bad = (Button) findViewById(R.id.bad_img);
		bad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				reviewLater = new ReviewLater(mContext);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					reviewLater.create();
				reviewLater.show();
			}
		});

		Button later_img = (Button) findViewById(R.id.later_img);
		later_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Super is never called, so Dialog's default cancel-on-outside-touch never runs and a tap
		// outside cannot close the dialog. Every other touch is reported as consumed.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			return false;
		}
		return true;
	}

	/**
	 * Left empty so the back key cannot dismiss the dialog.
	 */
	@Override
	public void onBackPressed() {
	}
}

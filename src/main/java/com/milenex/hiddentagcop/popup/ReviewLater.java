/*
 * Shows a secondary review dialog reached from the middle answers of ReviewChoicePopup. Both of
 * its buttons, although they have separate IDs, only dismiss it. Like the other review dialogs, it
 * ignores outside touches and the back key, so only a button closes it. FLAG_SECURE keeps the
 * window out of screenshots and non-secure displays.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.milenex.hiddentagcop.R;

public class ReviewLater extends Dialog {
	Context mContext;
	public ReviewLater(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.review_later);

		Button feedmail = (Button) findViewById(R.id.feedmail);
		feedmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Button laterBtn = (Button) findViewById(R.id.laterBtn);
		laterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Super is not called, so an outside tap never reaches Dialog's default cancel handling.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
	}
}

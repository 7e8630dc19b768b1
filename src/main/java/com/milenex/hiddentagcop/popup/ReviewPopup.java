/*
 * Shows the positive-review prompt reached from the top answer in ReviewChoicePopup. What the feed
 * button finally does depends on the system language, which is read once from ReturnSystemData
 * when the dialog is created. For "cn" it opens ReviewPopupZh; for any other value it dismisses
 * and calls checkNetwork. The later button only dismisses. Back and outside touches are ignored,
 * as in the sibling dialogs.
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
import com.milenex.hiddentagcop.utills.ReturnSystemData;

public class ReviewPopup extends Dialog{
	
	Context mContext;
	ReviewPopupZh reviewPopupZh;
	
	public ReviewPopup(Context context) {
		super(context);
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.review_popup);

		Button laterButton = (Button)findViewById(R.id.laterButton);
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		Button feedButton = (Button)findViewById(R.id.feedButton);
		feedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		// The language is read once in onCreate and captured by the listener below. A change made
		// while the dialog is open is not seen until the dialog is created again.
		String language = ReturnSystemData.getInstance(mContext).getSystemLanguage();
		
		feedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comparison is exact and case-sensitive, so only the exact string "cn" leads
				// to ReviewPopupZh.
				if (language.equals("cn")) {
					dismiss();
					reviewPopupZh = new ReviewPopupZh(mContext);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						reviewPopupZh.create();
					}
					reviewPopupZh.show();
				} else {
					dismiss();
					// The boolean result is discarded in this branch, whereas ReviewPopupZh opens
					// a page only when checkNetwork returns true.
					ReturnSystemData.getInstance(mContext).checkNetwork();
				}
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			return false;
		}
		return true;		
	}

	@Override
	public void onBackPressed() {
	}
}

/*
 * Offers four app-store buttons, each of which opens a fixed store page for the app through a view
 * intent. Every handler dismisses the dialog first, then calls ReturnSystemData.checkNetwork and
 * starts the intent only when it returns true. Without a network the dialog simply closes. Unlike
 * the other review dialogs, this one keeps Dialog's default back-key and outside-touch handling,
 * so it can be cancelled without choosing a store.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.utills.ReturnSystemData;

public class ReviewPopupZh extends Dialog {

	Context mContext;
	
	//중국 마켓별 link url
	static final String baidu_url = "http://shouji.baidu.com/software/10697282.html";
	/**
	 * The four address constants map one-to-one to the buttons below. Adding a store means adding
	 * a constant, a button in review_popupzh and a matching handler.
	 */
	static final String wandoujia_url = "http://www.wandoujia.com/apps/ScanTag.ndk.det";
	static final String mi_url = "http://app.mi.com/details?id=ScanTag.ndk.det";
	static final String app360_url = "http://zhushou.360.cn/detail/index/soft_id/1100107?recrefer=SE_D_HiddenTag";
	
	public ReviewPopupZh(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.review_popupzh);

		Button app360 = (Button) findViewById(R.id.app360);
		app360.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if(ReturnSystemData.getInstance(mContext).checkNetwork()){
					// The page opens in whichever installed app handles an ACTION_VIEW intent for
					// this Uri. mContext must be able to start activities directly, as an Activity
					// can.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app360_url));
					mContext.startActivity(intent);
				}
			}
		});

		Button baidu = (Button) findViewById(R.id.baidu);
		baidu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if(ReturnSystemData.getInstance(mContext).checkNetwork()){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baidu_url));
					mContext.startActivity(intent);
				}
			}
		});

		Button wando = (Button) findViewById(R.id.wando);
		wando.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if(ReturnSystemData.getInstance(mContext).checkNetwork()) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wandoujia_url));
					mContext.startActivity(intent);
				}
			}
		});

		Button mi = (Button) findViewById(R.id.mi);
		mi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if(ReturnSystemData.getInstance(mContext).checkNetwork()) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mi_url));
					mContext.startActivity(intent);
				}
			}
		});
	}
}

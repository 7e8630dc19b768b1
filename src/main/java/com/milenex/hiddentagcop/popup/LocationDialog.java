package com.milenex.hiddentagcop.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.milenex.hiddentagcop.R;

/**
 * 위치 권한 안내 팝업 (중국 버전 권한 요청 전에 표시).
 * 동의하면 Callback.PositiveClick(), 거부하면 Callback.NegativeClick() 을 호출한다.
 */
public class LocationDialog extends DialogFragment {

	public interface Callback {
		void PositiveClick();

		void NegativeClick();
	}

	private final Context mContext;
	private final Callback mCallback;
	private final int mTitle;
	private final int mMessage;

	/**
	 * 화면이 다시 만들어질 때 프레임워크가 쓰는 생성자. 콜백이 없으므로 팝업은 닫히고,
	 * 화면이 onResume 에서 새 팝업을 띄운다.
	 */
	public LocationDialog() {
		this(null, null, 0, 0);
	}

	public LocationDialog(Context context, Callback callback) {
		this(context, callback, R.string.txt_location_dialog_title, R.string.txt_location_dialog_message);
	}

	/** 같은 모양의 안내 팝업을 다른 제목과 내용으로 (CameraDialog). */
	protected LocationDialog(Context context, Callback callback, int title, int message) {
		this.mContext = context;
		this.mCallback = callback;
		this.mTitle = title;
		this.mMessage = message;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mCallback == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder l_dialogBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else {
			l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}
		l_dialogBuilder.setTitle(mTitle);
		l_dialogBuilder.setMessage(mMessage);
		l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				mCallback.PositiveClick();
			}
		});
		l_dialogBuilder.setNegativeButton(R.string.scan_activity_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				mCallback.NegativeClick();
			}
		});
		// 버튼으로만 닫을 수 있음 (둘 중 하나의 콜백이 반드시 호출되도록)
		setCancelable(false);
		return l_dialogBuilder.create();
	}
}

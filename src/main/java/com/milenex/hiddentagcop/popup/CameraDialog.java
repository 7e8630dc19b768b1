package com.milenex.hiddentagcop.popup;

import android.content.Context;

import com.milenex.hiddentagcop.R;

/**
 * 카메라 권한 안내 팝업 (위치 안내 팝업에 동의한 뒤 표시): LocationDialog 와 같은 팝업에 카메라 안내 문구.
 * 동의하면 Callback.PositiveClick(), 거부하면 Callback.NegativeClick() 을 호출한다.
 */
public class CameraDialog extends LocationDialog {

	/** 화면이 다시 만들어질 때 프레임워크가 쓰는 생성자 (LocationDialog 참고). */
	public CameraDialog() {
	}

	public CameraDialog(Context context, Callback callback) {
		super(context, callback, R.string.txt_camera_dialog_title, R.string.txt_camera_dialog_message);
	}
}

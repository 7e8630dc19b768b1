/*
 * Reads and writes four push settings through SmartHologramSharedPrefrerence, choosing the key by
 * index: 0 PUSH_STATE, 1 INFO_PUSH, 2 AD_PUSH, 3 NIGHT_PUSH.
 */
package com.milenex.hiddentagcop.utills;

import android.content.Context;

public class PushData {


	private Context mContext;

	public PushData(Context p_context) {
		// Only the application context is kept, so an Activity passed in is not held.
		mContext = p_context.getApplicationContext();
	}

	public void setPushData(int pushName, int onOff) {
		// Stored as decimal text: setPushData(2, 1) writes "1" under AD_PUSH, and indexes outside
		// 0 to 3 write nothing.
		String state = onOff + "";
		if (pushName == 0)
			SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,SmartHologramSharedPrefrerence.PUSH_STATE, state);
		else if (pushName == 1)
			SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, SmartHologramSharedPrefrerence.INFO_PUSH, state);
		else if (pushName == 2)
			SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, SmartHologramSharedPrefrerence.AD_PUSH, state);
		else if (pushName == 3)
			SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, SmartHologramSharedPrefrerence.NIGHT_PUSH, state);

	}

	public String getPushData(int pushName) {
		// Indexes outside 0 to 3 return "", as does a setting never written, since the string
		// getter defaults to "".
		String pushstate = "";
		if (pushName == 0) {
			pushstate = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, SmartHologramSharedPrefrerence.PUSH_STATE);
		} else if (pushName == 1) {
			pushstate = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, SmartHologramSharedPrefrerence.INFO_PUSH);
		} else if (pushName == 2) {
			pushstate = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, SmartHologramSharedPrefrerence.AD_PUSH);
		}else if (pushName == 3) {
			pushstate = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, SmartHologramSharedPrefrerence.NIGHT_PUSH);

		}
		return pushstate;
	}




}

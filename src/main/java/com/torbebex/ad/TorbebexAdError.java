/*
 * Failure kinds handed with a message to OnAdFailed; the example activity logs them by name
 * alongside that message.
 */
package com.torbebex.ad;

/**
 * 광고 실패 사유 (OnAdFailedListener 로 전달)
 */
public enum TorbebexAdError {
	AD_DOWNLOAD_ERROR_HTTPFAILED,			// 광고 서버 요청 또는 광고 표시 실패
	AD_DOWNLOAD_ERROR_INVALIDAD,			// 인벤토리 ID 또는 퍼블리셔 ID 가 없음
	AD_DOWNLOAD_ERROR_NOTREADY,				// 로드되지 않은 광고를 보여주려 함
	AD_DOWNLOAD_ERROR_PERMISSION_DENIED		// INTERNET, ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE 권한 없음
}

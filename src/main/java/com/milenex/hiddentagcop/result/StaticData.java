/*
 * Holds the latest scan in process-wide static fields that stay until overwritten;
 * ResultWebChromActivity copies scanindex in onCreate and reads scanresult and scanimg later.
 */
package com.milenex.hiddentagcop.result;

/**
 * 스캔 화면(ScanActivity, EventScanActivity)이 결과 화면(ResultWebChromActivity)을 열기 직전에 채우는 값.
 * 스캔 화면은 곧바로 종료되므로 결과 화면은 이 값을 읽어 결과 페이지를 요청하고 이력을 저장한다.
 */
public class StaticData {
	public static String scanresult = null;		/**< 디코딩 결과 문자열 */
	public static int scanindex = -1;			/**< 디코딩 타입 (ScanActivity.DECODE_TYPE_*) */
	public static byte[] scanimg = null;		/**< 인식한 프레임의 썸네일 (JPEG) */
}

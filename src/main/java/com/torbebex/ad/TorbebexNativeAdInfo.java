/*
 * Carries the resource ids a publisher picks for a native ad: one layout and seven view ids inside
 * it. The example activity fills all eight from its own R class before passing the object to
 * setTorbebexNativeAdInfo.
 */
package com.torbebex.ad;

/**
 * 네이티브 광고 레이아웃 정보. 매체가 광고 레이아웃과 각 소재를 표시할 뷰의 id 를 지정한다.
 * 지정하지 않은 id (0) 의 소재는 표시하지 않는다.
 */
public class TorbebexNativeAdInfo {
	/**
	 * Values are not checked here; any int, including an id from a different layout, is stored as
	 * given.
	 */
	private int layout_id;			// 광고 레이아웃
	private int icon_id;			// 아이콘 ImageView
	private int img_id;				// 메인 이미지 ImageView
	private int title_id;			// 제목 TextView
	private int desc_id;			// 설명 TextView
	private int cta_id;				// 버튼 (Button 또는 TextView)
	private int rating_id;			// 평점 TextView
	private int advertiser_id;		// 광고주 TextView

	public int getLayout_id() {
		return layout_id;
	}

	/**
	 * Plain setter with no check that the id is a layout resource.
	 */
	public void setLayout_id(int layout_id) {
		this.layout_id = layout_id;
	}

	public int getIcon_id() {
		return icon_id;
	}

	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}

	public int getImg_id() {
		return img_id;
	}

	public void setImg_id(int img_id) {
		this.img_id = img_id;
	}

	public int getTitle_id() {
		return title_id;
	}

	public void setTitle_id(int title_id) {
		this.title_id = title_id;
	}

	public int getDesc_id() {
		return desc_id;
	}

	public void setDesc_id(int desc_id) {
		this.desc_id = desc_id;
	}

	public int getCta_id() {
		return cta_id;
	}

	public void setCta_id(int cta_id) {
		this.cta_id = cta_id;
	}

	public int getRating_id() {
		return rating_id;
	}

	public void setRating_id(int rating_id) {
		this.rating_id = rating_id;
	}

	public int getAdvertiser_id() {
		return advertiser_id;
	}

	public void setAdvertiser_id(int advertiser_id) {
		this.advertiser_id = advertiser_id;
	}
}

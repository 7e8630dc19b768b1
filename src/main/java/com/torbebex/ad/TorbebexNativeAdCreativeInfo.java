/*
 * Plain holder for one native ad's creative fields. Every value is stored as the String it was set
 * to and returned unchanged, so sizes such as icon_width stay text rather than numbers.
 */
package com.torbebex.ad;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 서버에서 받은 네이티브 광고 소재 정보. 값이 오지 않은 항목은 null 로 남는다.
 */
public class TorbebexNativeAdCreativeInfo {
	private String icon_url;
	/**
	 * Width and height are strings, so a caller that needs pixels must parse them; a non-numeric
	 * value is not rejected here.
	 */
	private String icon_width;
	private String icon_height;

	private String main_url;
	private String main_width;
	private String main_height;

	private String vasttag;

	private String headline;
	private String description;
	private String cta;
	private String rating;
	private String advertiser;

	private String click_url;

	/** 노출 트래커 URL 목록 (키 "type") */
	private ArrayList<HashMap<String, String>> trackerslist;

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setIcon_width(String icon_width) {
		this.icon_width = icon_width;
	}

	public void setIcon_height(String icon_height) {
		this.icon_height = icon_height;
	}

	public String getMain_url() {
		return main_url;
	}

	public void setMain_url(String main_url) {
		this.main_url = main_url;
	}

	public void setMain_width(String main_width) {
		this.main_width = main_width;
	}

	public void setMain_height(String main_height) {
		this.main_height = main_height;
	}

	public void setVasttag(String vasttag) {
		this.vasttag = vasttag;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCta() {
		return cta;
	}

	public void setCta(String cta) {
		this.cta = cta;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getAdvertiser() {
		return advertiser;
	}

	public void setAdvertiser(String advertiser) {
		this.advertiser = advertiser;
	}

	public String getClick_url() {
		return click_url;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes to it or its maps show up
	 * in this object.
	 */
	public ArrayList<HashMap<String, String>> getTrackerslist() {
		return trackerslist;
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to it are seen here
	 * too.
	 */
	public void setTrackerslist(ArrayList<HashMap<String, String>> trackerslist) {
		this.trackerslist = trackerslist;
	}
}

/*
 * Holds three strings set through setters. The class has no getters, so the values leave the
 * object only through field-level reflection, as a JSON serializer reads them.
 */
package com.milenex.hiddentagcop.vo;

/**
 * One "do not show today" entry of the ad popup, kept as a JSON list in the "ad_list" preference.
 */
public class Advertisement {
    private String id;//광고 아이디
    private String term;//노출 안 함 기간
    private String checkDate;//체크한 날짜

    public void setId(String id) {
        this.id = id;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }
}

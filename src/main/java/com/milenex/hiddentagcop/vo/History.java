/*
 * Read-only record of one server scan entry. Gson fills the private fields directly, and the
 * getters hand the values back unchanged, with no setters or conversions. Every value stays a
 * string, so numeric ones such as time, scancnt, lat or lon must be parsed by the caller. A key
 * that is absent from the JSON leaves its field null. Callers branch on wmpotion first, because it
 * decides which of the other getters carry data.
 */
package com.milenex.hiddentagcop.vo;

/**
 * One scan record of the server's history lists (history.asp), read by Gson: the JSON keys are
 * the field names and every value is a string. wmpotion tells which of the fields a record uses.
 */
public class History {
    /**
     * Parse this with Long.parseLong before comparing it to a device timestamp. A null or
     * non-numeric value makes that parse throw.
     */
    private String time;//스캔 저장 시각 (epoch 밀리초), 단말 history_table 의 저장 시각과 맞춰 본다
    private String wmpotion;//코드 종류 1:iqr 2:vcard 3:email 4:gps 5:tel 6:sms 7:message
    private String condition;//iqr 판정 0:정품 1:경고 2:모조품
    private String data;//iqr/email/tel/message 의 본문
    private String address_a;//iqr 스캔 주소
    private String scancnt;//iqr 스캔 횟수
    private String customer;//iqr 고객사
    private String iqrindex;//iqr 인덱스
    private String category;//iqr 카테고리
    private String office;//vcard 회사
    private String fax;//vcard 팩스
    private String tel;//vcard/sms 전화번호
    private String url;//vcard 홈페이지
    private String email;//vcard 이메일
    private String address;//vcard 주소
    private String name;//vcard 이름
    private String note;//vcard 메모
    private String mobile;//vcard 휴대폰
    private String lat;//gps 위도
    private String lon;//gps 경도
    private String content;//sms 내용

    public String gettime() {
        return time;
    }

    public String getwmpotion() {
        return wmpotion;
    }

    public String getcondition() {
        return condition;
    }

    public String getdata() {
        return data;
    }

    public String getaddress_a() {
        return address_a;
    }

    public String getscancnt() {
        return scancnt;
    }

    public String getcustomer() {
        return customer;
    }

    /**
     * This is the only camelCase getter, so the call is getIqrindex rather than getiqrindex.
     */
    public String getIqrindex() {
        return iqrindex;
    }

    public String getcategory() {
        return category;
    }

    public String getoffice() {
        return office;
    }

    public String getfax() {
        return fax;
    }

    public String gettel() {
        return tel;
    }

    public String geturl() {
        return url;
    }

    public String getemail() {
        return email;
    }

    public String getaddress() {
        return address;
    }

    public String getname() {
        return name;
    }

    public String getnote() {
        return note;
    }

    public String getmobile() {
        return mobile;
    }

    public String getlat() {
        return lat;
    }

    public String getlon() {
        return lon;
    }

    public String getcontent() {
        return content;
    }
}

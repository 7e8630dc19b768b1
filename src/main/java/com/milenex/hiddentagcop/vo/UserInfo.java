/*
 * Mutable holder for 17 user values, all Strings, covering consent markers, points, the user
 * number and token, and profile details. Its field names match those of MainDataList, which has
 * the same 17 plus notice, advertisement, img_path and rank fields. Neither class has a method
 * that converts to the other, so moving data between them goes field by field through the
 * accessors.
 */
package com.milenex.hiddentagcop.vo;

public class UserInfo {
    /**
     * No field has a default, so each getter returns null until its setter is called. Number-like
     * values such as points stay text.
     */
    private String gender_yn;//성별동의여부
    private String daily_yn;//데일리미션 결과값
    private String birthyear_yn;//생년월일동의여부
    private String img_yn;//이미지 있는지 없는지 없으면 카메라 이미지 값이 있으면 프로필 이미지 값
    private String nickname_yn;//닉네임 사용 유무 값
    /**
     * use_point, total_point and scheduled_point are independent. No relation between them is
     * enforced, so any combination is stored as given.
     */
    private String use_point;//포인트 사용 값
    private String total_point;//총 포인트
    private String unicode;//유저 고유 토큰
    private String no;//유저 번호
    private String user_img;
    private String user_birthyear;
    private String user_gender;
    private String user_nickname;
    /**
     * Stored and returned unchanged. This class applies no conversion.
     */
    private String user_pw;
    private String country_yn;
    private String user_country;
    private String scheduled_point;

    /**
     * One setter and one getter per field, each a direct read or write with no checks. The getters
     * and setters are grouped apart rather than paired.
     */
    public void setScheduled_point(String scheduled_point) {
        this.scheduled_point = scheduled_point;
    }

    public String getScheduled_point() {
        return scheduled_point;
    }

    public String getCountry_yn() {
        return country_yn;
    }

    public String getUser_country() {
        return user_country;
    }

    public String getDaily_yn() {
        return daily_yn;
    }

    public String getGender_yn() {
        return gender_yn;
    }

    public String getNickname_yn() {
        return nickname_yn;
    }

    public String getImg_yn() {
        return img_yn;
    }

    public String getBirthyear_yn() {
        return birthyear_yn;
    }

    public String getUnicode() {
        return unicode;
    }

    public String getNo() {
        return no;
    }

    public String getUse_point() {
        return use_point;
    }

    public String getTotal_point() {
        return total_point;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_birthyear() {
        return user_birthyear;
    }

    public String getUser_pw() {
        return user_pw;
    }

    public void setCountry_yn(String country_yn) {
        this.country_yn = country_yn;
    }

    public void setUser_country(String user_country) {
        this.user_country = user_country;
    }

    public void setDaily_yn(String daily_yn) {
        this.daily_yn = daily_yn;
    }

    public void setGender_yn(String gender_yn) {
        this.gender_yn = gender_yn;
    }

    public void setNickname_yn(String nickname_yn) {
        this.nickname_yn = nickname_yn;
    }

    public void setImg_yn(String img_yn) {
        this.img_yn = img_yn;
    }

    public void setBirthyear_yn(String birthyear_yn) {
        this.birthyear_yn = birthyear_yn;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setUse_point(String use_point) {
        this.use_point = use_point;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public void setUser_birthyear(String user_birthyear) {
        this.user_birthyear = user_birthyear;
    }

    public void setUser_pw(String user_pw) {
        this.user_pw = user_pw;
    }
}

/*
 * Mutable holder for 24 user, point, notice, advertisement and rank values, all kept as Strings.
 * It has every field of UserInfo under the same names, plus notice_count, the three ad fields,
 * img_path, rank and grank. Callers fill it through setters and read it back through getters, with
 * nothing computed or checked in between.
 */
package com.milenex.hiddentagcop.vo;

public class MainDataList {
    /**
     * No field has a default, so each getter returns null until its setter has run. Number-like
     * values such as counts and points stay text, and whoever reads them must parse them.
     */
    private String gender_yn;//성별동의여부
    private String daily_yn;//데일리미션 결과값
    private String notice_count;//메인 공지사항 갯수 값
    private String birthyear_yn;//생년월일동의여부
    private String img_yn;//이미지 있는지 없는지 없으면 카메라 이미지 값이 있으면 프로필 이미지 값
    /**
     * Kept apart from img_path and img_yn. Setting one of these never changes the others.
     */
    private String user_img;
    private String user_birthyear;
    private String user_gender;
    private String user_nickname;
    private String nickname_yn;//닉네임 사용 유무 값
    /**
     * The used, total and scheduled point values are independent strings. For example, a use_point
     * of "500" with a total_point of "100" is stored exactly as given.
     */
    private String use_point;//포인트 사용 값
    private String total_point;//총 포인트
    private String unicode;//유저 고유 토큰
    private String no;//유저 번호
    private String ad_comment;//노출광고 코멘트
    private String ad_title;//노출 광고 타이틀
    /**
     * A separate string that is not derived from ad_title or ad_comment. It can disagree with
     * them, and this class does not notice.
     */
    private String ad_count;//노출 광고 갯수
    private String img_path;//유저 프로필 이미지 값
    /**
     * Returned by getUser_pw exactly as it was set. No conversion happens in this class.
     */
    private String user_pw;
    private String country_yn;
    private String user_country;
    /**
     * Has no link to use_point or total_point inside this class.
     */
    private String scheduled_point;
    /**
     * rank and grank are two independent strings, and UserInfo carries neither of them.
     */
    private String rank;
    private String grank;

    /**
     * Each field has one getter and one setter. Each is a direct read or write with no copy,
     * trimming or null check. Their order in the file does not follow the field order, so look
     * fields up by name.
     */
    public String getGrank() {
        return grank;
    }

    public void setGrank(String grank) {
        this.grank = grank;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setScheduled_point(String scheduled_point) {
        this.scheduled_point = scheduled_point;
    }

    public String getScheduled_point() {
        return scheduled_point;
    }

    public String getUser_country() {
        return user_country;
    }

    public void setUser_country(String user_country) {
        this.user_country = user_country;
    }

    public void setCountry_yn(String country_yn) {
        this.country_yn = country_yn;
    }

    public String getCountry_yn() {
        return country_yn;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public void setUser_pw(String user_pw) {
        this.user_pw = user_pw;
    }

    public String getUser_pw() {
        return user_pw;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public String getUser_birthyear() {
        return user_birthyear;
    }

    public void setUser_birthyear(String user_birthyear) {
        this.user_birthyear = user_birthyear;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public void setDaily_yn(String daily_yn) {
        this.daily_yn = daily_yn;
    }

    public void setNotice_count(String notice_count) {
        this.notice_count = notice_count;
    }

    public void setGender_yn(String gender_yn) {
        this.gender_yn = gender_yn;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    public void setAd_count(String ad_count) {
        this.ad_count = ad_count;
    }

    public void setAd_comment(String ad_comment) {
        this.ad_comment = ad_comment;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public void setNickname_yn(String nickname_yn) {
        this.nickname_yn = nickname_yn;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public void setUse_point(String use_point) {
        this.use_point = use_point;
    }

    public void setImg_yn(String img_yn) {
        this.img_yn = img_yn;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public void setBirthyear_yn(String birthyear_yn) {
        this.birthyear_yn = birthyear_yn;
    }

    public String getDaily_yn() {
        return daily_yn;
    }

    public String getNotice_count() {
        return notice_count;
    }

    public String getGender_yn() {
        return gender_yn;
    }

    public String getNo() {
        return no;
    }

    public String getUnicode() {
        return unicode;
    }

    public String getAd_count() {
        return ad_count;
    }

    public String getAd_comment() {
        return ad_comment;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getNickname_yn() {
        return nickname_yn;
    }

    public String getAd_title() {
        return ad_title;
    }

    public String getUse_point() {
        return use_point;
    }

    public String getImg_yn() {
        return img_yn;
    }

    public String getTotal_point() {
        return total_point;
    }

    public String getBirthyear_yn() {
        return birthyear_yn;
    }
}

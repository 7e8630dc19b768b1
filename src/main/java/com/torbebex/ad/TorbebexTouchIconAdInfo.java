/*
 * Holds one touch-icon category: its code, its name and its icon image addresses, each stored
 * exactly as set.
 */
package com.torbebex.ad;

import java.util.List;

/**
 * 터치아이콘 카테고리 정보 (adnicategory 응답의 category 항목 하나)
 */
public class TorbebexTouchIconAdInfo {
    private String code;                // 카테고리 코드 (광고 요청시 ni_category)
    private String name;                // 카테고리 이름
    private List<String> icon_imgs;     // 아이콘 이미지 URL 목록

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the held list itself, so edits by the caller change this object.
     */
    public List<String> getIcon_imgs() {
        return icon_imgs;
    }

    public void setIcon_imgs(List<String> icon_imgs) {
        this.icon_imgs = icon_imgs;
    }
}

/*
 * Plain holder for one language choice: two language strings, a setting value, a check drawable
 * and a check flag, all set and read through accessors with no checks or logic.
 */
package com.milenex.hiddentagcop.vo;

import android.graphics.drawable.Drawable;

public class LanguageList {
    private String language;
    private String language2;

    public void setLanguage2(String language2) {
        this.language2 = language2;
    }

    public String getLanguage2() {
        return language2;
    }

    public void setCheckImageBoolean(boolean checkImageBoolean) {
        this.checkImageBoolean = checkImageBoolean;
    }

    public boolean isCheckImageBoolean() {
        return checkImageBoolean;
    }

    private String settingLanguage;
    private Drawable checkImage;
    /**
     * Starts false, so an entry reads as unchecked until setCheckImageBoolean(true) is called. The
     * check drawable is stored separately, and nothing here keeps the two in step.
     */
    private boolean checkImageBoolean = false;

    public String getLanguage() {
        return language;
    }

    public String getSettingLanguage() {
        return settingLanguage;
    }

    public Drawable getCheckImage() {
        return checkImage;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSettingLanguage(String settingLanguage) {
        this.settingLanguage = settingLanguage;
    }

    public void setCheckImage(Drawable checkImage) {
        this.checkImage = checkImage;
    }
}

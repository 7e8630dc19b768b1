/*
 * A subclass of AppCompatTextView that adds no behavior of its own. Its three constructors forward
 * unchanged to the superclass, which covers creation from code, inflation with attributes, and
 * inflation with a default style attribute.
 */
package com.milenex.hiddentagcop.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 앱 화면의 공통 TextView. 레이아웃에서 일반 TextView 처럼 쓴다.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

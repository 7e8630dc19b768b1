/*
 * A FrameLayout with no added drawing or layout logic. Its three constructors forward unchanged to
 * FrameLayout, so the view can be created in code or inflated from XML with or without a default
 * style attribute.
 */
package com.milenex.hiddentagcop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 드로워 메뉴를 감싸는 FrameLayout. MainMenuActivity.setup 은 메뉴 fragment 의 부모가 이 뷰이면
 * 이 뷰를 드로워로 열고 닫는다.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

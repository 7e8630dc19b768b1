/*
 * Year-only date dialog: it builds a normal DatePickerDialog and then hides whichever month and
 * day fields it can find by their framework id names.
 */
package com.milenex.hiddentagcop.main.myinfo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 출생 연도 선택 다이얼로그: 스피너 모드(R.style.MyDatePicker)의 DatePickerDialog 에서 월과 일
 * 스피너를 숨겨 연도만 고르게 한다. 월/일은 호출하는 쪽이 넘긴 값(1월 1일)으로 남는다.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);

        // 월, 일 스피너 숨김 (스피너 모드가 아니면 찾지 못하므로 그대로 둔다)
        hideField("month");
        hideField("day");
    }

    private void hideField(String p_name) {
        // getIdentifier returns 0 when the framework has no id by that name, and then nothing is
        // hidden.
        int l_id = Resources.getSystem().getIdentifier(p_name, "id", "android");
        if (l_id != 0) {
            View l_view = getDatePicker().findViewById(l_id);
            if (l_view != null) {
                l_view.setVisibility(View.GONE);
            }
        }
    }
}

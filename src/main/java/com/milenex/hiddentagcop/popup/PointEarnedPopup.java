/*
 * A secure dialog without a title that tells the user how many points were earned and closes when
 * its button is tapped.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.milenex.hiddentagcop.R;

public class PointEarnedPopup extends Dialog {

    private Context context ;
    private String point ;
    private TextView point_txt_earned;
    private Button point_btn_earned;


    public PointEarnedPopup(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * point is used only as text and is never parsed, so it is shown exactly as given.
     */
    public PointEarnedPopup(Context context,String point) {
        super(context);
        this.context = context;
        this.point = point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.popup_point_earned);
        point_txt_earned = findViewById(R.id.text_body);
        // The message is body_1 + "+" + point + body_2; for example, point "50" puts "+50" between
        // the two resource strings.
        point_txt_earned.setText(context.getString(R.string.txt_point_body_1)+ "+" + point +context.getString(R.string.txt_point_body_2));

        point_btn_earned = findViewById(R.id.point_btn_earned);
        point_btn_earned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() rather than dismiss(), so any cancel listener set by the caller also
                // runs.
                cancel();
            }
        });

    }
}

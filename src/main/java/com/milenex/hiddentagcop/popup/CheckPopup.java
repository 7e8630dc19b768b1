/*
 * Untitled dialog with a transparent background that shows a countdown number in a text view and
 * closes when its button is tapped.
 */
package com.milenex.hiddentagcop.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.milenex.hiddentagcop.R;

public class CheckPopup extends Dialog {
    Context context;

    TextView popupProgressTxt;
    int value = 3;

    Button check_btn;
    public CheckPopup(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Marks the window secure, so its content is blocked from screenshots and screen
        // recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.popup_check);

        check_btn = findViewById(R.id.check_btn);
        check_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popupProgressTxt = findViewById(R.id.popupProgressTxt);

        // Runs for 4000 ms with a tick every 1000 ms. Each tick shows value and then lowers it, so
        // the text reads 3, then 2, then 1 as the ticks arrive.
        CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                popupProgressTxt.setText(String.valueOf(value));

                value--;

            }

            @Override
            public void onFinish() {
                // Restores the starting count; the text keeps the last number it showed.
                value = 3;

            }

        }.start();

    }
}

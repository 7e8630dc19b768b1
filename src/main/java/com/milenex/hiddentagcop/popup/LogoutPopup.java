/*
 * A logout confirmation dialog with no title, a transparent background and a secure window, so its
 * contents stay out of screenshots. The OK button calls cancel() and the cancel button calls
 * dismiss(). The caller can tell them apart because cancel() also fires any cancel listener before
 * the dialog is dismissed.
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

import com.milenex.hiddentagcop.R;

public class LogoutPopup extends Dialog {

    Context context;
    Button btn_ok, btn_cancel;

    public LogoutPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.logout_popup);

        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_logout_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() rather than dismiss(), so a caller's cancel listener runs only on this
                // path.
                cancel();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // With cancelable off, back press and outside touches do nothing, so only the two buttons
        // close the dialog.
        setCancelable(false);
    }
}

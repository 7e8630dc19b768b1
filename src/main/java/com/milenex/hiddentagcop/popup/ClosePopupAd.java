/*
 * Exit confirmation activity shown as a dimmed popup. The right button ends the app task and the
 * process, while the left button or Back only closes the popup. The screen is secured against
 * capture, cannot be closed by touching outside it, and has its ad container hidden.
 */
package com.milenex.hiddentagcop.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milenex.hiddentagcop.R;

@SuppressLint("NewApi")
public class ClosePopupAd extends Activity {

    private TextView titleView;
    private Button leftBtn, rightBtn;

    private FrameLayout close_adView;

    /**
     * Moves the task to the background first, removes it from recents where API 21 allows, and
     * then System.exit kills the whole process, so nothing after that line runs.
     */
    private OnClickListener ClickListener = v -> {
        if(v.getId() == R.id.bt_right) {
            moveTaskToBack(true);
            if(Build.VERSION.SDK_INT >= 21){
                finishAndRemoveTask();
            }else{
                finish();
            }
            System.exit(0);
        }else if(v.getId() == R.id.bt_left) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fresh LayoutParams replaces the window's attributes, so only the dim flag and a 0.8
        // dim amount are set here.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = (float) 0.8;
        getWindow().setAttributes(lp);              // attributes 지정
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); //캡처방지
        setContentView(R.layout.popup_close_ad);
        setLayout();
    }

    private void setLayout() {
        setFinishOnTouchOutside(false);     //만약 화면 바깥쪽을 탭할 경우 액티비티가 종료되지 않게 설정합니다

        titleView = (TextView) findViewById(R.id.tv_title);

        titleView.setText(R.string.scan_activity_exit);

        leftBtn = (Button) findViewById(R.id.bt_left);
        leftBtn.setOnClickListener(ClickListener);

        rightBtn = (Button) findViewById(R.id.bt_right);
        rightBtn.setOnClickListener(ClickListener);

        close_adView = (FrameLayout) findViewById(R.id.close_adView);
        // Hides the ad frame as soon as the layout is built.
        close_adView.setVisibility(View.GONE);
    }

    private void admob(){
            }

    protected void onStop() {
        super.onStop();
            }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

}

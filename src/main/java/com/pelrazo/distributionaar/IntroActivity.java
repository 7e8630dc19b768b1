/*
 * Checks for an active network on launch. Without one it shows an error dialog whose button
 * finishes the activity and kills the process; with one it opens DistributionActivity after a
 * two-second delay and finishes itself.
 */
package com.pelrazo.distributionaar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrazo.distributionaar.views.DistributionActivity;

public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo gprs_network = connManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active.
        if (gprs_network == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(IntroActivity.this).create();

            alertDialog.setTitle("네트워크 에러");
            alertDialog.setMessage("네트워크 연결이 원활하지 않습니다. 다시 시도해 주시기 바랍니다.");
            alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    Process.killProcess(Process.myPid());
                }
            });
            alertDialog.show();
        } else {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    startActivity(new Intent(IntroActivity.this, DistributionActivity.class));
                    IntroActivity.this.finish();
                }
            };
            // The message content does not matter, only the 2000 ms delay, after which
            // handleMessage opens the next screen and closes this one.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }
}

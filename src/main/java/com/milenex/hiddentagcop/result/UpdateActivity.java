/*
 * Opens the URL in the UPDATE extra with another app and closes at once, never showing a layout of
 * its own.
 */
package com.milenex.hiddentagcop.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 업데이트 안내: IntroActivity 가 넘긴 "UPDATE" 주소(스토어 페이지)를 열고 닫는다.
 */
public class UpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("UPDATE");
        // Without the extra nothing is launched, but the activity still finishes.
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        finish();
    }
}

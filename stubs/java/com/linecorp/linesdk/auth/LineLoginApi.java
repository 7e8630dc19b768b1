// Stand-in for the LINE login SDK (com.linecorp.linesdk:linesdk), which no registry here serves.
// LINE sign-in is not rebuilt: the login intent carries a plain test account of a counter (no
// LINE server, no credential); the activity result that hands that intent back reads as a
// successful login of that account, and any other result as a failed one.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

public class LineLoginApi {
    static final String EXTRA_TEST_USER_ID = "com.linecorp.linesdk.test_user_id";
    private static int accounts = 0;

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        String userId;
        synchronized (LineLoginApi.class) {
            accounts++;
            // Counter 1 gives Utest00000001; real LINE user ids are U and 32 hex digits.
            userId = String.format("Utest%08d", accounts);
        }
        Intent intent = new Intent("com.linecorp.linesdk.auth.LOGIN");
        intent.putExtra(EXTRA_TEST_USER_ID, userId);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String userId = intent == null ? null : intent.getStringExtra(EXTRA_TEST_USER_ID);
        return new LineLoginResult(userId);
    }
}

// Stand-in for the Kakao SDK user client (com.kakao.sdk:v2-user), which no registry here serves.
// Kakao sign-in is not rebuilt: login hands back at once a plain test account (no Kakao server,
// no credential); each login makes the next account of a counter.
package com.kakao.sdk.user;

import android.content.Context;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    private static final UserApiClient INSTANCE = new UserApiClient();
    private static long accounts = 0;
    private User user;

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    /** Signs in the next test account and hands its token to the callback. */
    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        synchronized (UserApiClient.class) {
            accounts++;
            user = new User(9000000000L + accounts);
        }
        callback.invoke(new OAuthToken(), null);
    }

    /** The signed-in test account, or an error when no login came first. */
    public void me(Function2<? super User, ? super Throwable, Unit> callback) {
        // The Kakao SDK asks its server here; this only reads the account set by the last login.
        if (user == null) {
            callback.invoke(null, new IllegalStateException("not logged in"));
        } else {
            callback.invoke(user, null);
        }
    }
}

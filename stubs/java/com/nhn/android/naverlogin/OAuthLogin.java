// Stand-in for the Naver login SDK (com.naver.nid:naveridlogin-android-sdk, package
// com.nhn.android.naverlogin), which no registry here serves. Naver sign-in is not rebuilt: the
// login "activity" signs in at once a plain test account of a counter (no Naver server, no
// credential), and the profile API answers with that account in Naver's JSON form.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

public class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();
    private static int accounts = 0;
    private String accessToken;
    private String userId;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    /** Signs in the next test account and reports success to the handler. */
    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        synchronized (OAuthLogin.class) {
            accounts++;
            userId = String.format("naver-test-%04d", accounts);
            accessToken = "token-" + userId;
        }
        handler.run(true);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    /** The profile (…/v1/nid/me) of the account that the token belongs to, as Naver's JSON. */
    public String requestApi(Context context, String accessToken, String url) {
        // Unlike Naver's requestApi, no network call is made and url is ignored; only the latest
        // login's token gets the profile.
        if (accessToken == null || !accessToken.equals(this.accessToken)) {
            return "{\"resultcode\":\"024\",\"message\":\"Authentication failed\"}";
        }
        return "{\"resultcode\":\"00\",\"message\":\"success\",\"response\":{\"id\":\"" + userId + "\"}}";
    }
}

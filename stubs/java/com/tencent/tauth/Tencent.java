// Stand-in for the QQ connect SDK (Tencent open_sdk, package com.tencent.tauth), which no registry
// here serves. QQ sign-in is not rebuilt: login hands back at once a plain test account of a
// counter (no QQ server, no credential) in the JSON form that QQ's login answer takes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static int accounts = 0;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        // appId and context are ignored here.
        return new Tencent();
    }

    /** Signs in the next test account and gives {"openid": ...} to the listener. */
    public int login(Activity activity, String scope, IUiListener listener) {
        String openid;
        synchronized (Tencent.class) {
            accounts++;
            openid = String.format("QQTEST%010d", accounts);
        }
        // QQ's answer also holds access_token and expires_in; here only ret and openid.
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openid);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
        return 0;
    }
}

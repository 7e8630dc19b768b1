/*
 * Replaces a page's JavaScript alert with a native dialog. When the message begins with <LANDING>,
 * it instead loads the URL between the LANDING tags into the attached WebView. setWebView must be
 * called before such a message arrives, because loadLandingUrl uses that view. Every alert is
 * confirmed at once, even when building the dialog throws, so the page's script carries on without
 * waiting for the user.
 */
package com.milenex.hiddentagcop.webviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.milenex.hiddentagcop.R;

public class PopularPageWebChromeClient extends WebChromeClient {

    private WebView mWebView;
    private Context mContext;

    public PopularPageWebChromeClient(Context context) {
        mContext = context;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        try {
            // Tag handling applies only when the message has both characters. For example, "a < b"
            // has only '<' and goes to the plain dialog branch.
            boolean less = message.contains("<");
            boolean over = message.contains(">");

            if (less && over) {
                // Within tagged messages, only one that starts with <LANDING> is treated as a
                // redirect. Any other tagged text is shown as it stands.
                if (message.startsWith("<LANDING>")) {
                    loadLandingUrl(message);
                } else {
                    AlertDialog.Builder alert;

                    // From Marshmallow on, the light alert theme is used; older versions get the
                    // dark device theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alert = new AlertDialog.Builder( mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert );
                    } else {
                        alert = new AlertDialog.Builder( mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK );
                    }
                    alert.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setMessage(message);
                    // Not cancelable, so the OK button is the only way to close the dialog.
                    alert.setCancelable(false);
                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                    alert.show();
                }

            } else {

                AlertDialog.Builder alert;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alert = new AlertDialog.Builder( mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert );
                } else {
                    alert = new AlertDialog.Builder( mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK );
                }
                alert.setCancelable(false);
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                alert.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.setMessage(message);
                alert.show();
            }
            // Confirming here, before OK is tapped, returns control to the page at once while the
            // dialog stays on screen.
            result.confirm();
        } catch (Exception e) {
            // Confirms even after an exception, so the page's alert call still returns.
            result.confirm();
        }
        // Returning true tells the WebView the alert was handled, so it shows no dialog of its
        // own.
        return true;
    }

    private void loadLandingUrl(String url) {
        String startTag = "<LANDING>";
        String endTag = "</LANDING>";

        int startIndex = url.indexOf(startTag);
        int endIndex = url.indexOf(endTag);

        // For "<LANDING>page?id=5</LANDING>", startIndex moves past the 9-character opening tag
        // and endIndex points at the closing tag. The substring is "page?id=5", which becomes
        // "page?id=5&app=sh".
        startIndex = startIndex >= 0 ? startIndex + startTag.length() : 0;

        // Nothing loads when the closing tag is missing, because indexOf then returns -1.
        if (startIndex >= 0 && endIndex > 0) {
            final String loadUrl = url.substring(startIndex, endIndex) + "&app=sh";
            mWebView.loadUrl(loadUrl);
        }
    }

}

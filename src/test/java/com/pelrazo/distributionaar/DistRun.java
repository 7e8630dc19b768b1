/*
 * Static helpers that reach the distribution portal through the real user path and act inside it.
 * openPortal launches HiddenTagMain and follows the started activities until a
 * DistributionActivity appears. callBridge, chooseScanner, scan and press then act on that portal,
 * its dialogs and its scanner screens. scan and press drain the main looper before returning, so
 * callers can assert on the results straight away.
 */
package com.pelrazo.distributionaar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.pelrazo.distributionaar.views.DistributionActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The distribution part reached the way a person reaches it: drawer, portal page, its bridge, the scanner. */
public final class DistRun {
    /**
     * Only static helpers; never instantiated.
     */
    private DistRun() {
    }

    /** HiddenTagMain, then its drawer's Distribution entry: the portal the app opens (on a device with a back camera). */
    public static DistributionActivity openPortal(AppRun run) {
        AppRun.retrofitOnMainThread();
        // Registers camera 0 as back-facing with the Camera shadow before HiddenTagMain is
        // launched.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        HiddenTagMain main = run.launch(HiddenTagMain.class, new Intent(RuntimeEnvironment.getApplication(), HiddenTagMain.class));
        // Lets the main screen settle before its drawer entry is clicked.
        run.runUntil(500, () -> false);
        main.findViewById(com.milenex.hiddentagcop.R.id.d).performClick();
        // Follows up to six started activities, because other screens can come before the portal;
        // throws if none of them is a DistributionActivity.
        for (int i = 0; i < 6; i++) {
            Activity next = run.followNext();
            if (next instanceof DistributionActivity) {
                return (DistributionActivity) next;
            }
        }
        throw new AssertionError("the Distribution entry opened no DistributionActivity");
    }

    /** What a page of the portal calls as Mobile.name(args). */
    public static void callBridge(DistributionActivity portal, String name, String... args) {
        WebView web = portal.findViewById(R.id.webview);
        Object mobile = shadowOf(web).getJavascriptInterface("Mobile");
        try {
            // Every argument is a String, so the method is found by name and the number of String
            // parameters; getMethod finds public methods only.
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method m = mobile.getClass().getMethod(name, types);
            m.setAccessible(true);
            m.invoke(mobile, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            // Wraps a missing method and any exception thrown inside the bridge
            // (InvocationTargetException) as unchecked.
            throw new RuntimeException(e);
        }
    }

    /** In the open DialogGoDistribution, picks barcode (false) or HT-QR (true) and presses OK. */
    public static void chooseScanner(boolean htQr) {
        Dialog d = AppRun.latestDialog();
        // Barcode is the dialog's default selection, so only the HT-QR radio button needs a click.
        if (htQr) {
            ((RadioButton) d.findViewById(R.id.rb_dialog_barcode_htqr)).performClick();
        }
        d.findViewById(R.id.btn_dialog_barcode_htqr).performClick();
    }

    /** A decoded barcode handed to the scanner view the way zxing's decoder thread hands it over. */
    public static void scan(Activity scanner, String code) {
        BarcodeView view = scanner.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_surface);
        try {
            // resultHandler is private in BarcodeView, so it is read by reflection.
            Field f = BarcodeView.class.getDeclaredField("resultHandler");
            f.setAccessible(true);
            Handler h = (Handler) f.get(view);
            BarcodeResult result = new BarcodeResult(new Result(code, null, null, BarcodeFormat.EAN_13), null);
            // Posts the same zxing_decode_succeeded message the decoder posts, with an EAN_13
            // result; the handler runs when the looper is drained below.
            Message.obtain(h, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result).sendToTarget();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Presses a dialog's view by id (CommonDialogDistribution's OK row, ClosePopup's buttons). */
    public static void press(Dialog d, int id) {
        View v = d.findViewById(id);
        v.performClick();
        // Drains the main looper so that whatever the click posted has run before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

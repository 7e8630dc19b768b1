/*
 * Holds typed references to the views of the custom scanner screen. The inflate overloads build
 * the view tree and pass its root to bind. bind finds back_btn, navigationBar and
 * zxing_barcode_scanner in that order and fails on the first one that is absent. Only a complete
 * set reaches the private constructor, so every public field is non-null once an instance exists.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.pelrazo.distributionaar.R;

/**
 * Binds the activity_custom_scanner layout. The scanner view inflates custom_barcode_scanner into
 * itself, so the views of that layout are not fields here.
 */
public final class ActivityCustomScannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final LinearLayout navigationBar;

  @NonNull
  public final DecoratedBarcodeView zxingBarcodeScanner;

  /**
   * Private, so bind is the only way to get an instance, and only after all three lookups succeed.
   */
  private ActivityCustomScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout backBtn, @NonNull LinearLayout navigationBar,
      @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.navigationBar = navigationBar;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes give it no LayoutParams, and it comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind() receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_custom_scanner, parent, false);
    // A null parent with attachToParent true throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomScannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.back_btn;
      // findChildViewById searches the views below rootView; rootView's own id is not checked.
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      LinearLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_scanner;
      DecoratedBarcodeView zxingBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeScanner == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when all
      // three children were found.
      return new ActivityCustomScannerBinding((RelativeLayout) rootView, backBtn, navigationBar,
          zxingBarcodeScanner);
    }
    // Only a break reaches this; the message names the absent view by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with navigationBar absent, id still holds R.id.navigationBar, and the message ends
    // in that name in package:id/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

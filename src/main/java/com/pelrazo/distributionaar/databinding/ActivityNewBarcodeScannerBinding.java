/*
 * Holds typed references to the five named views of the second scanner screen: back button,
 * navigation bar, scanner and two texts. inflate hands the layout's root to bind, which looks the
 * views up in a fixed order and stops with an exception at the first absent one. Only a complete
 * lookup reaches the private constructor, so no public field is ever null on an instance.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.pelrazo.distributionaar.R;

/**
 * Binds the activity_new_barcode_scanner layout. The scanner view inflates
 * new_custom_barcode_scanner into itself, so the views of that layout are not fields here.
 */
public final class ActivityNewBarcodeScannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout newBackBtn;

  @NonNull
  public final LinearLayout newNavigationBar;

  @NonNull
  public final DecoratedBarcodeView newZxingBarcodeScanner;

  @NonNull
  public final TextView tvBarcodeScanDesc;

  @NonNull
  public final TextView tvBarcodeScanTitle;

  private ActivityNewBarcodeScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout newBackBtn, @NonNull LinearLayout newNavigationBar,
      @NonNull DecoratedBarcodeView newZxingBarcodeScanner, @NonNull TextView tvBarcodeScanDesc,
      @NonNull TextView tvBarcodeScanTitle) {
    this.rootView = rootView;
    this.newBackBtn = newBackBtn;
    this.newNavigationBar = newNavigationBar;
    this.newZxingBarcodeScanner = newZxingBarcodeScanner;
    this.tvBarcodeScanDesc = tvBarcodeScanDesc;
    this.tvBarcodeScanTitle = tvBarcodeScanTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation gives the root no LayoutParams from its layout_ attributes and
    // leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind() receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_new_barcode_scanner, parent, false);
    // A null parent with attachToParent true throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewBarcodeScannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The lookups run in this order, so when several views are absent the error names the
    // earliest: back button, navigation bar, scanner, description, then title.
    missingId: {
      id = R.id.new_back_btn;
      // findChildViewById searches below rootView; rootView's own id is not considered.
      LinearLayout newBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (newBackBtn == null) {
        break missingId;
      }

      id = R.id.new_navigationBar;
      LinearLayout newNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (newNavigationBar == null) {
        break missingId;
      }

      id = R.id.new_zxing_barcode_scanner;
      // The generic lookup does not check the declared type; a view of another class under this id
      // fails with ClassCastException at this assignment.
      DecoratedBarcodeView newZxingBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (newZxingBarcodeScanner == null) {
        break missingId;
      }

      id = R.id.tv_barcode_scan_desc;
      TextView tvBarcodeScanDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeScanDesc == null) {
        break missingId;
      }

      id = R.id.tv_barcode_scan_title;
      TextView tvBarcodeScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeScanTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, even after all five
      // children were found.
      return new ActivityNewBarcodeScannerBinding((RelativeLayout) rootView, newBackBtn,
          newNavigationBar, newZxingBarcodeScanner, tvBarcodeScanDesc, tvBarcodeScanTitle);
    }
    // Only a break reaches this; the message names the absent view by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if only tv_barcode_scan_title is absent, the first four lookups pass, id holds
    // R.id.tv_barcode_scan_title, and the message ends in id/tv_barcode_scan_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

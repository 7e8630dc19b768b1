/*
 * Binds the button, two radio buttons and radio group of the go_barcode_htqr_dialog layout under a
 * CardView root. inflate creates the layout and passes its root to bind. bind finds the four
 * children by id in a fixed order and throws a NullPointerException naming the first one missing;
 * only a full set produces an instance.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrazo.distributionaar.R;

public final class GoBarcodeHtqrDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnDialogBarcodeHtqr;

  @NonNull
  public final RadioButton rbDialogBarcodeHtqr;

  @NonNull
  public final RadioButton rbDialogBarcodeHtqrBarcode;

  @NonNull
  public final RadioGroup rgDialogBarcodeHtqrBarcode;

  private GoBarcodeHtqrDialogBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton btnDialogBarcodeHtqr, @NonNull RadioButton rbDialogBarcodeHtqr,
      @NonNull RadioButton rbDialogBarcodeHtqrBarcode, @NonNull RadioGroup rgDialogBarcodeHtqrBarcode) {
    this.rootView = rootView;
    this.btnDialogBarcodeHtqr = btnDialogBarcodeHtqr;
    this.rbDialogBarcodeHtqr = rbDialogBarcodeHtqr;
    this.rbDialogBarcodeHtqrBarcode = rbDialogBarcodeHtqrBarcode;
    this.rgDialogBarcodeHtqrBarcode = rgDialogBarcodeHtqrBarcode;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GoBarcodeHtqrDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoBarcodeHtqrDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays false so the returned view is the layout root; the parent only supplies
    // layout params unless the next lines add the root to it.
    View root = inflater.inflate(R.layout.go_barcode_htqr_dialog, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoBarcodeHtqrDialogBinding bind(@NonNull View rootView) {
    int id;
    // The radio buttons are searched before the radio group, so if a button and the group were
    // both absent, the message names the button, the first miss in this order.
    missingId: {
      id = R.id.btn_dialog_barcode_htqr;
      AppCompatButton btnDialogBarcodeHtqr = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogBarcodeHtqr == null) {
        break missingId;
      }

      id = R.id.rb_dialog_barcode_htqr;
      RadioButton rbDialogBarcodeHtqr = ViewBindings.findChildViewById(rootView, id);
      if (rbDialogBarcodeHtqr == null) {
        break missingId;
      }

      id = R.id.rb_dialog_barcode_htqr_barcode;
      RadioButton rbDialogBarcodeHtqrBarcode = ViewBindings.findChildViewById(rootView, id);
      if (rbDialogBarcodeHtqrBarcode == null) {
        break missingId;
      }

      id = R.id.rg_dialog_barcode_htqr_barcode;
      RadioGroup rgDialogBarcodeHtqrBarcode = ViewBindings.findChildViewById(rootView, id);
      if (rgDialogBarcodeHtqrBarcode == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here.
      return new GoBarcodeHtqrDialogBinding((CardView) rootView, btnDialogBarcodeHtqr,
          rbDialogBarcodeHtqr, rbDialogBarcodeHtqrBarcode, rgDialogBarcodeHtqrBarcode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the custom_barcode_scanner layout, which inflate adds directly into a parent
 * supplied by the caller, so that parent serves as the binding's root. inflate attaches the layout
 * to the parent and then calls bind on the parent, and bind resolves thirteen required ids beneath
 * it before the private constructor stores them. The scanner surface is typed as the zxing
 * BarcodeView and the viewfinder as the app's OnDraw class. A missing id stops binding and raises
 * a NullPointerException naming the first one absent.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrazo.distributionaar.R;
import com.pelrazo.distributionaar.Util.OnDraw;
import com.journeyapps.barcodescanner.BarcodeView;

public final class CustomBarcodeScannerBinding implements ViewBinding {
  /**
   * Plain View because it is whatever view bind received, usually the parent passed to inflate; no
   * cast is made.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final LinearLayout cameraAttribute;

  @NonNull
  public final LinearLayout cameraAttribute2;

  @NonNull
  public final TextView countText;

  @NonNull
  public final RelativeLayout htScanContain;

  @NonNull
  public final ImageView imgAmin;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ImageButton speakerBtn;

  @NonNull
  public final Spinner spiCompany;

  @NonNull
  public final ImageButton switchFlashlight;

  @NonNull
  public final ImageButton vibBtn;

  @NonNull
  public final BarcodeView zxingBarcodeSurface;

  /**
   * Declared with the OnDraw type, so the element at zxing_viewfinder_view must be that class or
   * its lookup in bind throws ClassCastException.
   */
  @NonNull
  public final OnDraw zxingViewfinderView;

  private CustomBarcodeScannerBinding(@NonNull View rootView, @NonNull AppCompatButton btnOk,
      @NonNull LinearLayout cameraAttribute, @NonNull LinearLayout cameraAttribute2,
      @NonNull TextView countText, @NonNull RelativeLayout htScanContain,
      @NonNull ImageView imgAmin, @NonNull ListView listView, @NonNull ImageButton speakerBtn,
      @NonNull Spinner spiCompany, @NonNull ImageButton switchFlashlight,
      @NonNull ImageButton vibBtn, @NonNull BarcodeView zxingBarcodeSurface,
      @NonNull OnDraw zxingViewfinderView) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.cameraAttribute = cameraAttribute;
    this.cameraAttribute2 = cameraAttribute2;
    this.countText = countText;
    this.htScanContain = htScanContain;
    this.imgAmin = imgAmin;
    this.listView = listView;
    this.speakerBtn = speakerBtn;
    this.spiCompany = spiCompany;
    this.switchFlashlight = switchFlashlight;
    this.vibBtn = vibBtn;
    this.zxingBarcodeSurface = zxingBarcodeSurface;
    this.zxingViewfinderView = zxingViewfinderView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Both arguments are required: the layout has no detached form here, since its views are
   * inflated into parent and parent becomes the root.
   */
  @NonNull
  public static CustomBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is not enforced at run time; this fails fast with the
    // message parent before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so calling this twice on one
    // parent adds a second copy, and the lookups in bind would then return views from whichever
    // copy they reach first.
    inflater.inflate(R.layout.custom_barcode_scanner, parent);
    // Binds the parent rather than the inflated views, so getRoot returns parent, and lookups can
    // also match views the parent already held with the same ids.
    return bind(parent);
  }

  @NonNull
  public static CustomBarcodeScannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Reports only the first failure in the field order: if both countText and vib_btn are absent,
    // the message names countText.
    missingId: {
      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.cameraAttribute;
      LinearLayout cameraAttribute = ViewBindings.findChildViewById(rootView, id);
      if (cameraAttribute == null) {
        break missingId;
      }

      id = R.id.cameraAttribute2;
      LinearLayout cameraAttribute2 = ViewBindings.findChildViewById(rootView, id);
      if (cameraAttribute2 == null) {
        break missingId;
      }

      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.ht_scan_contain;
      RelativeLayout htScanContain = ViewBindings.findChildViewById(rootView, id);
      if (htScanContain == null) {
        break missingId;
      }

      id = R.id.img_amin;
      ImageView imgAmin = ViewBindings.findChildViewById(rootView, id);
      if (imgAmin == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.speaker_btn;
      ImageButton speakerBtn = ViewBindings.findChildViewById(rootView, id);
      if (speakerBtn == null) {
        break missingId;
      }

      id = R.id.spiCompany;
      Spinner spiCompany = ViewBindings.findChildViewById(rootView, id);
      if (spiCompany == null) {
        break missingId;
      }

      id = R.id.switch_flashlight;
      ImageButton switchFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (switchFlashlight == null) {
        break missingId;
      }

      id = R.id.vib_btn;
      ImageButton vibBtn = ViewBindings.findChildViewById(rootView, id);
      if (vibBtn == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_surface;
      BarcodeView zxingBarcodeSurface = ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeSurface == null) {
        break missingId;
      }

      id = R.id.zxing_viewfinder_view;
      OnDraw zxingViewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (zxingViewfinderView == null) {
        break missingId;
      }

      // rootView is passed through without a cast, so any View that contains all the ids can be
      // bound.
      return new CustomBarcodeScannerBinding(rootView, btnOk, cameraAttribute, cameraAttribute2,
          countText, htScanContain, imgAmin, listView, speakerBtn, spiCompany, switchFlashlight,
          vibBtn, zxingBarcodeSurface, zxingViewfinderView);
    }
    // getResourceName gives the id that failed in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

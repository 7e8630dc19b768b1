/*
 * Holds typed references to the views of the new_custom_barcode_scanner layout, so callers can
 * reach its buttons, texts, radio choices, list and barcode camera view without repeated lookups.
 * inflate adds that layout's views straight into a caller-given parent and then passes the parent
 * itself to bind, so the parent becomes the root the binding reports. bind searches below the root
 * for each of twenty-four ids in a fixed order and builds the binding only when all are found. The
 * first absent id ends the search with a NullPointerException naming it. The references are final,
 * so a binding keeps pointing at the views that were present when bind ran.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrazo.distributionaar.R;
import com.pelrazo.distributionaar.Util.OnDraw;
import com.journeyapps.barcodescanner.BarcodeView;

public final class NewCustomBarcodeScannerBinding implements ViewBinding {
  /**
   * The view the binding was created from; after inflate this is the caller's parent group rather
   * than a view made from the layout, so it is typed as plain View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ScrollView leaderScanLayout;

  @NonNull
  public final TextView listReset;

  @NonNull
  public final TextView listResultCount;

  @NonNull
  public final AppCompatButton newBtnOk;

  @NonNull
  public final LinearLayout newCameraAttribute;

  @NonNull
  public final LinearLayout newCameraAttribute2;

  @NonNull
  public final TextView newCountText;

  @NonNull
  public final RelativeLayout newHtScanContain;

  @NonNull
  public final ImageView newImgAmin;

  @NonNull
  public final ImageButton newSpeakerBtn;

  @NonNull
  public final Spinner newSpiCompany;

  @NonNull
  public final ImageButton newSwitchFlashlight;

  @NonNull
  public final ImageButton newVibBtn;

  @NonNull
  public final LinearLayout onescanLayout;

  @NonNull
  public final LinearLayout onescanLayoutParent;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioOne;

  @NonNull
  public final RadioButton radioReader;

  @NonNull
  public final RecyclerView scannerListRecyclerview;

  @NonNull
  public final TextView tvBarcodeScannerResult;

  @NonNull
  public final TextView tvBarcodeScannerResultDelete;

  @NonNull
  public final TextView tvScannerInfo;

  /**
   * Barcode camera view from the journeyapps barcode scanner library; bind fails if the layout has
   * no view with this id.
   */
  @NonNull
  public final BarcodeView zxingBarcodeSurface;

  /**
   * The view stored under zxing_viewfinder_view must be an OnDraw or a subclass of it, or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final OnDraw zxingViewfinderView;

  /**
   * Private so that instances come only from bind, which has already checked that every reference
   * is non-null.
   */
  private NewCustomBarcodeScannerBinding(@NonNull View rootView,
      @NonNull ScrollView leaderScanLayout, @NonNull TextView listReset,
      @NonNull TextView listResultCount, @NonNull AppCompatButton newBtnOk,
      @NonNull LinearLayout newCameraAttribute, @NonNull LinearLayout newCameraAttribute2,
      @NonNull TextView newCountText, @NonNull RelativeLayout newHtScanContain,
      @NonNull ImageView newImgAmin, @NonNull ImageButton newSpeakerBtn,
      @NonNull Spinner newSpiCompany, @NonNull ImageButton newSwitchFlashlight,
      @NonNull ImageButton newVibBtn, @NonNull LinearLayout onescanLayout,
      @NonNull LinearLayout onescanLayoutParent, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioOne, @NonNull RadioButton radioReader,
      @NonNull RecyclerView scannerListRecyclerview, @NonNull TextView tvBarcodeScannerResult,
      @NonNull TextView tvBarcodeScannerResultDelete, @NonNull TextView tvScannerInfo,
      @NonNull BarcodeView zxingBarcodeSurface, @NonNull OnDraw zxingViewfinderView) {
    this.rootView = rootView;
    this.leaderScanLayout = leaderScanLayout;
    this.listReset = listReset;
    this.listResultCount = listResultCount;
    this.newBtnOk = newBtnOk;
    this.newCameraAttribute = newCameraAttribute;
    this.newCameraAttribute2 = newCameraAttribute2;
    this.newCountText = newCountText;
    this.newHtScanContain = newHtScanContain;
    this.newImgAmin = newImgAmin;
    this.newSpeakerBtn = newSpeakerBtn;
    this.newSpiCompany = newSpiCompany;
    this.newSwitchFlashlight = newSwitchFlashlight;
    this.newVibBtn = newVibBtn;
    this.onescanLayout = onescanLayout;
    this.onescanLayoutParent = onescanLayoutParent;
    this.radioGroup = radioGroup;
    this.radioOne = radioOne;
    this.radioReader = radioReader;
    this.scannerListRecyclerview = scannerListRecyclerview;
    this.tvBarcodeScannerResult = tvBarcodeScannerResult;
    this.tvBarcodeScannerResultDelete = tvBarcodeScannerResultDelete;
    this.tvScannerInfo = tvScannerInfo;
    this.zxingBarcodeSurface = zxingBarcodeSurface;
    this.zxingViewfinderView = zxingViewfinderView;
  }

  /**
   * Returns the root given to bind; after inflate this is the parent group, which also still holds
   * any children it had before the layout was added.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings here there is no attachToParent flag: the layout's views are always
   * added to parent, so parent must be non-null and is also what getRoot later returns.
   */
  @NonNull
  public static NewCustomBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked up front because the layout is inflated into parent and parent then becomes the root
    // that bind searches; with null there is nothing to attach to or search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent, so calling inflate twice on the same parent adds a second copy of the views.
    inflater.inflate(R.layout.new_custom_barcode_scanner, parent);
    // The search runs over all of parent, so a view with a required id that was already in parent
    // before this call can be found ahead of the newly added one.
    return bind(parent);
  }

  /**
   * rootView should be a ViewGroup whose descendants include all twenty-four ids; lookups search
   * below rootView and not rootView itself, so if it is not a ViewGroup every lookup returns null
   * and the first id is reported missing.
   */
  @NonNull
  public static NewCustomBarcodeScannerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup came back null for the error message.
    int id;
    // Each break leaves the block and skips the return, falling into the error path below; only a
    // full pass reaches the constructor. If several ids are missing, only the earliest checked is
    // reported: with list_reset and radio_one both absent, the message names list_reset.
    missingId: {
      id = R.id.leader_scan_layout;
      // The lookup's target type is inferred from the variable, so a view found under this id but
      // of another class throws ClassCastException here instead of being treated as missing.
      ScrollView leaderScanLayout = ViewBindings.findChildViewById(rootView, id);
      if (leaderScanLayout == null) {
        break missingId;
      }

      id = R.id.list_reset;
      TextView listReset = ViewBindings.findChildViewById(rootView, id);
      if (listReset == null) {
        break missingId;
      }

      id = R.id.list_result_count;
      TextView listResultCount = ViewBindings.findChildViewById(rootView, id);
      if (listResultCount == null) {
        break missingId;
      }

      id = R.id.new_btnOk;
      AppCompatButton newBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (newBtnOk == null) {
        break missingId;
      }

      id = R.id.new_cameraAttribute;
      LinearLayout newCameraAttribute = ViewBindings.findChildViewById(rootView, id);
      if (newCameraAttribute == null) {
        break missingId;
      }

      id = R.id.new_cameraAttribute2;
      LinearLayout newCameraAttribute2 = ViewBindings.findChildViewById(rootView, id);
      if (newCameraAttribute2 == null) {
        break missingId;
      }

      id = R.id.new_countText;
      TextView newCountText = ViewBindings.findChildViewById(rootView, id);
      if (newCountText == null) {
        break missingId;
      }

      id = R.id.new_ht_scan_contain;
      RelativeLayout newHtScanContain = ViewBindings.findChildViewById(rootView, id);
      if (newHtScanContain == null) {
        break missingId;
      }

      id = R.id.new_img_amin;
      ImageView newImgAmin = ViewBindings.findChildViewById(rootView, id);
      if (newImgAmin == null) {
        break missingId;
      }

      id = R.id.new_speaker_btn;
      ImageButton newSpeakerBtn = ViewBindings.findChildViewById(rootView, id);
      if (newSpeakerBtn == null) {
        break missingId;
      }

      id = R.id.new_spiCompany;
      Spinner newSpiCompany = ViewBindings.findChildViewById(rootView, id);
      if (newSpiCompany == null) {
        break missingId;
      }

      id = R.id.new_switch_flashlight;
      ImageButton newSwitchFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (newSwitchFlashlight == null) {
        break missingId;
      }

      id = R.id.new_vib_btn;
      ImageButton newVibBtn = ViewBindings.findChildViewById(rootView, id);
      if (newVibBtn == null) {
        break missingId;
      }

      id = R.id.onescan_layout;
      LinearLayout onescanLayout = ViewBindings.findChildViewById(rootView, id);
      if (onescanLayout == null) {
        break missingId;
      }

      id = R.id.onescan_layout_parent;
      LinearLayout onescanLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (onescanLayoutParent == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radio_one;
      RadioButton radioOne = ViewBindings.findChildViewById(rootView, id);
      if (radioOne == null) {
        break missingId;
      }

      id = R.id.radio_reader;
      RadioButton radioReader = ViewBindings.findChildViewById(rootView, id);
      if (radioReader == null) {
        break missingId;
      }

      id = R.id.scanner_list_recyclerview;
      RecyclerView scannerListRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (scannerListRecyclerview == null) {
        break missingId;
      }

      id = R.id.tv_barcode_scanner_result;
      TextView tvBarcodeScannerResult = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeScannerResult == null) {
        break missingId;
      }

      id = R.id.tv_barcode_scanner_result_delete;
      TextView tvBarcodeScannerResultDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeScannerResultDelete == null) {
        break missingId;
      }

      id = R.id.tv_scanner_info;
      TextView tvScannerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvScannerInfo == null) {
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

      // Reached only when all twenty-four lookups returned views, so the constructor never
      // receives null.
      return new NewCustomBarcodeScannerBinding(rootView, leaderScanLayout, listReset,
          listResultCount, newBtnOk, newCameraAttribute, newCameraAttribute2, newCountText,
          newHtScanContain, newImgAmin, newSpeakerBtn, newSpiCompany, newSwitchFlashlight,
          newVibBtn, onescanLayout, onescanLayoutParent, radioGroup, radioOne, radioReader,
          scannerListRecyclerview, tvBarcodeScannerResult, tvBarcodeScannerResultDelete,
          tvScannerInfo, zxingBarcodeSurface, zxingViewfinderView);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, so the message
    // names the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get either a complete binding or an exception, never a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

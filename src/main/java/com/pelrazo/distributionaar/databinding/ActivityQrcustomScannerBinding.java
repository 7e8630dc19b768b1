/*
 * Binds the views of the activity_qrcustom_scanner layout to typed public fields so callers can
 * reach each widget without their own lookups. A caller either inflates the layout through one of
 * the two inflate methods, which both end in bind, or passes an already inflated tree straight to
 * bind. bind resolves every required id beneath the given root and hands the results to the
 * private constructor, which only stores them. A built binding therefore holds all thirty-three
 * child views plus the root. If any id is absent, no binding is built and a NullPointerException
 * names the first missing id.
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
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrazo.distributionaar.R;

/**
 * Wraps one inflation of the layout; every field is final and set once in the constructor, so
 * inflating the layout again needs a new binding rather than an update of this one.
 */
public final class ActivityQrcustomScannerBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the view it receives to that type; it stays private
   * and is exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomBlank;

  @NonNull
  public final RelativeLayout bottomBtn;

  @NonNull
  public final FloatingActionButton btnFlash;

  @NonNull
  public final ImageButton btnNormal;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final FloatingActionButton btnRing;

  @NonNull
  public final FloatingActionButton btnVib;

  @NonNull
  public final ImageButton btnWide;

  @NonNull
  public final RelativeLayout htScanContain;

  @NonNull
  public final ImageView imgAmin;

  @NonNull
  public final TextView lableText;

  @NonNull
  public final ScrollView leaderScanLayout;

  @NonNull
  public final TextView listReset;

  @NonNull
  public final TextView listResultCount;

  @NonNull
  public final LinearLayout llQrScanSettingTab;

  @NonNull
  public final LinearLayout menuBar;

  @NonNull
  public final LinearLayout onescanLayout;

  @NonNull
  public final TextView qrCountText;

  @NonNull
  public final LinearLayout qrScanHomeBtn;

  @NonNull
  public final LinearLayout qrScanNavigationBar;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioOne;

  @NonNull
  public final RadioButton radioReader;

  /**
   * Declared as the androidx ViewPager, so the element with id scan_viewpager must be that class
   * or its typed lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final ViewPager scanViewpager;

  @NonNull
  public final RecyclerView scannerListRecyclerview;

  @NonNull
  public final FloatingActionButton setBtn1;

  @NonNull
  public final Spinner spiCompany;

  @NonNull
  public final TextView tvQrScanDesc;

  @NonNull
  public final TextView tvQrScanDesc2;

  @NonNull
  public final TextView tvQrScanTitle;

  @NonNull
  public final TextView tvScannerInfo;

  @NonNull
  public final TextView tvScannerResult;

  @NonNull
  public final TextView tvScannerResultDelete;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found; the constructor stores each reference as given and does no checks of its own.
   */
  private ActivityQrcustomScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomBlank, @NonNull RelativeLayout bottomBtn,
      @NonNull FloatingActionButton btnFlash, @NonNull ImageButton btnNormal,
      @NonNull AppCompatButton btnOk, @NonNull FloatingActionButton btnRing,
      @NonNull FloatingActionButton btnVib, @NonNull ImageButton btnWide,
      @NonNull RelativeLayout htScanContain, @NonNull ImageView imgAmin,
      @NonNull TextView lableText, @NonNull ScrollView leaderScanLayout,
      @NonNull TextView listReset, @NonNull TextView listResultCount,
      @NonNull LinearLayout llQrScanSettingTab, @NonNull LinearLayout menuBar,
      @NonNull LinearLayout onescanLayout, @NonNull TextView qrCountText,
      @NonNull LinearLayout qrScanHomeBtn, @NonNull LinearLayout qrScanNavigationBar,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioOne,
      @NonNull RadioButton radioReader, @NonNull ViewPager scanViewpager,
      @NonNull RecyclerView scannerListRecyclerview, @NonNull FloatingActionButton setBtn1,
      @NonNull Spinner spiCompany, @NonNull TextView tvQrScanDesc,
      @NonNull TextView tvQrScanDesc2, @NonNull TextView tvQrScanTitle,
      @NonNull TextView tvScannerInfo, @NonNull TextView tvScannerResult,
      @NonNull TextView tvScannerResultDelete) {
    this.rootView = rootView;
    this.bottomBlank = bottomBlank;
    this.bottomBtn = bottomBtn;
    this.btnFlash = btnFlash;
    this.btnNormal = btnNormal;
    this.btnOk = btnOk;
    this.btnRing = btnRing;
    this.btnVib = btnVib;
    this.btnWide = btnWide;
    this.htScanContain = htScanContain;
    this.imgAmin = imgAmin;
    this.lableText = lableText;
    this.leaderScanLayout = leaderScanLayout;
    this.listReset = listReset;
    this.listResultCount = listResultCount;
    this.llQrScanSettingTab = llQrScanSettingTab;
    this.menuBar = menuBar;
    this.onescanLayout = onescanLayout;
    this.qrCountText = qrCountText;
    this.qrScanHomeBtn = qrScanHomeBtn;
    this.qrScanNavigationBar = qrScanNavigationBar;
    this.radioGroup = radioGroup;
    this.radioOne = radioOne;
    this.radioReader = radioReader;
    this.scanViewpager = scanViewpager;
    this.scannerListRecyclerview = scannerListRecyclerview;
    this.setBtn1 = setBtn1;
    this.spiCompany = spiCompany;
    this.tvQrScanDesc = tvQrScanDesc;
    this.tvQrScanDesc2 = tvQrScanDesc2;
    this.tvQrScanTitle = tvQrScanTitle;
    this.tvScannerInfo = tvScannerInfo;
    this.tvScannerResult = tvScannerResult;
    this.tvScannerResultDelete = tvScannerResultDelete;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view that bind received; after the one-argument inflate this root has no
    // parent yet.
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, which meets the precondition of the
   * three-argument form; the caller must place the returned root itself.
   */
  @NonNull
  public static ActivityQrcustomScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * then called on it.
   */
  @NonNull
  public static ActivityQrcustomScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so parent only supplies layout params for
    // the root and the explicit addView below does the attaching. With true, LayoutInflater would
    // return parent instead of the layout root, and bind would then cast the parent to
    // RelativeLayout and search the wrong tree.
    View root = inflater.inflate(R.layout.activity_qrcustom_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound whether or not it was attached; lookups search only beneath it.
    return bind(root);
  }

  /**
   * Works on any tree that holds the required ids, whether it came from inflate or elsewhere, but
   * rootView itself must be a RelativeLayout because of the cast when the binding is built.
   */
  @NonNull
  public static ActivityQrcustomScannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in field order, so when several views are missing only the first in this
    // sequence is reported; for example, if both btn_ring and tv_scanner_info are absent, the
    // message names btn_ring.
    missingId: {
      id = R.id.bottom_blank;
      // findChildViewById searches beneath rootView and returns null when no view has the id. Its
      // result is cast to the declared type of the local, so a view of the wrong class fails here
      // with ClassCastException instead of reaching the null check.
      LinearLayout bottomBlank = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlank == null) {
        break missingId;
      }

      id = R.id.bottom_btn;
      RelativeLayout bottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomBtn == null) {
        break missingId;
      }

      id = R.id.btn_flash;
      FloatingActionButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btn_normal;
      ImageButton btnNormal = ViewBindings.findChildViewById(rootView, id);
      if (btnNormal == null) {
        break missingId;
      }

      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btn_ring;
      FloatingActionButton btnRing = ViewBindings.findChildViewById(rootView, id);
      if (btnRing == null) {
        break missingId;
      }

      id = R.id.btn_vib;
      FloatingActionButton btnVib = ViewBindings.findChildViewById(rootView, id);
      if (btnVib == null) {
        break missingId;
      }

      id = R.id.btn_wide;
      ImageButton btnWide = ViewBindings.findChildViewById(rootView, id);
      if (btnWide == null) {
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

      id = R.id.lable_text;
      TextView lableText = ViewBindings.findChildViewById(rootView, id);
      if (lableText == null) {
        break missingId;
      }

      id = R.id.leader_scan_layout;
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

      id = R.id.ll_qr_scan_setting_tab;
      LinearLayout llQrScanSettingTab = ViewBindings.findChildViewById(rootView, id);
      if (llQrScanSettingTab == null) {
        break missingId;
      }

      id = R.id.menuBar;
      LinearLayout menuBar = ViewBindings.findChildViewById(rootView, id);
      if (menuBar == null) {
        break missingId;
      }

      id = R.id.onescan_layout;
      LinearLayout onescanLayout = ViewBindings.findChildViewById(rootView, id);
      if (onescanLayout == null) {
        break missingId;
      }

      id = R.id.qr_countText;
      TextView qrCountText = ViewBindings.findChildViewById(rootView, id);
      if (qrCountText == null) {
        break missingId;
      }

      id = R.id.qr_scan_home_btn;
      LinearLayout qrScanHomeBtn = ViewBindings.findChildViewById(rootView, id);
      if (qrScanHomeBtn == null) {
        break missingId;
      }

      id = R.id.qr_scan_navigationBar;
      LinearLayout qrScanNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (qrScanNavigationBar == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The radio buttons are found by searching from rootView, not from radioGroup, so they only
      // need their ids somewhere below the root.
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

      id = R.id.scan_viewpager;
      ViewPager scanViewpager = ViewBindings.findChildViewById(rootView, id);
      if (scanViewpager == null) {
        break missingId;
      }

      id = R.id.scanner_list_recyclerview;
      RecyclerView scannerListRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (scannerListRecyclerview == null) {
        break missingId;
      }

      id = R.id.set_btn1;
      FloatingActionButton setBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (setBtn1 == null) {
        break missingId;
      }

      id = R.id.spiCompany;
      Spinner spiCompany = ViewBindings.findChildViewById(rootView, id);
      if (spiCompany == null) {
        break missingId;
      }

      id = R.id.tv_qr_scan_desc;
      TextView tvQrScanDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvQrScanDesc == null) {
        break missingId;
      }

      id = R.id.tv_qr_scan_desc2;
      TextView tvQrScanDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvQrScanDesc2 == null) {
        break missingId;
      }

      id = R.id.tv_qr_scan_title;
      TextView tvQrScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQrScanTitle == null) {
        break missingId;
      }

      id = R.id.tv_scanner_info;
      TextView tvScannerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvScannerInfo == null) {
        break missingId;
      }

      id = R.id.tv_scanner_result;
      TextView tvScannerResult = ViewBindings.findChildViewById(rootView, id);
      if (tvScannerResult == null) {
        break missingId;
      }

      id = R.id.tv_scanner_result_delete;
      TextView tvScannerResultDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvScannerResultDelete == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the root
      // is not a RelativeLayout, which is a separate failure from the missing-id error below.
      return new ActivityQrcustomScannerBinding((RelativeLayout) rootView, bottomBlank, bottomBtn,
          btnFlash, btnNormal, btnOk, btnRing, btnVib, btnWide, htScanContain, imgAmin, lableText,
          leaderScanLayout, listReset, listResultCount, llQrScanSettingTab, menuBar, onescanLayout,
          qrCountText, qrScanHomeBtn, qrScanNavigationBar, radioGroup, radioOne, radioReader,
          scanViewpager, scannerListRecyclerview, setBtn1, spiCompany, tvQrScanDesc, tvQrScanDesc2,
          tvQrScanTitle, tvScannerInfo, tvScannerResult, tvScannerResultDelete);
    }
    // Turns the numeric id kept from the failed lookup into its full resource name of the form
    // package:id/entry, so the message shows the layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception is thrown, so callers need no try block, and a binding is never
    // returned with some of its fields missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the distribution_dialog_common layout to typed fields: a check box, an image,
 * three LinearLayout containers and five text views under a CardView root. Both inflate overloads
 * end in bind, which callers can also use directly on an existing view tree. bind looks up each
 * child id in a fixed order and builds the instance only when every lookup succeeds. Otherwise it
 * throws, naming the first id it could not find. The view references are set once in the private
 * constructor and never change.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrazo.distributionaar.R;

public final class DistributionDialogCommonBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox chDialogCommon;

  @NonNull
  public final ImageView ivDialogCommon;

  @NonNull
  public final LinearLayout llDialogCommonCancel;

  @NonNull
  public final LinearLayout llDialogCommonCheckBox;

  @NonNull
  public final LinearLayout llDialogCommonOk;

  @NonNull
  public final TextView tvDialogCommonCancel;

  @NonNull
  public final TextView tvDialogCommonCheckBox;

  @NonNull
  public final TextView tvDialogCommonDesc;

  @NonNull
  public final TextView tvDialogCommonOk;

  @NonNull
  public final TextView tvDialogCommonTitle;

  /**
   * Private, so bind is the only way to get an instance, and bind passes only views it has already
   * checked for null; every field is therefore non-null.
   */
  private DistributionDialogCommonBinding(@NonNull CardView rootView,
      @NonNull CheckBox chDialogCommon, @NonNull ImageView ivDialogCommon,
      @NonNull LinearLayout llDialogCommonCancel, @NonNull LinearLayout llDialogCommonCheckBox,
      @NonNull LinearLayout llDialogCommonOk, @NonNull TextView tvDialogCommonCancel,
      @NonNull TextView tvDialogCommonCheckBox, @NonNull TextView tvDialogCommonDesc,
      @NonNull TextView tvDialogCommonOk, @NonNull TextView tvDialogCommonTitle) {
    this.rootView = rootView;
    this.chDialogCommon = chDialogCommon;
    this.ivDialogCommon = ivDialogCommon;
    this.llDialogCommonCancel = llDialogCommonCancel;
    this.llDialogCommonCheckBox = llDialogCommonCheckBox;
    this.llDialogCommonOk = llDialogCommonOk;
    this.tvDialogCommonCancel = tvDialogCommonCancel;
    this.tvDialogCommonCheckBox = tvDialogCommonCheckBox;
    this.tvDialogCommonDesc = tvDialogCommonDesc;
    this.tvDialogCommonOk = tvDialogCommonOk;
    this.tvDialogCommonTitle = tvDialogCommonTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DistributionDialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistributionDialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root, but attachment stays false so inflate
    // returns the layout's own root rather than the parent; attaching, when asked for, happens on
    // the next lines.
    View root = inflater.inflate(R.layout.distribution_dialog_common, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistributionDialogCommonBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of this block leaves the missing
    // id in id. If only iv_dialog_common is absent, the check box is found, id then holds
    // R.id.iv_dialog_common, and the exception names that view. Lookups stop at the first miss.
    missingId: {
      id = R.id.ch_dialog_common;
      CheckBox chDialogCommon = ViewBindings.findChildViewById(rootView, id);
      if (chDialogCommon == null) {
        break missingId;
      }

      id = R.id.iv_dialog_common;
      ImageView ivDialogCommon = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogCommon == null) {
        break missingId;
      }

      id = R.id.ll_dialog_common_cancel;
      LinearLayout llDialogCommonCancel = ViewBindings.findChildViewById(rootView, id);
      if (llDialogCommonCancel == null) {
        break missingId;
      }

      id = R.id.ll_dialog_common_check_box;
      LinearLayout llDialogCommonCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (llDialogCommonCheckBox == null) {
        break missingId;
      }

      id = R.id.ll_dialog_common_ok;
      LinearLayout llDialogCommonOk = ViewBindings.findChildViewById(rootView, id);
      if (llDialogCommonOk == null) {
        break missingId;
      }

      id = R.id.tv_dialog_common_cancel;
      TextView tvDialogCommonCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogCommonCancel == null) {
        break missingId;
      }

      id = R.id.tv_dialog_common_check_box;
      TextView tvDialogCommonCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogCommonCheckBox == null) {
        break missingId;
      }

      id = R.id.tv_dialog_common_desc;
      TextView tvDialogCommonDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogCommonDesc == null) {
        break missingId;
      }

      id = R.id.tv_dialog_common_ok;
      TextView tvDialogCommonOk = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogCommonOk == null) {
        break missingId;
      }

      id = R.id.tv_dialog_common_title;
      TextView tvDialogCommonTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogCommonTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; a root that is not a CardView fails here with a
      // ClassCastException.
      return new DistributionDialogCommonBinding((CardView) rootView, chDialogCommon, ivDialogCommon,
          llDialogCommonCancel, llDialogCommonCheckBox, llDialogCommonOk, tvDialogCommonCancel,
          tvDialogCommonCheckBox, tvDialogCommonDesc, tvDialogCommonOk, tvDialogCommonTitle);
    }
    // Turns the failed id into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the two text views of the distribution_dialog_select layout under a CardView root. The
 * inflate overloads build the layout and pass its root to bind. bind finds both views by id and
 * throws a NullPointerException naming the first one missing.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrazo.distributionaar.R;

public final class DistributionDialogSelectBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvDistDialogSelect1;

  @NonNull
  public final TextView tvDistDialogSelect2;

  private DistributionDialogSelectBinding(@NonNull CardView rootView,
      @NonNull TextView tvDistDialogSelect1, @NonNull TextView tvDistDialogSelect2) {
    this.rootView = rootView;
    this.tvDistDialogSelect1 = tvDistDialogSelect1;
    this.tvDistDialogSelect2 = tvDistDialogSelect2;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DistributionDialogSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistributionDialogSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left false so the layout's root, not the parent, comes back; a requested
    // attach on the next lines requires a non-null parent.
    View root = inflater.inflate(R.layout.distribution_dialog_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistributionDialogSelectBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so if tv_dist_dialog_select2 is missing while select1
    // is found, the message after this block names select2.
    missingId: {
      id = R.id.tv_dist_dialog_select1;
      TextView tvDistDialogSelect1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDistDialogSelect1 == null) {
        break missingId;
      }

      id = R.id.tv_dist_dialog_select2;
      TextView tvDistDialogSelect2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDistDialogSelect2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView.
      return new DistributionDialogSelectBinding((CardView) rootView, tvDistDialogSelect1,
          tvDistDialogSelect2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

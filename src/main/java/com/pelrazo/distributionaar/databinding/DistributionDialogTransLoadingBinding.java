/*
 * Binds the views of the distribution_dialog_trans_loading layout: a ConstraintLayout root holding
 * an inner ConstraintLayout, a CardView, two text views and three progress bars. inflate builds
 * the layout and hands its root to bind. bind looks up seven children by id in a fixed order and
 * throws, naming the first id it cannot find. The root is reachable both through getRoot and
 * through rootTrans, which bind fills from the same object. References never change after the
 * private constructor.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrazo.distributionaar.R;

public final class DistributionDialogTransLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constDistributionProgressInnerRoot;

  @NonNull
  public final CardView cvDistributionProgressRoot;

  /**
   * The same view as rootView; changes made through either reference affect one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootTrans;

  @NonNull
  public final TextView tvDistributionProgressEnd;

  @NonNull
  public final TextView tvDistributionProgressStart;

  @NonNull
  public final ProgressBar viewDistributionProgress;

  @NonNull
  public final ProgressBar viewDistributionProgressHorizontal;

  @NonNull
  public final ProgressBar viewDistributionProgressOne;

  private DistributionDialogTransLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constDistributionProgressInnerRoot,
      @NonNull CardView cvDistributionProgressRoot, @NonNull ConstraintLayout rootTrans,
      @NonNull TextView tvDistributionProgressEnd, @NonNull TextView tvDistributionProgressStart,
      @NonNull ProgressBar viewDistributionProgress,
      @NonNull ProgressBar viewDistributionProgressHorizontal,
      @NonNull ProgressBar viewDistributionProgressOne) {
    this.rootView = rootView;
    this.constDistributionProgressInnerRoot = constDistributionProgressInnerRoot;
    this.cvDistributionProgressRoot = cvDistributionProgressRoot;
    this.rootTrans = rootTrans;
    this.tvDistributionProgressEnd = tvDistributionProgressEnd;
    this.tvDistributionProgressStart = tvDistributionProgressStart;
    this.viewDistributionProgress = viewDistributionProgress;
    this.viewDistributionProgressHorizontal = viewDistributionProgressHorizontal;
    this.viewDistributionProgressOne = viewDistributionProgressOne;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DistributionDialogTransLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistributionDialogTransLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachment false gives the root the parent's layout params while
    // still returning the root; a requested attach needs a non-null parent.
    View root = inflater.inflate(R.layout.distribution_dialog_trans_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistributionDialogTransLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the missing id behind. For instance, if both
    // containers and tv_distribution_progress_end are found but tv_distribution_progress_start is
    // absent, the message names tv_distribution_progress_start.
    missingId: {
      id = R.id.const_distribution_progress_inner_root;
      ConstraintLayout constDistributionProgressInnerRoot = ViewBindings.findChildViewById(rootView, id);
      if (constDistributionProgressInnerRoot == null) {
        break missingId;
      }

      id = R.id.cv_distribution_progress_root;
      CardView cvDistributionProgressRoot = ViewBindings.findChildViewById(rootView, id);
      if (cvDistributionProgressRoot == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup, so this step has no null check and never reaches
      // the missing-id path. A root of another type throws ClassCastException here, before the
      // remaining lookups run.
      ConstraintLayout rootTrans = (ConstraintLayout) rootView;

      id = R.id.tv_distribution_progress_end;
      TextView tvDistributionProgressEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvDistributionProgressEnd == null) {
        break missingId;
      }

      id = R.id.tv_distribution_progress_start;
      TextView tvDistributionProgressStart = ViewBindings.findChildViewById(rootView, id);
      if (tvDistributionProgressStart == null) {
        break missingId;
      }

      id = R.id.view_distribution_progress;
      ProgressBar viewDistributionProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewDistributionProgress == null) {
        break missingId;
      }

      id = R.id.view_distribution_progress_horizontal;
      ProgressBar viewDistributionProgressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (viewDistributionProgressHorizontal == null) {
        break missingId;
      }

      id = R.id.view_distribution_progress_one;
      ProgressBar viewDistributionProgressOne = ViewBindings.findChildViewById(rootView, id);
      if (viewDistributionProgressOne == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as rootTrans.
      return new DistributionDialogTransLoadingBinding((ConstraintLayout) rootView,
          constDistributionProgressInnerRoot, cvDistributionProgressRoot, rootTrans,
          tvDistributionProgressEnd, tvDistributionProgressStart, viewDistributionProgress,
          viewDistributionProgressHorizontal, viewDistributionProgressOne);
    }
    // Builds the package:type/entry name of the first missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

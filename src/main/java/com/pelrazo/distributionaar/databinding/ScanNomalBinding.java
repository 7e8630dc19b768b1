/*
 * Binds the scan_nomal layout, whose only exposed view is its RelativeLayout root, so bind does no
 * child lookups and cannot report a missing id.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrazo.distributionaar.R;

public final class ScanNomalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout scanNomal;

  private ScanNomalBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout scanNomal) {
    this.rootView = rootView;
    this.scanNomal = scanNomal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanNomalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanNomalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scan_nomal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanNomalBinding bind(@NonNull View rootView) {
    // The only check bind makes; past it, a root that is not a RelativeLayout fails at the cast
    // with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // scanNomal and getRoot both return this same root object.
    RelativeLayout scanNomal = (RelativeLayout) rootView;

    return new ScanNomalBinding((RelativeLayout) rootView, scanNomal);
  }
}

/*
 * Wraps the intro screen's root view. Both inflate overloads end in bind, which only checks for
 * null and casts, since the layout has no child views to look up.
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

/**
 * Binds the activity_intro layout, which has no child views with ids; only its RelativeLayout
 * root is exposed.
 */
public final class ActivityIntroBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Private, so instances come only from bind.
   */
  private ActivityIntroBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view that bind was given.
    return rootView;
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes give it no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind() receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_intro, parent, false);
    // A null parent with attachToParent true throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroBinding bind(@NonNull View rootView) {
    // No child ids are looked up, so this null check is the only validation before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any non-null View passes the check; one that is not a RelativeLayout makes the cast throw
    // ClassCastException.
    return new ActivityIntroBinding((RelativeLayout) rootView);
  }
}

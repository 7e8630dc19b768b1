/*
 * View binding for the activity_close_popup layout. inflate builds the view tree, and bind looks
 * up the four required children by id, failing fast with the resource name of the first one it
 * cannot find. The root is cast to LinearLayout, so the layout's top element must be one.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrazo.distributionaar.R;

/**
 * Binds the activity_close_popup layout used by ClosePopup: the two menu images, of which at most
 * one is shown, and the OK and cancel buttons.
 */
public final class ActivityClosePopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCencel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView iGomenu;

  @NonNull
  public final ImageView iGomenu2;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityClosePopupBinding(@NonNull LinearLayout rootView, @NonNull Button btnCencel,
      @NonNull Button btnOk, @NonNull ImageView iGomenu, @NonNull ImageView iGomenu2) {
    this.rootView = rootView;
    this.btnCencel = btnCencel;
    this.btnOk = btnOk;
    this.iGomenu = iGomenu;
    this.iGomenu2 = iGomenu2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClosePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* attributes on the XML root are dropped, because there is no
    // parent to generate layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClosePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind() receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_close_popup, parent, false);
    // A null parent with attachToParent true throws a NullPointerException.
    if (attachToParent) {
      // The view carries the layout params generated from parent during inflation, so addView uses
      // them.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClosePopupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the first absent view stops the rest.
      id = R.id.btn_cencel;
      Button btnCencel = ViewBindings.findChildViewById(rootView, id);
      if (btnCencel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.i_gomenu;
      ImageView iGomenu = ViewBindings.findChildViewById(rootView, id);
      if (iGomenu == null) {
        break missingId;
      }

      id = R.id.i_gomenu2;
      ImageView iGomenu2 = ViewBindings.findChildViewById(rootView, id);
      if (iGomenu2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityClosePopupBinding((LinearLayout) rootView, btnCencel, btnOk, iGomenu,
          iGomenu2);
    }
    // Only a break reaches this; the message names the absent view by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if btn_ok is absent, id still holds R.id.btn_ok and the message ends with its
    // full name in package:id/btn_ok form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

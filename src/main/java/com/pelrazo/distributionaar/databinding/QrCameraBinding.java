/*
 * Binds the qr_camera layout, whose root must be a FrameLayout, and holds the QRScanSurfaceView
 * found under the qr_surfaceview id. Both inflate overloads build the view detached and pass it to
 * bind, which returns a complete binding or throws.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrazo.distributionaar.R;
import com.pelrazo.distributionaar.views.qrscan.QRScanSurfaceView;

public final class QrCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final QRScanSurfaceView qrSurfaceview;

  private QrCameraBinding(@NonNull FrameLayout rootView, @NonNull QRScanSurfaceView qrSurfaceview) {
    this.rootView = rootView;
    this.qrSurfaceview = qrSurfaceview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets a non-null parent supply the root's layout params while deferring
    // the attach; attachToParent true requires a non-null parent, since addView is then called on
    // it.
    View root = inflater.inflate(R.layout.qr_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCameraBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.qr_surfaceview;
      QRScanSurfaceView qrSurfaceview = ViewBindings.findChildViewById(rootView, id);
      if (qrSurfaceview == null) {
        break missingId;
      }

      // The cast runs after the child lookup, so a missing qr_surfaceview is reported as a
      // NullPointerException even when the root is also not a FrameLayout.
      return new QrCameraBinding((FrameLayout) rootView, qrSurfaceview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

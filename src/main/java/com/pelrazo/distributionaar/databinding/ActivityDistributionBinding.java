/*
 * Gives typed access to the WebView of the distribution screen. inflate builds the layout and
 * hands its root to bind, which looks up the one child id and either builds the binding or throws.
 * The constructor is private, so webview is set whenever an instance exists.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrazo.distributionaar.R;

/**
 * Binds the activity_distribution layout: a RelativeLayout root holding the portal WebView.
 */
public final class ActivityDistributionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView webview;

  private ActivityDistributionBinding(@NonNull RelativeLayout rootView, @NonNull WebView webview) {
    this.rootView = rootView;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDistributionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes yield no LayoutParams, and the root stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDistributionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind() receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_distribution, parent, false);
    // A null parent with attachToParent true throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDistributionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.webview;
      // Only views below rootView are searched; rootView's own id is not considered.
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout makes this cast throw ClassCastException.
      return new ActivityDistributionBinding((RelativeLayout) rootView, webview);
    }
    // Only a break reaches this; the message names the absent view by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // The message gives the id in package:id/entry form; when the WebView is absent it ends in
    // id/webview.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

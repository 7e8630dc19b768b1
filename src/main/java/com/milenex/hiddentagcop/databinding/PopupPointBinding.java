/*
 * Abstract data binding for the point popup layout. It holds the OK button and two point text
 * views, and its static inflate and bind factories reach ViewDataBinding with
 * R.layout.popup_point. Overloads without a component pass DataBindingUtil's default component.
 */
package com.milenex.hiddentagcop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.views.FontTextView;

public abstract class PopupPointBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnOk;

  @NonNull
  public final FontTextView infoPointTextView;

  @NonNull
  public final FontTextView myMorePointTextView;

  /**
   * A subclass passes the views in this order after finding them; the base class records the
   * component, the root and the observed field count.
   */
  protected PopupPointBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnOk, FontTextView infoPointTextView, FontTextView myMorePointTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
    this.infoPointTextView = infoPointTextView;
    this.myMorePointTextView = myMorePointTextView;
  }

  /**
   * Attaches to root only when attachToRoot is true.
   */
  @NonNull
  public static PopupPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PopupPointBinding>inflateInternal(inflater, R.layout.popup_point, root, attachToRoot, component);
  }

  @NonNull
  public static PopupPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the popup content comes back detached.
    return ViewDataBinding.<PopupPointBinding>inflateInternal(inflater, R.layout.popup_point, null, false, component);
  }

  public static PopupPointBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an existing view of this layout, looked up by its layout id, and casts the result.
   */
  @Deprecated
  public static PopupPointBinding bind(@NonNull View view, @Nullable Object component) {
    return (PopupPointBinding)bind(component, view, R.layout.popup_point);
  }
}

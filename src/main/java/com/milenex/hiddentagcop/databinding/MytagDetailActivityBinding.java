/*
 * Abstract data binding for the my-tag detail layout. It holds final references to that layout's
 * views, such as the web view, the progress bar and the title text. Its static inflate and bind
 * factories all reach ViewDataBinding with R.layout.mytag_detail_activity. A subclass supplies the
 * views in constructor order, and the overloads without a component pass DataBindingUtil's default
 * component.
 */
package com.milenex.hiddentagcop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.views.FontTextView;

public abstract class MytagDetailActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final LinearLayout btnClose;

  @NonNull
  public final ImageView contBackImg;

  @NonNull
  public final ImageView lineImage;

  @NonNull
  public final ImageView lineImage2;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final WebView myTagWebview;

  @NonNull
  public final FontTextView resCloseTxt;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final FontTextView titleText;

  /**
   * The views arrive already found in the inflated hierarchy; after the base class records the
   * component, the root and the count of observed local fields, the constructor only stores them.
   */
  protected MytagDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout backBtn, LinearLayout btnClose, ImageView contBackImg, ImageView lineImage,
      ImageView lineImage2, ProgressBar loadingProgress, WebView myTagWebview,
      FontTextView resCloseTxt, LinearLayout titleContainer, FontTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.btnClose = btnClose;
    this.contBackImg = contBackImg;
    this.lineImage = lineImage;
    this.lineImage2 = lineImage2;
    this.loadingProgress = loadingProgress;
    this.myTagWebview = myTagWebview;
    this.resCloseTxt = resCloseTxt;
    this.titleContainer = titleContainer;
    this.titleText = titleText;
  }

  /**
   * Inflates with the default component and attaches to root only when attachToRoot is true.
   */
  @NonNull
  public static MytagDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MytagDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MytagDetailActivityBinding>inflateInternal(inflater, R.layout.mytag_detail_activity, root, attachToRoot, component);
  }

  @NonNull
  public static MytagDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the returned root is not attached to any view group.
   */
  @NonNull
  @Deprecated
  public static MytagDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MytagDetailActivityBinding>inflateInternal(inflater, R.layout.mytag_detail_activity, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static MytagDetailActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MytagDetailActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the generic result of ViewDataBinding.bind, which is looked up by this layout id.
    return (MytagDetailActivityBinding)bind(component, view, R.layout.mytag_detail_activity);
  }
}

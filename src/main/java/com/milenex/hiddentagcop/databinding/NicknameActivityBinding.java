/*
 * Abstract data binding for the nickname layout. It exposes that layout's views: the editable
 * nickname field, the apply button and its container, two back buttons, the title parts and a
 * progress bar. Static inflate and bind factories all reach ViewDataBinding with
 * R.layout.nickname_activity, and overloads without a component use DataBindingUtil's default.
 * NicknameActivityBindingImpl fills the constructor from its mapped bindings array.
 */
package com.milenex.hiddentagcop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.views.FontTextView;

public abstract class NicknameActivityBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout applyButton;

  @NonNull
  public final RelativeLayout applyButtonCon;

  @NonNull
  public final RelativeLayout backBtn;

  @NonNull
  public final LinearLayout backBtn1;

  @NonNull
  public final ImageView contBackImg;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ConstraintLayout nicknameCon;

  @NonNull
  public final EditText setNicknameTextView;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final FontTextView titleText;

  /**
   * Parameter order is a contract: the subclass passes bindings array slots positionally, so
   * reordering these parameters would assign views to the wrong fields.
   */
  protected NicknameActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout applyButton, RelativeLayout applyButtonCon, RelativeLayout backBtn,
      LinearLayout backBtn1, ImageView contBackImg, ProgressBar loadingProgress,
      ConstraintLayout nicknameCon, EditText setNicknameTextView, LinearLayout titleContainer,
      FontTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyButton = applyButton;
    this.applyButtonCon = applyButtonCon;
    this.backBtn = backBtn;
    this.backBtn1 = backBtn1;
    this.contBackImg = contBackImg;
    this.loadingProgress = loadingProgress;
    this.nicknameCon = nicknameCon;
    this.setNicknameTextView = setNicknameTextView;
    this.titleContainer = titleContainer;
    this.titleText = titleText;
  }

  /**
   * Uses the default component and attaches the new hierarchy to root only when attachToRoot is
   * true.
   */
  @NonNull
  public static NicknameActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NicknameActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NicknameActivityBinding>inflateInternal(inflater, R.layout.nickname_activity, root, attachToRoot, component);
  }

  @NonNull
  public static NicknameActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the result is detached and the caller must add it to a view group.
   */
  @NonNull
  @Deprecated
  public static NicknameActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NicknameActivityBinding>inflateInternal(inflater, R.layout.nickname_activity, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout instead of creating a new hierarchy.
   */
  public static NicknameActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The generic bind result is looked up by this layout id and cast to this type.
   */
  @Deprecated
  public static NicknameActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (NicknameActivityBinding)bind(component, view, R.layout.nickname_activity);
  }
}

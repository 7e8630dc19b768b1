/*
 * Binds the item_list layout: a LinearLayout root with a delete button and two text views. bind
 * finds the three children by id, throws a NullPointerException naming the first missing one, and
 * uses the root itself for listItem.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrazo.distributionaar.R;

public final class ItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDel;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView items;

  @NonNull
  public final LinearLayout listItem;

  private ItemListBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnDel,
      @NonNull TextView errorText, @NonNull TextView items, @NonNull LinearLayout listItem) {
    this.rootView = rootView;
    this.btnDel = btnDel;
    this.errorText = errorText;
    this.items = items;
    this.listItem = listItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not the parent; the parent only lends layout params.
    View root = inflater.inflate(R.layout.item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListBinding bind(@NonNull View rootView) {
    int id;
    // Search order is btn_del, errorText, items; the first id missing in this order is the one
    // reported.
    missingId: {
      id = R.id.btn_del;
      AppCompatButton btnDel = ViewBindings.findChildViewById(rootView, id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.items;
      TextView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      // listItem is the root cast directly, so it has no lookup or null check and is the same
      // object getRoot returns; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout listItem = (LinearLayout) rootView;

      return new ItemListBinding((LinearLayout) rootView, btnDel, errorText, items, listItem);
    }
    // id still holds the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

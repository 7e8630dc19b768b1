/*
 * Binds one row of the scan_item_list layout: a LinearLayout root holding an image and two texts
 * looked up by id. listItem is the root itself rather than a looked-up child, so the row root is
 * reachable both as getRoot and as listItem.
 */
package com.pelrazo.distributionaar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelrazo.distributionaar.R;

public final class ScanItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemEventImg;

  @NonNull
  public final TextView items;

  @NonNull
  public final LinearLayout listItem;

  @NonNull
  public final TextView number;

  private ScanItemListBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemEventImg,
      @NonNull TextView items, @NonNull LinearLayout listItem, @NonNull TextView number) {
    this.rootView = rootView;
    this.itemEventImg = itemEventImg;
    this.items = items;
    this.listItem = listItem;
    this.number = number;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null when attachToParent is false; when it is true, addView on parent attaches
    // the row, so parent must then be non-null.
    View root = inflater.inflate(R.layout.scan_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanItemListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_event_img;
      ImageView itemEventImg = ViewBindings.findChildViewById(rootView, id);
      if (itemEventImg == null) {
        break missingId;
      }

      id = R.id.items;
      TextView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      // No lookup and no null check: a root that is not a LinearLayout fails here with
      // ClassCastException, after itemEventImg and items were found but before number is checked.
      LinearLayout listItem = (LinearLayout) rootView;

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // rootView is passed as both the root and listItem, so the two references are always the
      // same object.
      return new ScanItemListBinding((LinearLayout) rootView, itemEventImg, items, listItem,
          number);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

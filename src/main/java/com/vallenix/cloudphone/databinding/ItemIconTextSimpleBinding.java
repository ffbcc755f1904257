/*
 * Holds the item_icon_text_simple layout: a FrameLayout root containing an ImageView icon, a
 * TextView text and a LinearLayout named view. inflate creates the tree, optionally attaches it to
 * a parent, and passes the root to bind. bind requires all three children and stores them with the
 * root in final fields. Callers then read the public fields and use getRoot to place the whole
 * item.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemIconTextSimpleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  @NonNull
  public final LinearLayout view;

  private ItemIconTextSimpleBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull TextView text, @NonNull LinearLayout view) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
    this.view = view;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIconTextSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIconTextSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_icon_text_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIconTextSimpleBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in a fixed order: icon, then text, then view. Only the first missing
    // one is reported; if icon and view are both absent, the message names icon and view is never
    // looked up.
    missingId: {
      id = R.id.icon;
      ImageView icon = (ImageView) DialogFactory.findView(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = (TextView) DialogFactory.findView(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.view;
      LinearLayout view = (LinearLayout) DialogFactory.findView(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root is cast here, after all lookups succeed. Passing bind a root that is not a
      // FrameLayout throws ClassCastException even when every child is present.
      return new ItemIconTextSimpleBinding((FrameLayout) rootView, icon, text, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

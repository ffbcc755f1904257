/*
 * Binds item_simple_button, whose root is a FrameLayout, with a LinearLayout under ID view and an
 * icon and text looked up alongside it. Besides standalone inflation, ItemSimpleControlBinding
 * calls bind directly on an included view. That included root must therefore also be a FrameLayout
 * with all three IDs.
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

public final class ItemSimpleButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A separate view from getRoot(): the root is the FrameLayout, while this LinearLayout is looked
   * up by R.id.view.
   */
  @NonNull
  public final LinearLayout view;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private ItemSimpleButtonBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout view, @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.view = view;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_simple_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run view, icon, text, and the first null leaves its ID in id; for example, a missing
    // icon yields an exception naming icon.
    missingId: {
      id = R.id.view;
      LinearLayout view = (LinearLayout) DialogFactory.findView(rootView, id);
      if (view == null) {
        break missingId;
      }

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

      // Cast to FrameLayout, unlike the LinearLayout roots of the sibling bindings.
      return new ItemSimpleButtonBinding((FrameLayout) rootView, view, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

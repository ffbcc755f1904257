/*
 * Binds the item_app_item layout, a FrameLayout holding an ImageView and a TextView. inflate takes
 * an optional parent for layout params and attachment, then bind finds both children by id and
 * throws naming the first one missing.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemAppItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  /**
   * Private; bind supplies the root and both children after checking them for null.
   */
  private ItemAppItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When this is used for list rows with attachToParent false, the parent still shapes the row's
   * layout params while leaving attachment to the caller; with true, parent must be non-null.
   */
  @NonNull
  public static ItemAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up icon first, then text, so if both are missing only icon is reported.
   */
  @NonNull
  public static ItemAppItemBinding bind(@NonNull View rootView) {
    int id;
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

      // The root is cast rather than checked, so a root of another class fails here with a
      // ClassCastException.
      return new ItemAppItemBinding((FrameLayout) rootView, icon, text);
    }
    // Reached only after a break, with id holding the value of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

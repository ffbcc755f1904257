/*
 * Binds the item_icon_text layout, a LinearLayout root with an ImageView icon and a TextView text,
 * into a final holder whose public fields give direct access to both children. Inflation and
 * binding share one path: inflate builds the tree, then bind resolves each child by ID in order.
 * bind either returns the finished holder or throws naming the first absent child.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemIconTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private ItemIconTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIconTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIconTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_icon_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIconTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      // The lookup result is cast before the null check. A view with this ID but of another type
      // therefore throws ClassCastException here rather than the missing-view error.
      ImageView icon = (ImageView) DialogFactory.findView(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = (TextView) DialogFactory.findView(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ItemIconTextBinding((LinearLayout) rootView, icon, text);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so a missing text child is reported by its R.id.text name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

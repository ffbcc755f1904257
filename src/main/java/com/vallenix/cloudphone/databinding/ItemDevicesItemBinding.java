/*
 * Holds typed references to the item_devices_item layout: a LinearLayout root and one TextView
 * called text. Callers either inflate through one of the overloads or call bind on an existing
 * view. Both routes end in bind, which checks for the text child before building the holder.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemDevicesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text;

  private ItemDevicesItemBinding(@NonNull LinearLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDevicesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDevicesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_devices_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDevicesItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for failure. id is assigned before each lookup, so a
    // break leaves it holding the ID that was not found. The code after the block turns that ID
    // into a resource name for the exception message.
    missingId: {
      id = R.id.text;
      TextView text = (TextView) DialogFactory.findView(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ItemDevicesItemBinding((LinearLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

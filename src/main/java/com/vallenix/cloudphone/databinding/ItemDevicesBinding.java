/*
 * Wraps the item_devices layout in a holder with typed references to its LinearLayout root and its
 * two TextViews, last and next. Both inflate overloads create the view tree and hand its root to
 * bind. bind finds each child by ID and builds the holder, so no holder is ever built with a
 * missing child. Instead a missing ID makes bind throw NullPointerException naming that ID.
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

public final class ItemDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView last;

  @NonNull
  public final TextView next;

  private ItemDevicesBinding(@NonNull LinearLayout rootView, @NonNull TextView last,
      @NonNull TextView next) {
    this.rootView = rootView;
    this.last = last;
    this.next = next;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so parent only lends its layout parameters, and it is added
    // by hand when asked. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDevicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.last;
      TextView last = (TextView) DialogFactory.findView(rootView, id);
      if (last == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = (TextView) DialogFactory.findView(rootView, id);
      if (next == null) {
        break missingId;
      }

      return new ItemDevicesBinding((LinearLayout) rootView, last, next);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

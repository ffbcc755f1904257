/*
 * Binds item_switch, a LinearLayout root holding a TextView and an android.widget.Switch. inflate
 * forwards the root to bind, which requires both IDs before it builds the binding.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text;

  /**
   * Stored as the framework Switch class, so the button_switch view in this layout must be a
   * Switch. The same ID is cast to TextView in ItemSimpleControlBinding; each binding casts it to
   * its own type.
   */
  @NonNull
  public final Switch buttonSwitch;

  private ItemSwitchBinding(@NonNull LinearLayout rootView, @NonNull TextView text, @NonNull Switch buttonSwitch) {
    this.rootView = rootView;
    this.text = text;
    this.buttonSwitch = buttonSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchBinding bind(@NonNull View rootView) {
    int id;
    // text is looked up before button_switch, so a layout missing both reports text in the
    // exception message.
    missingId: {
      id = R.id.text;
      TextView text = (TextView) DialogFactory.findView(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.button_switch;
      Switch buttonSwitch = (Switch) DialogFactory.findView(rootView, id);
      if (buttonSwitch == null) {
        break missingId;
      }

      return new ItemSwitchBinding((LinearLayout) rootView, text, buttonSwitch);
    }
    // getResourceName converts the numeric ID kept in id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the item_multi_confirm_alert layout, a LinearLayout root holding four
 * TextView fields named cancel, content, ok and text. inflate creates the view tree and passes its
 * root to bind, which looks the four up in that order and builds the binding only when all are
 * present.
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

public final class ItemMultiConfirmAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView ok;

  @NonNull
  public final TextView text;

  /**
   * Private, so bind is the only caller and has null-checked all four TextView arguments.
   */
  private ItemMultiConfirmAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel, @NonNull TextView content, @NonNull TextView ok, @NonNull TextView text) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.content = content;
    this.ok = ok;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching, so the root's XML layout parameters are not turned into
   * LayoutParams.
   */
  @NonNull
  public static ItemMultiConfirmAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultiConfirmAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a supplied parent only shapes LayoutParams, and a true
    // attachToParent with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.item_multi_confirm_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultiConfirmAlertBinding bind(@NonNull View rootView) {
    // Kept outside the labelled block so a break leaves the id of the lookup that found nothing.
    int id;
    missingId: {
      id = R.id.cancel;
      // A view with this id that is not a TextView throws ClassCastException here rather than
      // being reported as missing.
      TextView cancel = (TextView) DialogFactory.findView(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = (TextView) DialogFactory.findView(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ok;
      TextView ok = (TextView) DialogFactory.findView(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = (TextView) DialogFactory.findView(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ItemMultiConfirmAlertBinding((LinearLayout) rootView, cancel, content, ok, text);
    }
    // Example: if cancel is found but content is not, id holds content's id, so the message names
    // content whether or not ok and text exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the item_multi_slave_item layout: a LinearLayout root holding a mainScrim
 * view, two TextView fields, a thumb ImageView and its thumbFrame FrameLayout. inflate creates the
 * view tree and passes its root to bind, which looks up the five children in a fixed order. The
 * binding is built only when all five are present, and the first missing id is named in a
 * NullPointerException.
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

public final class ItemMultiSlaveItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so the layout may use any view class for main_scrim without a cast
   * failing in bind.
   */
  @NonNull
  public final View mainScrim;

  @NonNull
  public final TextView placeholder;

  @NonNull
  public final TextView slaveName;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final FrameLayout thumbFrame;

  /**
   * Private, so bind is the only caller and has checked every argument for null.
   */
  private ItemMultiSlaveItemBinding(@NonNull LinearLayout rootView, @NonNull View mainScrim, @NonNull TextView placeholder, @NonNull TextView slaveName, @NonNull ImageView thumb, @NonNull FrameLayout thumbFrame) {
    this.rootView = rootView;
    this.mainScrim = mainScrim;
    this.placeholder = placeholder;
    this.slaveName = slaveName;
    this.thumb = thumb;
    this.thumbFrame = thumbFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, which leaves the root without
   * parent-derived LayoutParams.
   */
  @NonNull
  public static ItemMultiSlaveItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultiSlaveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a supplied parent only shapes LayoutParams, and a true
    // attachToParent with a null parent fails at the addView below.
    View root = inflater.inflate(R.layout.item_multi_slave_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultiSlaveItemBinding bind(@NonNull View rootView) {
    // id is declared before the labelled block so its value at a break identifies the lookup that
    // found nothing.
    int id;
    missingId: {
      id = R.id.main_scrim;
      // No cast here, so only absence can fail this step, unlike the typed lookups that follow.
      View mainScrim = DialogFactory.findView(rootView, id);
      if (mainScrim == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = (TextView) DialogFactory.findView(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.slave_name;
      TextView slaveName = (TextView) DialogFactory.findView(rootView, id);
      if (slaveName == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumb = (ImageView) DialogFactory.findView(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.thumb_frame;
      FrameLayout thumbFrame = (FrameLayout) DialogFactory.findView(rootView, id);
      if (thumbFrame == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root class throws ClassCastException here.
      return new ItemMultiSlaveItemBinding((LinearLayout) rootView, mainScrim, placeholder, slaveName, thumb, thumbFrame);
    }
    // Example: if thumb is absent but thumb_frame is present, the walk stops at thumb and id holds
    // its id, so thumb_frame is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

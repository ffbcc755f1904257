/*
 * inflate creates the item_upload_alert view tree and passes its root to bind. bind requires the
 * donot_notice CheckBox and the ok TextView and throws a NullPointerException naming whichever ID
 * it fails on first.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

/**
 * Holds the views of item_upload_alert: the donot_notice check box and the ok button.
 */
public final class ItemUploadAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A CheckBox, so callers can read its checked state through isChecked.
   */
  @NonNull
  public final CheckBox donotNotice;

  @NonNull
  public final TextView ok;

  private ItemUploadAlertBinding(@NonNull LinearLayout rootView, @NonNull CheckBox donotNotice,
      @NonNull TextView ok) {
    this.rootView = rootView;
    this.donotNotice = donotNotice;
    this.ok = ok;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUploadAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when a parent is given, so the parent only shapes layout
    // params and the addView below does the attaching. This means a null parent needs
    // attachToParent false.
    View root = inflater.inflate(R.layout.item_upload_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.donot_notice;
      CheckBox donotNotice = (CheckBox) DialogFactory.findView(rootView, id);
      if (donotNotice == null) {
        break missingId;
      }

      id = R.id.ok;
      TextView ok = (TextView) DialogFactory.findView(rootView, id);
      if (ok == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; a different root class throws ClassCastException
      // instead of the missing-ID exception.
      return new ItemUploadAlertBinding((LinearLayout) rootView, donotNotice, ok);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

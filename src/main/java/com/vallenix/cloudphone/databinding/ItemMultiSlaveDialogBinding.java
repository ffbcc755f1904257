/*
 * Gives typed access to the item_multi_slave_dialog layout: a LinearLayout root holding a
 * bigPreview ImageView, three TextView buttons, two Switch widgets and a title TextView. inflate
 * creates the view tree and hands the root to bind, which can also be called on an existing root.
 * bind looks up the seven children in a fixed order and builds an instance only when all are
 * found. It throws a NullPointerException naming the first missing id and a ClassCastException
 * when a found view has the wrong class.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemMultiSlaveDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bigPreview;

  @NonNull
  public final TextView btnCorrect;

  @NonNull
  public final TextView btnRemove;

  @NonNull
  public final TextView btnSingleControl;

  /**
   * Typed as a Switch, so callers read and change its checked state and listen for toggles instead
   * of clicks.
   */
  @NonNull
  public final Switch switchCommand;

  @NonNull
  public final Switch switchVideo;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind after each of the seven views has been found.
   */
  private ItemMultiSlaveDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView bigPreview, @NonNull TextView btnCorrect, @NonNull TextView btnRemove, @NonNull TextView btnSingleControl, @NonNull Switch switchCommand, @NonNull Switch switchVideo, @NonNull TextView title) {
    this.rootView = rootView;
    this.bigPreview = bigPreview;
    this.btnCorrect = btnCorrect;
    this.btnRemove = btnRemove;
    this.btnSingleControl = btnSingleControl;
    this.switchCommand = switchCommand;
    this.switchVideo = switchVideo;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no parent-derived LayoutParams.
   */
  @NonNull
  public static ItemMultiSlaveDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultiSlaveDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; a given parent only supplies LayoutParams for the
    // root, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.item_multi_slave_dialog, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultiSlaveDialogBinding bind(@NonNull View rootView) {
    // id lives outside the labelled block so the failing id is still set after a break and can be
    // resolved to a resource name.
    int id;
    missingId: {
      id = R.id.big_preview;
      ImageView bigPreview = (ImageView) DialogFactory.findView(rootView, id);
      if (bigPreview == null) {
        break missingId;
      }

      id = R.id.btn_correct;
      TextView btnCorrect = (TextView) DialogFactory.findView(rootView, id);
      if (btnCorrect == null) {
        break missingId;
      }

      id = R.id.btn_remove;
      TextView btnRemove = (TextView) DialogFactory.findView(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.btn_single_control;
      TextView btnSingleControl = (TextView) DialogFactory.findView(rootView, id);
      if (btnSingleControl == null) {
        break missingId;
      }

      id = R.id.switch_command;
      // A view with this id of any class other than Switch fails the cast before the null check
      // runs.
      Switch switchCommand = (Switch) DialogFactory.findView(rootView, id);
      if (switchCommand == null) {
        break missingId;
      }

      id = R.id.switch_video;
      Switch switchVideo = (Switch) DialogFactory.findView(rootView, id);
      if (switchVideo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) DialogFactory.findView(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException after all
      // seven lookups succeed.
      return new ItemMultiSlaveDialogBinding((LinearLayout) rootView, bigPreview, btnCorrect, btnRemove, btnSingleControl, switchCommand, switchVideo, title);
    }
    // Example: if big_preview and btn_correct are present but btn_remove is missing, id holds
    // btn_remove's id, so the message names btn_remove and none of the later views.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

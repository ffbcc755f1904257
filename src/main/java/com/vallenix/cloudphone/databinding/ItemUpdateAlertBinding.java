/*
 * Binds item_update_alert: the version and updateNote TextViews, an AButton ok, a help TextView
 * and a ProgressBar under progress_bar. inflate hands the new root to bind, which fetches the five
 * in that order. bind throws a NullPointerException naming the first missing ID, and the root must
 * be a LinearLayout.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import top.saymzx.aui.AButton;
import ui.DialogFactory;

public final class ItemUpdateAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView version;

  @NonNull
  public final TextView updateNote;

  /**
   * Cast to AButton, so the ok view in this layout must be that type; other bindings in this
   * package cast their ok to Button or TextView.
   */
  @NonNull
  public final AButton ok;

  @NonNull
  public final TextView help;

  @NonNull
  public final ProgressBar progressBar;

  private ItemUpdateAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView version,
      @NonNull TextView updateNote, @NonNull AButton ok, @NonNull TextView help,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.version = version;
    this.updateNote = updateNote;
    this.ok = ok;
    this.help = help;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpdateAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls parent.addView after inflation, so it requires a non-null parent.
   * With false, the root comes back detached, and the caller may add it later.
   */
  @NonNull
  public static ItemUpdateAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_update_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpdateAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.version;
      TextView version = (TextView) DialogFactory.findView(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.updateNote;
      TextView updateNote = (TextView) DialogFactory.findView(rootView, id);
      if (updateNote == null) {
        break missingId;
      }

      id = R.id.ok;
      AButton ok = (AButton) DialogFactory.findView(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.help;
      TextView help = (TextView) DialogFactory.findView(rootView, id);
      if (help == null) {
        break missingId;
      }

      // progress_bar is checked last, so it is reported only when the four views before it are all
      // present.
      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) DialogFactory.findView(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ItemUpdateAlertBinding((LinearLayout) rootView, version, updateNote, ok, help,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds item_simple_control: info and network text, two Spinners, a GridLayout bar, and four
 * TextViews plus a LinearLayout under button IDs. bind resolves eleven IDs in a fixed order and
 * stops at the first missing one. button_mute is an included item_simple_button, so it is re-bound
 * through ItemSimpleButtonBinding.bind and stored as that binding. Because of this nesting, a
 * failure can come from either level, and the root must be a LinearLayout.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;
import com.vallenix.cloudphone.entity.mTextView;

import ui.DialogFactory;

public final class ItemSimpleControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as mTextView, so the view under info_text must be that class or a subclass; a plain
   * TextView there makes the cast in bind throw.
   */
  @NonNull
  public final mTextView infoText;

  @NonNull
  public final TextView networkText;

  @NonNull
  public final Spinner buttonServer;

  @NonNull
  public final Spinner buttonHd;

  @NonNull
  public final GridLayout buttonBar;

  /**
   * Holds a nested binding, not a View. The included widgets are reached through buttonMute.view,
   * buttonMute.icon and buttonMute.text, and the included root through buttonMute.getRoot().
   */
  @NonNull
  public final ItemSimpleButtonBinding buttonMute;

  @NonNull
  public final TextView buttonMode;

  @NonNull
  public final LinearLayout buttonMore;

  @NonNull
  public final TextView buttonSwitch;

  @NonNull
  public final TextView buttonHome;

  @NonNull
  public final TextView buttonBack;

  private ItemSimpleControlBinding(@NonNull LinearLayout rootView, @NonNull mTextView infoText, @NonNull TextView networkText, @NonNull Spinner buttonServer, @NonNull Spinner buttonHd, @NonNull GridLayout buttonBar, @NonNull ItemSimpleButtonBinding buttonMute, @NonNull TextView buttonMode, @NonNull LinearLayout buttonMore, @NonNull TextView buttonSwitch, @NonNull TextView buttonHome, @NonNull TextView buttonBack) {
    this.rootView = rootView;
    this.infoText = infoText;
    this.networkText = networkText;
    this.buttonServer = buttonServer;
    this.buttonHd = buttonHd;
    this.buttonBar = buttonBar;
    this.buttonMute = buttonMute;
    this.buttonMode = buttonMode;
    this.buttonMore = buttonMore;
    this.buttonSwitch = buttonSwitch;
    this.buttonHome = buttonHome;
    this.buttonBack = buttonBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * As in the other bindings, the parent only supplies layout params during inflation, and
   * attaching is a separate addView call. A null parent therefore requires attachToParent false.
   */
  @NonNull
  public static ItemSimpleControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_simple_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleControlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.info_text;
      mTextView infoText = (mTextView) DialogFactory.findView(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.network_text;
      TextView networkText = (TextView) DialogFactory.findView(rootView, id);
      if (networkText == null) {
        break missingId;
      }

      id = R.id.button_server;
      Spinner buttonServer = (Spinner) DialogFactory.findView(rootView, id);
      if (buttonServer == null) {
        break missingId;
      }

      id = R.id.button_hd;
      Spinner buttonHd = (Spinner) DialogFactory.findView(rootView, id);
      if (buttonHd == null) {
        break missingId;
      }

      id = R.id.button_bar;
      GridLayout buttonBar = (GridLayout) DialogFactory.findView(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.button_mute;
      // Fetched as an untyped View because the nested binding does the typing; a null here breaks
      // out with id set to button_mute.
      View buttonMute = DialogFactory.findView(rootView, id);
      if (buttonMute == null) {
        break missingId;
      }
      // Runs before button_mode and the later IDs are checked. If the included layout lacks view,
      // icon or text, the NullPointerException comes from this nested bind and names that inner ID
      // (for example icon, not button_mute). The remaining outer lookups then never run.
      ItemSimpleButtonBinding binding_buttonMute = ItemSimpleButtonBinding.bind(buttonMute);

      id = R.id.button_mode;
      TextView buttonMode = (TextView) DialogFactory.findView(rootView, id);
      if (buttonMode == null) {
        break missingId;
      }

      id = R.id.button_more;
      LinearLayout buttonMore = (LinearLayout) DialogFactory.findView(rootView, id);
      if (buttonMore == null) {
        break missingId;
      }

      id = R.id.button_switch;
      TextView buttonSwitch = (TextView) DialogFactory.findView(rootView, id);
      if (buttonSwitch == null) {
        break missingId;
      }

      id = R.id.button_home;
      TextView buttonHome = (TextView) DialogFactory.findView(rootView, id);
      if (buttonHome == null) {
        break missingId;
      }

      id = R.id.button_back;
      TextView buttonBack = (TextView) DialogFactory.findView(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      return new ItemSimpleControlBinding((LinearLayout) rootView, infoText, networkText, buttonServer, buttonHd, buttonBar, binding_buttonMute, buttonMode, buttonMore, buttonSwitch, buttonHome, buttonBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

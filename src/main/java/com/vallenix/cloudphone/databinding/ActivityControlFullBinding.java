/*
 * Gives typed access to the views of the activity_control_full layout: the FrameLayout root, a
 * body LinearLayout, the sdkViewParent FrameLayout, a navBar LinearLayout, five TextView buttons
 * and a floatBall ImageView. Both inflate overloads inflate the layout and then hand its root to
 * bind, and callers holding an existing root can call bind directly. bind looks up the nine
 * children by id in a fixed order and builds an instance only when every lookup returns a view.
 * Because all fields are final, a binding keeps the views found at bind time and never refreshes
 * them.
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

public final class ActivityControlFullBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a FrameLayout to satisfy
   * the ViewBinding contract.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final FrameLayout sdkViewParent;

  @NonNull
  public final LinearLayout navBar;

  @NonNull
  public final TextView buttonLast;

  @NonNull
  public final TextView buttonSwitch;

  @NonNull
  public final TextView buttonHome;

  @NonNull
  public final TextView buttonBack;

  @NonNull
  public final TextView buttonNext;

  @NonNull
  public final ImageView floatBall;

  /**
   * Private, so bind is the only way to obtain an instance, and bind passes a view it has already
   * null-checked for every parameter.
   */
  private ActivityControlFullBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout body, @NonNull FrameLayout sdkViewParent, @NonNull LinearLayout navBar, @NonNull TextView buttonLast, @NonNull TextView buttonSwitch, @NonNull TextView buttonHome, @NonNull TextView buttonBack, @NonNull TextView buttonNext, @NonNull ImageView floatBall) {
    this.rootView = rootView;
    this.body = body;
    this.sdkViewParent = sdkViewParent;
    this.navBar = navBar;
    this.buttonLast = buttonLast;
    this.buttonSwitch = buttonSwitch;
    this.buttonHome = buttonHome;
    this.buttonBack = buttonBack;
    this.buttonNext = buttonNext;
    this.floatBall = floatBall;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflated root is not attached and its layout parameters from
   * the XML are not turned into LayoutParams.
   */
  @NonNull
  public static ActivityControlFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityControlFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given; the parent only supplies
    // LayoutParams for the root, and attaching is left to the addView below.
    View root = inflater.inflate(R.layout.activity_control_full, parent, false);
    // Passing true requires a non-null parent, because addView is called on it with no null check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityControlFullBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after any break it still holds the id of the
    // lookup that just failed.
    int id;
    missingId: {
      id = R.id.body;
      LinearLayout body = (LinearLayout) DialogFactory.findView(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.sdk_view_parent;
      FrameLayout sdkViewParent = (FrameLayout) DialogFactory.findView(rootView, id);
      if (sdkViewParent == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      LinearLayout navBar = (LinearLayout) DialogFactory.findView(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.button_last;
      TextView buttonLast = (TextView) DialogFactory.findView(rootView, id);
      if (buttonLast == null) {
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

      id = R.id.button_next;
      TextView buttonNext = (TextView) DialogFactory.findView(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.float_ball;
      ImageView floatBall = (ImageView) DialogFactory.findView(rootView, id);
      if (floatBall == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException here even when all children were found.
      return new ActivityControlFullBinding((FrameLayout) rootView, body, sdkViewParent, navBar, buttonLast, buttonSwitch, buttonHome, buttonBack, buttonNext, floatBall);
    }
    // Example: if body and sdk_view_parent are found but nav_bar is not, the break leaves id equal
    // to nav_bar's id, so the message names nav_bar in package:type/entry form and not any later
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_control_simple layout, whose LinearLayout root
 * holds a title bar with exit, server Spinner and more controls, two plain View fields named
 * infoText and networkText, the sdkViewParent FrameLayout and a navBar LinearLayout with five
 * TextView fields. inflate inflates the layout and passes the root to bind, and bind can also be
 * called on an existing root. bind walks thirteen ids in a fixed order and stops at the first one
 * that resolves to nothing. It then reports that id by its resource name instead of returning a
 * partly filled binding.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ActivityControlSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final TextView buttonExit;

  /**
   * Typed as View and not TextView, so the layout may use any view class for this id without a
   * cast failing in bind.
   */
  @NonNull
  public final View infoText;

  @NonNull
  public final View networkText;

  /**
   * A Spinner and not a TextView, so callers set an adapter and selection listener on it, not text
   * or click handling alone.
   */
  @NonNull
  public final Spinner buttonServer;

  @NonNull
  public final TextView buttonMore;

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

  /**
   * Private, so instances come only from bind, which has checked each argument for null before
   * calling here.
   */
  private ActivityControlSimpleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout titleBar, @NonNull TextView buttonExit, @NonNull View infoText, @NonNull View networkText, @NonNull Spinner buttonServer, @NonNull TextView buttonMore, @NonNull FrameLayout sdkViewParent, @NonNull LinearLayout navBar, @NonNull TextView buttonLast, @NonNull TextView buttonSwitch, @NonNull TextView buttonHome, @NonNull TextView buttonBack, @NonNull TextView buttonNext) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.buttonExit = buttonExit;
    this.infoText = infoText;
    this.networkText = networkText;
    this.buttonServer = buttonServer;
    this.buttonMore = buttonMore;
    this.sdkViewParent = sdkViewParent;
    this.navBar = navBar;
    this.buttonLast = buttonLast;
    this.buttonSwitch = buttonSwitch;
    this.buttonHome = buttonHome;
    this.buttonBack = buttonBack;
    this.buttonNext = buttonNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attaching, which leaves the
   * root without parent-derived LayoutParams.
   */
  @NonNull
  public static ActivityControlSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityControlSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; a non-null parent only shapes the root's
    // LayoutParams, and the addView below does the attaching so bind runs on the same root in both
    // cases.
    View root = inflater.inflate(R.layout.activity_control_simple, parent, false);
    // A true flag with a null parent ends in NullPointerException on addView, so callers must
    // supply a parent whenever they ask for attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityControlSimpleBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; because it lives outside the labelled block, its value
    // at a break is the id that was missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      LinearLayout titleBar = (LinearLayout) DialogFactory.findView(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.button_exit;
      TextView buttonExit = (TextView) DialogFactory.findView(rootView, id);
      if (buttonExit == null) {
        break missingId;
      }

      // No cast follows the lookup, matching the View-typed field, so only absence can fail this
      // step.
      id = R.id.info_text;
      View infoText = DialogFactory.findView(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.network_text;
      View networkText = DialogFactory.findView(rootView, id);
      if (networkText == null) {
        break missingId;
      }

      // A view with this id that is not a Spinner throws ClassCastException at the cast, before
      // the null check runs.
      id = R.id.button_server;
      Spinner buttonServer = (Spinner) DialogFactory.findView(rootView, id);
      if (buttonServer == null) {
        break missingId;
      }

      id = R.id.button_more;
      TextView buttonMore = (TextView) DialogFactory.findView(rootView, id);
      if (buttonMore == null) {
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

      // The root must be a LinearLayout; any other root type fails this cast after all thirteen
      // lookups have passed.
      return new ActivityControlSimpleBinding((LinearLayout) rootView, titleBar, buttonExit, infoText, networkText, buttonServer, buttonMore, sdkViewParent, navBar, buttonLast, buttonSwitch, buttonHome, buttonBack, buttonNext);
    }
    // Example: a root that has title_bar and button_exit but lacks info_text leaves id equal to
    // info_text's id, so the message names info_text even though later views such as nav_bar may
    // be missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * View binding for the control page layout: inflate builds the layout tree, and bind looks up each
 * required child by id, wrapping the three sidebar button includes in their own
 * ItemSidebarButtonBinding. Lookups go through DialogFactory.findView in a fixed order, and the
 * first one that returns null aborts binding with a NullPointerException naming that view's
 * resource. The root itself is cast to LinearLayout, so the layout's top element must be one.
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
import com.vallenix.cloudphone.entity.mTextView;

import ui.DialogFactory;

public final class ActivityControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final mTextView infoText;

  @NonNull
  public final TextView networkText;

  @NonNull
  public final LinearLayout sideBar;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final LinearLayout navBar;

  @NonNull
  public final FrameLayout sdkViewParent;

  @NonNull
  public final Spinner buttonServer;

  @NonNull
  public final Spinner buttonHd;

  @NonNull
  public final ItemSidebarButtonBinding buttonMute;

  @NonNull
  public final ItemSidebarButtonBinding buttonMode;

  @NonNull
  public final ItemSidebarButtonBinding buttonMore;

  @NonNull
  public final TextView buttonSwitch;

  @NonNull
  public final TextView buttonHome;

  @NonNull
  public final TextView buttonBack;

  @NonNull
  public final TextView buttonLast;

  @NonNull
  public final TextView buttonNext;

  /**
   * Private: instances come only from bind, which passes each view only after checking that it is
   * non-null.
   */
  private ActivityControlBinding(@NonNull LinearLayout rootView, @NonNull mTextView infoText, @NonNull TextView networkText, @NonNull LinearLayout sideBar, @NonNull LinearLayout titleBar, @NonNull LinearLayout navBar, @NonNull FrameLayout sdkViewParent, @NonNull Spinner buttonServer, @NonNull Spinner buttonHd, @NonNull ItemSidebarButtonBinding buttonMute, @NonNull ItemSidebarButtonBinding buttonMode, @NonNull ItemSidebarButtonBinding buttonMore, @NonNull TextView buttonSwitch, @NonNull TextView buttonHome, @NonNull TextView buttonBack, @NonNull TextView buttonLast, @NonNull TextView buttonNext) {
    this.rootView = rootView;
    this.infoText = infoText;
    this.networkText = networkText;
    this.sideBar = sideBar;
    this.titleBar = titleBar;
    this.navBar = navBar;
    this.sdkViewParent = sdkViewParent;
    this.buttonServer = buttonServer;
    this.buttonHd = buttonHd;
    this.buttonMute = buttonMute;
    this.buttonMode = buttonMode;
    this.buttonMore = buttonMore;
    this.buttonSwitch = buttonSwitch;
    this.buttonHome = buttonHome;
    this.buttonBack = buttonBack;
    this.buttonLast = buttonLast;
    this.buttonNext = buttonNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the top view handed to bind, which for inflate is the inflated layout root.
    return rootView;
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the view is inflated without a parent's layout params
    // and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the root by hand when asked, because attaching
    // during inflate would return the parent rather than the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_control, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityControlBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the missing view's id,
    // which the code after the block reports.
    missingId: {
      id = R.id.info_text;
      // If the view exists but has another type, the cast throws ClassCastException rather than
      // this method's NullPointerException.
      mTextView infoText = (mTextView) DialogFactory.findView(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.network_text;
      TextView networkText = (TextView) DialogFactory.findView(rootView, id);
      if (networkText == null) {
        break missingId;
      }

      id = R.id.side_bar;
      LinearLayout sideBar = (LinearLayout) DialogFactory.findView(rootView, id);
      if (sideBar == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = (LinearLayout) DialogFactory.findView(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      LinearLayout navBar = (LinearLayout) DialogFactory.findView(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.sdk_view_parent;
      FrameLayout sdkViewParent = (FrameLayout) DialogFactory.findView(rootView, id);
      if (sdkViewParent == null) {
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

      id = R.id.button_mute;
      // Included layouts are fetched as plain views and then bound with their own binding class.
      View buttonMute = DialogFactory.findView(rootView, id);
      if (buttonMute == null) {
        break missingId;
      }
      // bind runs only after the null check, so the nested binding always gets a real view.
      ItemSidebarButtonBinding binding_buttonMute = ItemSidebarButtonBinding.bind(buttonMute);

      id = R.id.button_mode;
      View buttonMode = DialogFactory.findView(rootView, id);
      if (buttonMode == null) {
        break missingId;
      }
      ItemSidebarButtonBinding binding_buttonMode = ItemSidebarButtonBinding.bind(buttonMode);

      id = R.id.button_more;
      View buttonMore = DialogFactory.findView(rootView, id);
      if (buttonMore == null) {
        break missingId;
      }
      ItemSidebarButtonBinding binding_buttonMore = ItemSidebarButtonBinding.bind(buttonMore);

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

      id = R.id.button_last;
      TextView buttonLast = (TextView) DialogFactory.findView(rootView, id);
      if (buttonLast == null) {
        break missingId;
      }

      id = R.id.button_next;
      TextView buttonNext = (TextView) DialogFactory.findView(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded.
      return new ActivityControlBinding((LinearLayout) rootView, infoText, networkText, sideBar, titleBar, navBar, sdkViewParent, buttonServer, buttonHd, binding_buttonMute, binding_buttonMode, binding_buttonMore, buttonSwitch, buttonHome, buttonBack, buttonLast, buttonNext);
    }
    // Turns the id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

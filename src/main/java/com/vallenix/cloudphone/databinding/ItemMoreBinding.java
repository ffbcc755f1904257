/*
 * Gives typed access to the item_more layout: a LinearLayout root, a landscapeRotate LinearLayout,
 * two Spinner fields and five sub-bindings of type ItemSwitchBinding. bind looks up each child by
 * id in a fixed order; for the five included blocks it finds the included root as a plain View,
 * null-checks it and passes it to ItemSwitchBinding.bind. An instance is built only after every
 * lookup and sub-binding has succeeded. A missing id throws a NullPointerException naming it, and
 * anything thrown by ItemSwitchBinding.bind reaches the caller unchanged.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout landscapeRotate;

  @NonNull
  public final Spinner buttonLandscape;

  /**
   * A nested binding, not a view; its own fields reach the included block's children, and the
   * block's root is reached through its getRoot.
   */
  @NonNull
  public final ItemSwitchBinding remoteCliboard;

  @NonNull
  public final ItemSwitchBinding localInput;

  @NonNull
  public final ItemSwitchBinding showNavExButton;

  @NonNull
  public final Spinner buttonNavMode;

  @NonNull
  public final ItemSwitchBinding isAutoRotateOnFull;

  @NonNull
  public final ItemSwitchBinding isShake;

  /**
   * Private, so bind is the only way to get an instance, with every view and nested binding
   * already resolved.
   */
  private ItemMoreBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout landscapeRotate, @NonNull Spinner buttonLandscape, @NonNull ItemSwitchBinding remoteCliboard, @NonNull ItemSwitchBinding localInput, @NonNull ItemSwitchBinding showNavExButton, @NonNull Spinner buttonNavMode, @NonNull ItemSwitchBinding isAutoRotateOnFull, @NonNull ItemSwitchBinding isShake) {
    this.rootView = rootView;
    this.landscapeRotate = landscapeRotate;
    this.buttonLandscape = buttonLandscape;
    this.remoteCliboard = remoteCliboard;
    this.localInput = localInput;
    this.showNavExButton = showNavExButton;
    this.buttonNavMode = buttonNavMode;
    this.isAutoRotateOnFull = isAutoRotateOnFull;
    this.isShake = isShake;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // No attaching by the inflater; the parent only provides LayoutParams, and the addView below
    // attaches, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id keeps the lookup in progress so that a break from any step below leaves the failing id
      // for the message.
      id = R.id.landscape_rotate;
      LinearLayout landscapeRotate = (LinearLayout) DialogFactory.findView(rootView, id);
      if (landscapeRotate == null) {
        break missingId;
      }

      id = R.id.button_landscape;
      Spinner buttonLandscape = (Spinner) DialogFactory.findView(rootView, id);
      if (buttonLandscape == null) {
        break missingId;
      }

      // The included block is found as a plain View because ItemSwitchBinding.bind accepts a View
      // and does its own child lookups inside it.
      id = R.id.remote_cliboard;
      View remoteCliboard = DialogFactory.findView(rootView, id);
      // The null check runs before ItemSwitchBinding.bind, so an absent include is reported under
      // this layout's id instead of failing inside the nested bind.
      if (remoteCliboard == null) {
        break missingId;
      }
      // No try block surrounds this call, so a failure inside ItemSwitchBinding.bind ends this
      // bind without reaching the missing-id message below.
      ItemSwitchBinding binding_remoteCliboard = ItemSwitchBinding.bind(remoteCliboard);

      id = R.id.local_input;
      View localInput = DialogFactory.findView(rootView, id);
      if (localInput == null) {
        break missingId;
      }
      ItemSwitchBinding binding_localInput = ItemSwitchBinding.bind(localInput);

      id = R.id.showNavExButton;
      View showNavExButton = DialogFactory.findView(rootView, id);
      if (showNavExButton == null) {
        break missingId;
      }
      ItemSwitchBinding binding_showNavExButton = ItemSwitchBinding.bind(showNavExButton);

      // A view with this id that is not a Spinner fails the cast with ClassCastException before
      // the null check.
      id = R.id.button_nav_mode;
      Spinner buttonNavMode = (Spinner) DialogFactory.findView(rootView, id);
      if (buttonNavMode == null) {
        break missingId;
      }

      id = R.id.isAutoRotateOnFull;
      View isAutoRotateOnFull = DialogFactory.findView(rootView, id);
      if (isAutoRotateOnFull == null) {
        break missingId;
      }
      ItemSwitchBinding binding_isAutoRotateOnFull = ItemSwitchBinding.bind(isAutoRotateOnFull);

      id = R.id.isShake;
      View isShake = DialogFactory.findView(rootView, id);
      if (isShake == null) {
        break missingId;
      }
      ItemSwitchBinding binding_isShake = ItemSwitchBinding.bind(isShake);

      // The root must be a LinearLayout; another root class throws ClassCastException only after
      // all five nested bindings have been created.
      return new ItemMoreBinding((LinearLayout) rootView, landscapeRotate, buttonLandscape, binding_remoteCliboard, binding_localInput, binding_showNavExButton, buttonNavMode, binding_isAutoRotateOnFull, binding_isShake);
    }
    // Example: with landscape_rotate and button_landscape present but local_input absent, id holds
    // local_input's id, and the remote_cliboard binding built just before is discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

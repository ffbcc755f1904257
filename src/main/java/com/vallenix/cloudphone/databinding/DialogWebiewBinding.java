/*
 * Wraps the dialog_webiew layout, whose FrameLayout root is the only view it exposes. inflate
 * creates the tree and passes the root to bind, which checks it for null and casts it without
 * looking up any children.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class DialogWebiewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private DialogWebiewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebiewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebiewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below, not by the inflater; a true attachToParent with a
    // null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_webiew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebiewBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only validation bind performs, and it names
    // the parameter instead of a resource id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any class other than FrameLayout throws ClassCastException here.
    return new DialogWebiewBinding((FrameLayout) rootView);
  }
}

/*
 * Gives typed access to the activity_main layout, a FrameLayout root holding a body LinearLayout
 * and a WebView. inflate creates the view tree and passes its root to bind, which looks up body
 * and then webview and builds the binding only when both are present. A missing child ends in a
 * NullPointerException naming the first id that was not found.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final WebView webview;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout body,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.body = body;
    this.webview = webview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only supplies LayoutParams, and attaching
    // happens below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.body;
      LinearLayout body = (LinearLayout) DialogFactory.findView(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.webview;
      // A view with this id that is not a WebView throws ClassCastException here instead of being
      // reported as missing.
      WebView webview = (WebView) DialogFactory.findView(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root must be a FrameLayout; a different root class fails this cast after both children
      // were found.
      return new ActivityMainBinding((FrameLayout) rootView, body, webview);
    }
    // Example: if body is present and webview is not, id still holds webview's id after the break,
    // so only webview is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_upload layout to six typed fields, two of them AButton views from the
 * top.saymzx.aui package, plus a FrameLayout root. inflate creates the tree without attaching it,
 * optionally adds it to the parent, and passes the root to bind. bind looks up each id in a fixed
 * order, stops at the first missing one and reports it by resource name in a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

import top.saymzx.aui.AButton;

/**
 * Only bind constructs this class, so every field of an instance points to a view that existed
 * when it was bound.
 */
public final class ActivityUploadBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout body;

  /**
   * Typed as AButton, so the layout must declare this view as that class or the cast in bind
   * fails.
   */
  @NonNull
  public final AButton buttonApp;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final AButton buttonFile;

  @NonNull
  public final TextView titleUploadTask;

  @NonNull
  public final RecyclerView uploadTaskList;

  /**
   * The two AButton parameters sit next to each other apart from buttonBack; the call in bind must
   * keep this order to avoid crossing them.
   */
  private ActivityUploadBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout body,
      @NonNull AButton buttonApp, @NonNull ImageView buttonBack, @NonNull AButton buttonFile,
      @NonNull TextView titleUploadTask, @NonNull RecyclerView uploadTaskList) {
    this.rootView = rootView;
    this.body = body;
    this.buttonApp = buttonApp;
    this.buttonBack = buttonBack;
    this.buttonFile = buttonFile;
    this.titleUploadTask = titleUploadTask;
    this.uploadTaskList = uploadTaskList;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, a null parent causes a NullPointerException at addView.
   */
  @NonNull
  public static ActivityUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; actual attachment is done below, so the tree is
    // added at most once.
    View root = inflater.inflate(R.layout.activity_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view found under the right id but of a different class, such as a plain Button at
   * button_app, throws a ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public static ActivityUploadBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the constructor call, so the code after it runs only when some
    // lookup returned null.
    missingId: {
      id = R.id.body;
      LinearLayout body = (LinearLayout) DialogFactory.findView(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.button_app;
      AButton buttonApp = (AButton) DialogFactory.findView(rootView, id);
      if (buttonApp == null) {
        break missingId;
      }

      id = R.id.button_back;
      ImageView buttonBack = (ImageView) DialogFactory.findView(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_file;
      AButton buttonFile = (AButton) DialogFactory.findView(rootView, id);
      if (buttonFile == null) {
        break missingId;
      }

      id = R.id.title_upload_task;
      TextView titleUploadTask = (TextView) DialogFactory.findView(rootView, id);
      if (titleUploadTask == null) {
        break missingId;
      }

      id = R.id.upload_task_list;
      RecyclerView uploadTaskList = (RecyclerView) DialogFactory.findView(rootView, id);
      if (uploadTaskList == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a FrameLayout.
      return new ActivityUploadBinding((FrameLayout) rootView, body, buttonApp, buttonBack,
          buttonFile, titleUploadTask, uploadTaskList);
    }
    // id holds the value of the last lookup attempted, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

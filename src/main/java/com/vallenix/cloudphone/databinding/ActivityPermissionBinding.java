/*
 * Binds the activity_permission layout: a FrameLayout root plus four LinearLayout views found by
 * id, exposed as final fields. inflate builds the tree and delegates to bind, and bind checks each
 * id in turn, throwing on the first absent one.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

/**
 * Instances come only from bind, so all four view fields are non-null once an object exists.
 */
public final class ActivityPermissionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final LinearLayout cameraPermission;

  @NonNull
  public final LinearLayout microphonePermission;

  @NonNull
  public final LinearLayout storagePermission;

  /**
   * Argument order mirrors the call in bind; the four LinearLayout parameters share a type, so a
   * swap would compile and silently misassign fields.
   */
  private ActivityPermissionBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout body,
      @NonNull LinearLayout cameraPermission, @NonNull LinearLayout microphonePermission,
      @NonNull LinearLayout storagePermission) {
    this.rootView = rootView;
    this.body = body;
    this.cameraPermission = cameraPermission;
    this.microphonePermission = microphonePermission;
    this.storagePermission = storagePermission;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, since addView is called on it directly.
   */
  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only lends its layout params; attachment is then
    // decided by the caller's flag.
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a FrameLayout passes every lookup but fails with a ClassCastException at
   * the cast in the constructor call.
   */
  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this block early and skips the return, so control reaches the exception
    // with id still naming the failed view.
    missingId: {
      id = R.id.body;
      LinearLayout body = (LinearLayout) DialogFactory.findView(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.camera_permission;
      LinearLayout cameraPermission = (LinearLayout) DialogFactory.findView(rootView, id);
      if (cameraPermission == null) {
        break missingId;
      }

      id = R.id.microphone_permission;
      LinearLayout microphonePermission = (LinearLayout) DialogFactory.findView(rootView, id);
      if (microphonePermission == null) {
        break missingId;
      }

      id = R.id.storage_permission;
      LinearLayout storagePermission = (LinearLayout) DialogFactory.findView(rootView, id);
      if (storagePermission == null) {
        break missingId;
      }

      return new ActivityPermissionBinding((FrameLayout) rootView, body, cameraPermission,
          microphonePermission, storagePermission);
    }
    // Turns the numeric id into its resource name so the message says which view is missing, for
    // example one ending in id/camera_permission.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

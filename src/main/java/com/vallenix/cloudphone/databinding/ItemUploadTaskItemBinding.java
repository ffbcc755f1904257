/*
 * Wraps the six child views of one upload-task list row in typed fields, so callers skip repeated
 * lookups. Both inflate overloads end in bind, and an existing row root can also be passed to bind
 * directly. bind builds the holder only when every child id is found. getRoot returns the row root
 * for attaching elsewhere.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemUploadTaskItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView sizeProcess;

  private ItemUploadTaskItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceName, @NonNull TextView errorMessage, @NonNull TextView fileName,
      @NonNull ImageView icon, @NonNull ProgressBar progressBar, @NonNull TextView sizeProcess) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.errorMessage = errorMessage;
    this.fileName = fileName;
    this.icon = icon;
    this.progressBar = progressBar;
    this.sizeProcess = sizeProcess;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUploadTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation, so it is added below only when asked; when
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.item_upload_task_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadTaskItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump past the constructor call. Because id is
    // assigned before each lookup, after the break it still holds the id that was not found, and
    // the exception below can name it.
    missingId: {
      id = R.id.device_name;
      TextView deviceName = (TextView) DialogFactory.findView(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = (TextView) DialogFactory.findView(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = (TextView) DialogFactory.findView(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) DialogFactory.findView(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) DialogFactory.findView(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.size_process;
      TextView sizeProcess = (TextView) DialogFactory.findView(rootView, id);
      if (sizeProcess == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout, so binding a root of any other type throws
      // ClassCastException instead of the missing-view error.
      return new ItemUploadTaskItemBinding((LinearLayout) rootView, deviceName, errorMessage,
          fileName, icon, progressBar, sizeProcess);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows which
    // child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the module_loading layout, a FrameLayout root with one ImageView named loading, into a
 * typed holder. inflate creates the tree and passes it to bind. bind resolves the loading child
 * and either returns the holder with both references or throws a NullPointerException naming the
 * missing ID. getRoot returns the FrameLayout for placing the whole module.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ModuleLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView loading;

  private ModuleLoadingBinding(@NonNull FrameLayout rootView, @NonNull ImageView loading) {
    this.rootView = rootView;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.module_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child. If its lookup returns null, control leaves the block with id
      // still set to R.id.loading.
      id = R.id.loading;
      ImageView loading = (ImageView) DialogFactory.findView(rootView, id);
      if (loading == null) {
        break missingId;
      }

      return new ModuleLoadingBinding((FrameLayout) rootView, loading);
    }
    // Converts the id into its resource name so the exception names the view rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_upload layout, a LinearLayout root holding a RecyclerView listView and an
 * EditText search, into a holder with public final fields. Inflation goes through inflate and then
 * bind. bind requires both children and stops at the first missing one with a NullPointerException
 * carrying its resource name. Callers use listView and search directly once the holder is
 * returned.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final EditText search;

  private ItemUploadBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView listView,
      @NonNull EditText search) {
    this.rootView = rootView;
    this.listView = listView;
    this.search = search;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list_view;
      // list_view is looked up before search. If both are absent, the exception names list_view. A
      // view with this ID that is not a RecyclerView throws ClassCastException at this cast.
      RecyclerView listView = (RecyclerView) DialogFactory.findView(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = (EditText) DialogFactory.findView(rootView, id);
      if (search == null) {
        break missingId;
      }

      // Reached only when both children were found, so the constructor never receives null.
      return new ItemUploadBinding((LinearLayout) rootView, listView, search);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_app_list layout, whose root is a LinearLayout rather than the FrameLayout used by
 * the other bindings, to a CheckBox, a RecyclerView and an EditText. inflate creates the tree and
 * passes its root to bind, which checks each id in order and throws on the first missing view.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

/**
 * getRoot returns LinearLayout here, so code that expects a FrameLayout root from other bindings
 * cannot use this one that way.
 */
public final class ItemAppListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox autoInstall;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final EditText search;

  /**
   * Called only from bind, after all three children have been found.
   */
  private ItemAppListBinding(@NonNull LinearLayout rootView, @NonNull CheckBox autoInstall,
      @NonNull RecyclerView listView, @NonNull EditText search) {
    this.rootView = rootView;
    this.autoInstall = autoInstall;
    this.listView = listView;
    this.search = search;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: a non-null parent whenever attachToParent is true, as addView is called on it.
   */
  @NonNull
  public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the view is added at most once, by the check below.
    View root = inflater.inflate(R.layout.item_app_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up auto_install, list_view and search in that order; the first null result ends the
   * search and its id is reported.
   */
  @NonNull
  public static ItemAppListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.auto_install;
      CheckBox autoInstall = (CheckBox) DialogFactory.findView(rootView, id);
      if (autoInstall == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = (RecyclerView) DialogFactory.findView(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = (EditText) DialogFactory.findView(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root class throws a ClassCastException
      // even though all three lookups succeeded.
      return new ItemAppListBinding((LinearLayout) rootView, autoInstall, listView, search);
    }
    // Converts the id of the failed lookup into its resource name, for example one ending in
    // id/search, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

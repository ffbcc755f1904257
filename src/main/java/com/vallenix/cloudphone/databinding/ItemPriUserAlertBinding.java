/*
 * Binds the item_pri_user_alert layout to typed fields: inflate builds the view tree and hands its
 * root to bind, which looks up the text, pri and user TextViews and the cancel and ok Buttons by
 * ID. All five are required, so a returned binding never holds a null field. The root must be a
 * LinearLayout, or the cast in bind fails.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemPriUserAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView pri;

  @NonNull
  public final TextView user;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button ok;

  private ItemPriUserAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView text,
      @NonNull TextView pri, @NonNull TextView user, @NonNull Button cancel, @NonNull Button ok) {
    this.rootView = rootView;
    this.text = text;
    this.pri = pri;
    this.user = user;
    this.cancel = cancel;
    this.ok = ok;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPriUserAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater with attach set to false, so it only supplies layout
   * params, and the root is then added by hand. Passing attachToParent true therefore needs a
   * non-null parent.
   */
  @NonNull
  public static ItemPriUserAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pri_user_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPriUserAlertBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so a lookup that breaks out leaves the missing ID behind.
    // For example, if R.id.user is absent, the error names user, not text or pri.
    missingId: {
      id = R.id.text;
      TextView text = (TextView) DialogFactory.findView(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.pri;
      TextView pri = (TextView) DialogFactory.findView(rootView, id);
      if (pri == null) {
        break missingId;
      }

      id = R.id.user;
      TextView user = (TextView) DialogFactory.findView(rootView, id);
      if (user == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = (Button) DialogFactory.findView(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = (Button) DialogFactory.findView(rootView, id);
      if (ok == null) {
        break missingId;
      }

      return new ItemPriUserAlertBinding((LinearLayout) rootView, text, pri, user, cancel, ok);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_info_alert layout, a LinearLayout root with TextViews cancel, info and ok and a
 * Space named forMiddle, into one holder. Every entry point funnels into bind, which looks up the
 * four children in turn and stops at the first one that is absent. Because each field is final and
 * set only by the private constructor, the holder's references match the tree passed to bind.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemInfoAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final Space forMiddle;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView ok;

  private ItemInfoAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull Space forMiddle, @NonNull TextView info, @NonNull TextView ok) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.forMiddle = forMiddle;
    this.info = info;
    this.ok = ok;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInfoAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInfoAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_info_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInfoAlertBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order cancel, for_middle, info, ok. If cancel and ok are both absent,
    // only cancel appears in the exception, so fixing one missing ID can reveal another on the
    // next run.
    missingId: {
      id = R.id.cancel;
      TextView cancel = (TextView) DialogFactory.findView(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.for_middle;
      // The Space holds no content, yet it is required like the other children: without a
      // for_middle ID in the layout, bind throws instead of returning a holder.
      Space forMiddle = (Space) DialogFactory.findView(rootView, id);
      if (forMiddle == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = (TextView) DialogFactory.findView(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.ok;
      TextView ok = (TextView) DialogFactory.findView(rootView, id);
      if (ok == null) {
        break missingId;
      }

      return new ItemInfoAlertBinding((LinearLayout) rootView, cancel, forMiddle, info, ok);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the item_clipboard layout: a LinearLayout root holding eight EditText
 * fields text0 to text7, each paired by index with an ImageView button0 to button7. inflate
 * creates the view tree and hands the root to bind, which can also be called on an existing root.
 * bind looks up the sixteen views in pair order, text before button for each index from 0 to 7. It
 * builds an instance only when all sixteen are found; otherwise it throws a NullPointerException
 * naming the first absent id.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphone.R;

import ui.DialogFactory;

public final class ItemClipboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields come in pairs sharing a digit, so code that loops over indexes 0 to 7 has to pick the
   * textN and buttonN fields by name, because there is no array.
   */
  @NonNull
  public final EditText text0;

  @NonNull
  public final ImageView button0;

  @NonNull
  public final EditText text1;

  @NonNull
  public final ImageView button1;

  @NonNull
  public final EditText text2;

  @NonNull
  public final ImageView button2;

  @NonNull
  public final EditText text3;

  @NonNull
  public final ImageView button3;

  @NonNull
  public final EditText text4;

  @NonNull
  public final ImageView button4;

  @NonNull
  public final EditText text5;

  @NonNull
  public final ImageView button5;

  @NonNull
  public final EditText text6;

  @NonNull
  public final ImageView button6;

  @NonNull
  public final EditText text7;

  @NonNull
  public final ImageView button7;

  /**
   * Private, so bind is the only source of instances, and bind null-checks every one of the
   * sixteen child views before calling it.
   */
  private ItemClipboardBinding(@NonNull LinearLayout rootView, @NonNull EditText text0, @NonNull ImageView button0, @NonNull EditText text1, @NonNull ImageView button1, @NonNull EditText text2, @NonNull ImageView button2, @NonNull EditText text3, @NonNull ImageView button3, @NonNull EditText text4, @NonNull ImageView button4, @NonNull EditText text5, @NonNull ImageView button5, @NonNull EditText text6, @NonNull ImageView button6, @NonNull EditText text7, @NonNull ImageView button7) {
    this.rootView = rootView;
    this.text0 = text0;
    this.button0 = button0;
    this.text1 = text1;
    this.button1 = button1;
    this.text2 = text2;
    this.button2 = button2;
    this.text3 = text3;
    this.button3 = button3;
    this.text4 = text4;
    this.button4 = button4;
    this.text5 = text5;
    this.button5 = button5;
    this.text6 = text6;
    this.button6 = button6;
    this.text7 = text7;
    this.button7 = button7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no parent-derived LayoutParams.
   */
  @NonNull
  public static ItemClipboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClipboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the parent, when given, only shapes the root's
    // LayoutParams, and the addView below attaches it.
    View root = inflater.inflate(R.layout.item_clipboard, parent, false);
    // With attachToParent true the parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClipboardBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; it sits outside the labelled block so the failing id
    // survives the break and can be named in the exception.
    int id;
    missingId: {
      // Lookups run text0, button0, text1, button1 and so on, so this order decides which id is
      // reported when several views are missing.
      id = R.id.text0;
      // Each EditText lookup also fails with ClassCastException, not a missing-view error, when
      // the id belongs to a different view class.
      EditText text0 = (EditText) DialogFactory.findView(rootView, id);
      if (text0 == null) {
        break missingId;
      }

      id = R.id.button0;
      ImageView button0 = (ImageView) DialogFactory.findView(rootView, id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.text1;
      EditText text1 = (EditText) DialogFactory.findView(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.button1;
      ImageView button1 = (ImageView) DialogFactory.findView(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.text2;
      EditText text2 = (EditText) DialogFactory.findView(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.button2;
      ImageView button2 = (ImageView) DialogFactory.findView(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.text3;
      EditText text3 = (EditText) DialogFactory.findView(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.button3;
      ImageView button3 = (ImageView) DialogFactory.findView(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.text4;
      EditText text4 = (EditText) DialogFactory.findView(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.button4;
      ImageView button4 = (ImageView) DialogFactory.findView(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.text5;
      EditText text5 = (EditText) DialogFactory.findView(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      id = R.id.button5;
      ImageView button5 = (ImageView) DialogFactory.findView(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.text6;
      EditText text6 = (EditText) DialogFactory.findView(rootView, id);
      if (text6 == null) {
        break missingId;
      }

      id = R.id.button6;
      ImageView button6 = (ImageView) DialogFactory.findView(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.text7;
      EditText text7 = (EditText) DialogFactory.findView(rootView, id);
      if (text7 == null) {
        break missingId;
      }

      id = R.id.button7;
      ImageView button7 = (ImageView) DialogFactory.findView(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      // The root has to be a LinearLayout; any other root class throws ClassCastException here
      // after all sixteen lookups succeed.
      return new ItemClipboardBinding((LinearLayout) rootView, text0, button0, text1, button1, text2, button2, text3, button3, text4, button4, text5, button5, text6, button6, text7, button7);
    }
    // Example: if text3 and button5 are both absent, the walk reaches text3 first, so id holds
    // text3's id and the message names text3 alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

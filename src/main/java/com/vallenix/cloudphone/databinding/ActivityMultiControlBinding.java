/*
 * Holds typed references to the views of the activity_multi_control layout, so callers reach each
 * view through a field instead of looking it up by id again. Control enters through inflate, which
 * builds the view tree and passes its root to bind, or through bind directly when a tree already
 * exists. bind resolves thirty-four views by id in a fixed order and stops at the first one that
 * is absent, turning that id into a resource name for the exception message. The root itself is
 * stored twice, as rootView and as multiRoot, and only bind calls the private constructor.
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

/**
 * Immutable holder: every view field is final and set once in the constructor. An instance is only
 * as current as the tree it was bound to, so rebinding is needed after a new inflate.
 */
public final class ActivityMultiControlBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object as multiRoot, because bind
   * passes the one root view to both parameters.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bindingTip;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final FrameLayout buttonBack;

  @NonNull
  public final FrameLayout buttonHome;

  @NonNull
  public final FrameLayout buttonSwitch;

  @NonNull
  public final FrameLayout dotLeft;

  @NonNull
  public final FrameLayout dotRight;

  @NonNull
  public final FrameLayout fab;

  @NonNull
  public final ImageView fabIcon;

  @NonNull
  public final FrameLayout floatWindow;

  /**
   * A RecyclerView rather than a plain layout, so its contents come from whatever adapter the
   * caller sets; the binding only locates it.
   */
  @NonNull
  public final RecyclerView gridView;

  @NonNull
  public final TextView guideOk;

  @NonNull
  public final FrameLayout guideOverlay;

  @NonNull
  public final FrameLayout handleBar;

  @NonNull
  public final FrameLayout handleCollapse;

  @NonNull
  public final FrameLayout menuGroup;

  @NonNull
  public final ImageView menuIconClipboard;

  @NonNull
  public final ImageView menuIconFloat;

  @NonNull
  public final ImageView menuIconSync;

  @NonNull
  public final FrameLayout menuIconWrapClipboard;

  @NonNull
  public final FrameLayout menuIconWrapFloat;

  @NonNull
  public final FrameLayout menuIconWrapSync;

  @NonNull
  public final LinearLayout menuItemClipboard;

  @NonNull
  public final LinearLayout menuItemFloat;

  @NonNull
  public final LinearLayout menuItemSync;

  @NonNull
  public final TextView menuLabelClipboard;

  @NonNull
  public final TextView menuLabelFloat;

  @NonNull
  public final TextView menuLabelSync;

  /**
   * Typed as plain View because bind does not cast this lookup, so the layout may use any view
   * class for menu_scrim.
   */
  @NonNull
  public final View menuScrim;

  /**
   * Not found by id: bind casts the root view into this field, so it is identical to rootView and
   * getRoot.
   */
  @NonNull
  public final FrameLayout multiRoot;

  @NonNull
  public final ImageView titleBack;

  @NonNull
  public final FrameLayout transitionOverlay;

  @NonNull
  public final ImageView transitionThumb;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final LinearLayout windowCard;

  /**
   * Private, so bind is the only way to obtain an instance and every argument has already been
   * checked for null. The parameter order must match the argument order in bind exactly, since
   * many arguments share a type and a swap would still compile.
   */
  private ActivityMultiControlBinding(@NonNull FrameLayout rootView,
      @NonNull TextView bindingTip, @NonNull LinearLayout body, @NonNull FrameLayout buttonBack,
      @NonNull FrameLayout buttonHome, @NonNull FrameLayout buttonSwitch,
      @NonNull FrameLayout dotLeft, @NonNull FrameLayout dotRight, @NonNull FrameLayout fab,
      @NonNull ImageView fabIcon, @NonNull FrameLayout floatWindow, @NonNull RecyclerView gridView,
      @NonNull TextView guideOk, @NonNull FrameLayout guideOverlay,
      @NonNull FrameLayout handleBar, @NonNull FrameLayout handleCollapse,
      @NonNull FrameLayout menuGroup, @NonNull ImageView menuIconClipboard,
      @NonNull ImageView menuIconFloat, @NonNull ImageView menuIconSync,
      @NonNull FrameLayout menuIconWrapClipboard, @NonNull FrameLayout menuIconWrapFloat,
      @NonNull FrameLayout menuIconWrapSync, @NonNull LinearLayout menuItemClipboard,
      @NonNull LinearLayout menuItemFloat, @NonNull LinearLayout menuItemSync,
      @NonNull TextView menuLabelClipboard, @NonNull TextView menuLabelFloat,
      @NonNull TextView menuLabelSync, @NonNull View menuScrim, @NonNull FrameLayout multiRoot,
      @NonNull ImageView titleBack, @NonNull FrameLayout transitionOverlay,
      @NonNull ImageView transitionThumb, @NonNull FrameLayout videoContainer,
      @NonNull LinearLayout windowCard) {
    this.rootView = rootView;
    this.bindingTip = bindingTip;
    this.body = body;
    this.buttonBack = buttonBack;
    this.buttonHome = buttonHome;
    this.buttonSwitch = buttonSwitch;
    this.dotLeft = dotLeft;
    this.dotRight = dotRight;
    this.fab = fab;
    this.fabIcon = fabIcon;
    this.floatWindow = floatWindow;
    this.gridView = gridView;
    this.guideOk = guideOk;
    this.guideOverlay = guideOverlay;
    this.handleBar = handleBar;
    this.handleCollapse = handleCollapse;
    this.menuGroup = menuGroup;
    this.menuIconClipboard = menuIconClipboard;
    this.menuIconFloat = menuIconFloat;
    this.menuIconSync = menuIconSync;
    this.menuIconWrapClipboard = menuIconWrapClipboard;
    this.menuIconWrapFloat = menuIconWrapFloat;
    this.menuIconWrapSync = menuIconWrapSync;
    this.menuItemClipboard = menuItemClipboard;
    this.menuItemFloat = menuItemFloat;
    this.menuItemSync = menuItemSync;
    this.menuLabelClipboard = menuLabelClipboard;
    this.menuLabelFloat = menuLabelFloat;
    this.menuLabelSync = menuLabelSync;
    this.menuScrim = menuScrim;
    this.multiRoot = multiRoot;
    this.titleBack = titleBack;
    this.transitionOverlay = transitionOverlay;
    this.transitionThumb = transitionThumb;
    this.videoContainer = videoContainer;
    this.windowCard = windowCard;
  }

  /**
   * Returns the top view of the bound tree, typically the one passed to setContentView or added to
   * a parent.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment; the caller must add the returned root
   * to a window or view itself.
   */
  @NonNull
  public static ActivityMultiControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because addView is called
   * on it. With a null parent and false the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityMultiControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when a parent is given, so the parent only
    // supplies layout params here; attaching happens in the next step under the caller's flag.
    View root = inflater.inflate(R.layout.activity_multi_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated tree goes through the same checks as a tree handed to bind directly, so
    // a layout missing any required id fails here with the exception thrown by bind.
    return bind(root);
  }

  /**
   * Each lookup is cast to the field's declared type, so a view present under the right id but of
   * another class fails with a ClassCastException rather than the missing-view message.
   */
  @NonNull
  public static ActivityMultiControlBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, declared outside the labelled block so the code after
    // the block can still read which id failed.
    int id;
    // The labelled block works as a single exit for failures: any break skips the constructor call
    // and falls through to the exception below.
    missingId: {
      id = R.id.binding_tip;
      // DialogFactory.findView is the lookup for every id in this method; a null result is treated
      // as a missing view.
      TextView bindingTip = (TextView) DialogFactory.findView(rootView, id);
      // The checks run in the order written, so if binding_tip and body are both missing, only
      // binding_tip is named in the exception.
      if (bindingTip == null) {
        break missingId;
      }

      id = R.id.body;
      LinearLayout body = (LinearLayout) DialogFactory.findView(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.button_back;
      FrameLayout buttonBack = (FrameLayout) DialogFactory.findView(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_home;
      FrameLayout buttonHome = (FrameLayout) DialogFactory.findView(rootView, id);
      if (buttonHome == null) {
        break missingId;
      }

      id = R.id.button_switch;
      FrameLayout buttonSwitch = (FrameLayout) DialogFactory.findView(rootView, id);
      if (buttonSwitch == null) {
        break missingId;
      }

      id = R.id.dot_left;
      FrameLayout dotLeft = (FrameLayout) DialogFactory.findView(rootView, id);
      if (dotLeft == null) {
        break missingId;
      }

      id = R.id.dot_right;
      FrameLayout dotRight = (FrameLayout) DialogFactory.findView(rootView, id);
      if (dotRight == null) {
        break missingId;
      }

      id = R.id.fab;
      FrameLayout fab = (FrameLayout) DialogFactory.findView(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fab_icon;
      ImageView fabIcon = (ImageView) DialogFactory.findView(rootView, id);
      if (fabIcon == null) {
        break missingId;
      }

      id = R.id.float_window;
      FrameLayout floatWindow = (FrameLayout) DialogFactory.findView(rootView, id);
      if (floatWindow == null) {
        break missingId;
      }

      id = R.id.grid_view;
      RecyclerView gridView = (RecyclerView) DialogFactory.findView(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.guide_ok;
      TextView guideOk = (TextView) DialogFactory.findView(rootView, id);
      if (guideOk == null) {
        break missingId;
      }

      id = R.id.guide_overlay;
      FrameLayout guideOverlay = (FrameLayout) DialogFactory.findView(rootView, id);
      if (guideOverlay == null) {
        break missingId;
      }

      id = R.id.handle_bar;
      FrameLayout handleBar = (FrameLayout) DialogFactory.findView(rootView, id);
      if (handleBar == null) {
        break missingId;
      }

      id = R.id.handle_collapse;
      FrameLayout handleCollapse = (FrameLayout) DialogFactory.findView(rootView, id);
      if (handleCollapse == null) {
        break missingId;
      }

      id = R.id.menu_group;
      FrameLayout menuGroup = (FrameLayout) DialogFactory.findView(rootView, id);
      if (menuGroup == null) {
        break missingId;
      }

      id = R.id.menu_icon_clipboard;
      ImageView menuIconClipboard = (ImageView) DialogFactory.findView(rootView, id);
      if (menuIconClipboard == null) {
        break missingId;
      }

      id = R.id.menu_icon_float;
      ImageView menuIconFloat = (ImageView) DialogFactory.findView(rootView, id);
      if (menuIconFloat == null) {
        break missingId;
      }

      id = R.id.menu_icon_sync;
      ImageView menuIconSync = (ImageView) DialogFactory.findView(rootView, id);
      if (menuIconSync == null) {
        break missingId;
      }

      id = R.id.menu_icon_wrap_clipboard;
      FrameLayout menuIconWrapClipboard = (FrameLayout) DialogFactory.findView(rootView, id);
      if (menuIconWrapClipboard == null) {
        break missingId;
      }

      id = R.id.menu_icon_wrap_float;
      FrameLayout menuIconWrapFloat = (FrameLayout) DialogFactory.findView(rootView, id);
      if (menuIconWrapFloat == null) {
        break missingId;
      }

      id = R.id.menu_icon_wrap_sync;
      FrameLayout menuIconWrapSync = (FrameLayout) DialogFactory.findView(rootView, id);
      if (menuIconWrapSync == null) {
        break missingId;
      }

      id = R.id.menu_item_clipboard;
      LinearLayout menuItemClipboard = (LinearLayout) DialogFactory.findView(rootView, id);
      if (menuItemClipboard == null) {
        break missingId;
      }

      id = R.id.menu_item_float;
      LinearLayout menuItemFloat = (LinearLayout) DialogFactory.findView(rootView, id);
      if (menuItemFloat == null) {
        break missingId;
      }

      id = R.id.menu_item_sync;
      LinearLayout menuItemSync = (LinearLayout) DialogFactory.findView(rootView, id);
      if (menuItemSync == null) {
        break missingId;
      }

      id = R.id.menu_label_clipboard;
      TextView menuLabelClipboard = (TextView) DialogFactory.findView(rootView, id);
      if (menuLabelClipboard == null) {
        break missingId;
      }

      id = R.id.menu_label_float;
      TextView menuLabelFloat = (TextView) DialogFactory.findView(rootView, id);
      if (menuLabelFloat == null) {
        break missingId;
      }

      id = R.id.menu_label_sync;
      TextView menuLabelSync = (TextView) DialogFactory.findView(rootView, id);
      if (menuLabelSync == null) {
        break missingId;
      }

      id = R.id.menu_scrim;
      View menuScrim = DialogFactory.findView(rootView, id);
      if (menuScrim == null) {
        break missingId;
      }

      // The root is cast instead of looked up, so binding a root that is not a FrameLayout throws
      // a ClassCastException at this point even if every id lookup before it succeeded.
      FrameLayout multiRoot = (FrameLayout) rootView;

      id = R.id.title_back;
      ImageView titleBack = (ImageView) DialogFactory.findView(rootView, id);
      if (titleBack == null) {
        break missingId;
      }

      id = R.id.transition_overlay;
      FrameLayout transitionOverlay = (FrameLayout) DialogFactory.findView(rootView, id);
      if (transitionOverlay == null) {
        break missingId;
      }

      id = R.id.transition_thumb;
      ImageView transitionThumb = (ImageView) DialogFactory.findView(rootView, id);
      if (transitionThumb == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = (FrameLayout) DialogFactory.findView(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.window_card;
      LinearLayout windowCard = (LinearLayout) DialogFactory.findView(rootView, id);
      if (windowCard == null) {
        break missingId;
      }

      // Reached only when all thirty-four lookups returned non-null, which is why every field of
      // the new instance can be marked non-null.
      return new ActivityMultiControlBinding((FrameLayout) rootView, bindingTip, body, buttonBack,
          buttonHome, buttonSwitch, dotLeft, dotRight, fab, fabIcon, floatWindow, gridView, guideOk,
          guideOverlay, handleBar, handleCollapse, menuGroup, menuIconClipboard, menuIconFloat,
          menuIconSync, menuIconWrapClipboard, menuIconWrapFloat, menuIconWrapSync,
          menuItemClipboard, menuItemFloat, menuItemSync, menuLabelClipboard, menuLabelFloat,
          menuLabelSync, menuScrim, multiRoot, titleBack, transitionOverlay, transitionThumb,
          videoContainer, windowCard);
    }
    // id still holds the value set just before the failed lookup, so getResourceName reports that
    // view's full resource name. For example, a missing window_card yields a name ending in
    // id/window_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

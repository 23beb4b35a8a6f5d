/*
 * Binds the auto-login bottom sheet layout. The inflate overloads build the view tree, and bind
 * resolves by ID the two option rows with their images and labels, plus the title, the subtext and
 * the done button. bind checks the views in a fixed order and throws at the first absent one, so a
 * returned binding holds every view non-null. Callers reach the views through the public fields
 * and the root through getRoot.
 */
package com.selvalor.ca.scheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvalor.ca.scheduler.R;

public final class FragmentAutoLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind assigns the root FrameLayout to both fields.
   */
  @NonNull
  public final FrameLayout autologinBottomSheet;

  /**
   * Each option has a ConstraintLayout row plus separate ImageView and TextView fields. bind
   * resolves each of them independently from the root, not from within its row.
   */
  @NonNull
  public final ConstraintLayout autologinOff;

  @NonNull
  public final ImageView autologinOffRadioButton;

  @NonNull
  public final TextView autologinOffText;

  @NonNull
  public final ConstraintLayout autologinOn;

  @NonNull
  public final ImageView autologinOnRadioButton;

  @NonNull
  public final TextView autologinOnText;

  @NonNull
  public final TextView autologinSubtext;

  @NonNull
  public final TextView autologinTitle;

  /**
   * Declared as Button, so the view with this ID must be a Button or a subclass. Otherwise the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Button done;

  /**
   * Private, so only bind constructs bindings, and only after every lookup has succeeded.
   */
  private FragmentAutoLoginBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout autologinBottomSheet, @NonNull ConstraintLayout autologinOff,
      @NonNull ImageView autologinOffRadioButton, @NonNull TextView autologinOffText,
      @NonNull ConstraintLayout autologinOn, @NonNull ImageView autologinOnRadioButton,
      @NonNull TextView autologinOnText, @NonNull TextView autologinSubtext,
      @NonNull TextView autologinTitle, @NonNull Button done) {
    this.rootView = rootView;
    this.autologinBottomSheet = autologinBottomSheet;
    this.autologinOff = autologinOff;
    this.autologinOffRadioButton = autologinOffRadioButton;
    this.autologinOffText = autologinOffText;
    this.autologinOn = autologinOn;
    this.autologinOnRadioButton = autologinOnRadioButton;
    this.autologinOnText = autologinOnText;
    this.autologinSubtext = autologinSubtext;
    this.autologinTitle = autologinTitle;
    this.done = done;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutoLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent-derived layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutoLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only borrows parent for layout parameters. Attaching
    // happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_auto_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutoLoginBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, each break jumps past the return to the error path, with id still
    // holding the ID just looked up. The nine lookups run in the order shown.
    missingId: {
      // The cast fails with ClassCastException if the layout root is not a FrameLayout.
      FrameLayout autologinBottomSheet = (FrameLayout) rootView;

      id = R.id.autologin_off;
      ConstraintLayout autologinOff = ViewBindings.findChildViewById(rootView, id);
      if (autologinOff == null) {
        break missingId;
      }

      id = R.id.autologin_off_radio_button;
      ImageView autologinOffRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (autologinOffRadioButton == null) {
        break missingId;
      }

      id = R.id.autologin_off_text;
      TextView autologinOffText = ViewBindings.findChildViewById(rootView, id);
      if (autologinOffText == null) {
        break missingId;
      }

      id = R.id.autologin_on;
      ConstraintLayout autologinOn = ViewBindings.findChildViewById(rootView, id);
      if (autologinOn == null) {
        break missingId;
      }

      id = R.id.autologin_on_radio_button;
      ImageView autologinOnRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (autologinOnRadioButton == null) {
        break missingId;
      }

      id = R.id.autologin_on_text;
      TextView autologinOnText = ViewBindings.findChildViewById(rootView, id);
      if (autologinOnText == null) {
        break missingId;
      }

      id = R.id.autologin_subtext;
      TextView autologinSubtext = ViewBindings.findChildViewById(rootView, id);
      if (autologinSubtext == null) {
        break missingId;
      }

      id = R.id.autologin_title;
      TextView autologinTitle = ViewBindings.findChildViewById(rootView, id);
      if (autologinTitle == null) {
        break missingId;
      }

      id = R.id.done;
      Button done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      return new FragmentAutoLoginBinding((FrameLayout) rootView, autologinBottomSheet,
          autologinOff, autologinOffRadioButton, autologinOffText, autologinOn,
          autologinOnRadioButton, autologinOnText, autologinSubtext, autologinTitle, done);
    }
    // Example: if autologin_off_text and done are both missing, the third lookup breaks first and
    // the message names only autologin_off_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the fragment_use_device_settings layout to final typed fields, so callers
 * reach them without repeated lookups. Both inflate overloads build the view tree and hand its
 * root to bind. bind looks up each required child by ID in a fixed order and calls the private
 * constructor only once all have been found, so a returned binding never holds a null field. The
 * root FrameLayout also serves as autologinBottomSheet, so that field and getRoot return the same
 * object. A missing child ends binding with a NullPointerException that names the first absent ID.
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

public final class FragmentUseDeviceSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView autoDarkTitle;

  /**
   * Not looked up by ID: bind fills it with the root view cast to FrameLayout, so it is the same
   * object as rootView.
   */
  @NonNull
  public final FrameLayout autologinBottomSheet;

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
  public final Button done;

  private FragmentUseDeviceSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView autoDarkTitle, @NonNull FrameLayout autologinBottomSheet,
      @NonNull ConstraintLayout autologinOff, @NonNull ImageView autologinOffRadioButton,
      @NonNull TextView autologinOffText, @NonNull ConstraintLayout autologinOn,
      @NonNull ImageView autologinOnRadioButton, @NonNull TextView autologinOnText,
      @NonNull TextView autologinSubtext, @NonNull Button done) {
    this.rootView = rootView;
    this.autoDarkTitle = autoDarkTitle;
    this.autologinBottomSheet = autologinBottomSheet;
    this.autologinOff = autologinOff;
    this.autologinOffRadioButton = autologinOffRadioButton;
    this.autologinOffText = autologinOffText;
    this.autologinOn = autologinOn;
    this.autologinOnRadioButton = autologinOnRadioButton;
    this.autologinOnText = autologinOnText;
    this.autologinSubtext = autologinSubtext;
    this.done = done;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUseDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root then gets no layout params from a parent and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUseDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent, when given, only supplies layout params.
    // Attaching happens below, and a true attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.fragment_use_device_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUseDeviceSettingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID held in id.
    int id;
    missingId: {
      id = R.id.autoDark_title;
      TextView autoDarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoDarkTitle == null) {
        break missingId;
      }

      // The bottom sheet is the root itself. This cast throws ClassCastException if the layout's
      // root is not a FrameLayout, before any later lookup runs.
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

      id = R.id.done;
      Button done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      // Reached only after all nine lookups have succeeded.
      return new FragmentUseDeviceSettingsBinding((FrameLayout) rootView, autoDarkTitle,
          autologinBottomSheet, autologinOff, autologinOffRadioButton, autologinOffText,
          autologinOn, autologinOnRadioButton, autologinOnText, autologinSubtext, done);
    }
    // getResourceName turns the numeric ID into a full name for the message; with only the button
    // missing it would read like com.selvalor.ca.scheduler:id/done.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

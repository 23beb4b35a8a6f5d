/*
 * Binds the activity_login layout to typed fields: inflate builds the view tree and bind looks up
 * each required child by id. bind checks the ids in a fixed order inside a labelled block. The
 * first lookup that returns null breaks out with id still holding that view's id, and its resource
 * name goes into the thrown NullPointerException. Only when all nine views are found is the
 * binding built, with the root cast to LinearLayout.
 */
package com.selvalor.ca.scheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvalor.ca.scheduler.R;

/**
 * Typed handles to the views of the activity_login layout. Every field is non-null once bind
 * returns.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat autoLoginCheck;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnServer;

  @NonNull
  public final EditText inputId;

  @NonNull
  public final EditText inputPassword;

  @NonNull
  public final ImageButton passwordShowHide;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleBar;

  @NonNull
  public final Toolbar toolbar;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat autoLoginCheck,
      @NonNull Button btnLogin, @NonNull Button btnServer, @NonNull EditText inputId,
      @NonNull EditText inputPassword, @NonNull ImageButton passwordShowHide,
      @NonNull ProgressBar progressBar, @NonNull TextView titleBar, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.autoLoginCheck = autoLoginCheck;
    this.btnLogin = btnLogin;
    this.btnServer = btnServer;
    this.inputId = inputId;
    this.inputPassword = inputPassword;
    this.passwordShowHide = passwordShowHide;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so inflate returns the layout root itself rather than
    // the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // Any null lookup breaks out of this block to the throw below; the block's end is never
    // reached normally, because its last step returns.
    missingId: {
      id = R.id.autoLoginCheck;
      // findChildViewById searches below rootView; null means the layout has no view with this id.
      SwitchCompat autoLoginCheck = ViewBindings.findChildViewById(rootView, id);
      if (autoLoginCheck == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnServer;
      Button btnServer = ViewBindings.findChildViewById(rootView, id);
      if (btnServer == null) {
        break missingId;
      }

      id = R.id.inputId;
      EditText inputId = ViewBindings.findChildViewById(rootView, id);
      if (inputId == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.passwordShowHide;
      ImageButton passwordShowHide = ViewBindings.findChildViewById(rootView, id);
      if (passwordShowHide == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TextView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityLoginBinding((LinearLayout) rootView, autoLoginCheck, btnLogin, btnServer,
          inputId, inputPassword, passwordShowHide, progressBar, titleBar, toolbar);
    }
    // Turns the id into its full resource name, e.g. a name ending in id/autoLoginCheck when that
    // switch is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

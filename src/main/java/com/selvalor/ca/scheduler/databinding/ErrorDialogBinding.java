/*
 * Binds the error dialog layout. inflate builds the view tree and passes it to bind. bind resolves
 * the title, retry, exit and divider views by ID and returns them together, or throws naming the
 * first one that is absent.
 */
package com.selvalor.ca.scheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvalor.ca.scheduler.R;

public final class ErrorDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogExit;

  @NonNull
  public final TextView dialogRetry;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Typed as plain View, so a view of any type with this ID satisfies the lookup.
   */
  @NonNull
  public final View line;

  private ErrorDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dialogExit,
      @NonNull TextView dialogRetry, @NonNull TextView dialogTitle, @NonNull View line) {
    this.rootView = rootView;
    this.dialogExit = dialogExit;
    this.dialogRetry = dialogRetry;
    this.dialogTitle = dialogTitle;
    this.line = line;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters here because attachToRoot is false. When
    // attachToParent is true the root is added to parent explicitly, so parent must be non-null.
    View root = inflater.inflate(R.layout.error_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it names the missing view. Checks
    // stop at the first failure: a layout lacking both dialog_retry and line reports only
    // dialog_retry.
    missingId: {
      id = R.id.dialog_exit;
      TextView dialogExit = ViewBindings.findChildViewById(rootView, id);
      if (dialogExit == null) {
        break missingId;
      }

      id = R.id.dialog_retry;
      TextView dialogRetry = ViewBindings.findChildViewById(rootView, id);
      if (dialogRetry == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ErrorDialogBinding((ConstraintLayout) rootView, dialogExit, dialogRetry,
          dialogTitle, line);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

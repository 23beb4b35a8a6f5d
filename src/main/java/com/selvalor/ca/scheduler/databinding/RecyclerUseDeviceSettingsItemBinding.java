/*
 * Binds one card of the recycler_use_device_settings_item layout (a container with title and
 * status text) to final fields beside its CardView root. inflate makes the card and gives its root
 * to bind, which finds the three children in order and calls the private constructor only when
 * each exists. Otherwise a NullPointerException names the first missing ID.
 */
package com.selvalor.ca.scheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvalor.ca.scheduler.R;

public final class RecyclerUseDeviceSettingsItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout deviceConstraint;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  private RecyclerUseDeviceSettingsItemBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout deviceConstraint, @NonNull TextView status,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.deviceConstraint = deviceConstraint;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerUseDeviceSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the card is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerUseDeviceSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left to addView below, so the parent, when given, only supplies layout params; a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_use_device_settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerUseDeviceSettingsItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID held in id.
    int id;
    missingId: {
      id = R.id.device_constraint;
      ConstraintLayout deviceConstraint = ViewBindings.findChildViewById(rootView, id);
      if (deviceConstraint == null) {
        break missingId;
      }

      // If status is missing, id holds status when the block is left, so the message names it
      // rather than title.
      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached with all three views found; the cast to CardView throws ClassCastException if the
      // root is another type.
      return new RecyclerUseDeviceSettingsItemBinding((CardView) rootView, deviceConstraint, status,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds one card of the recycler_direction_item layout (a container, two images and a title) to
 * final fields beside its CardView root. inflate creates the card and gives the root to bind,
 * which looks up the four children in turn and calls the private constructor only when none is
 * missing. The first missing one is named in a NullPointerException.
 */
package com.selvalor.ca.scheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvalor.ca.scheduler.R;

public final class RecyclerDirectionItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout deviceConstraint;

  /**
   * direction and icon share the ImageView type, so only the ID used in bind decides which view
   * lands in which field.
   */
  @NonNull
  public final ImageView direction;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private RecyclerDirectionItemBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout deviceConstraint, @NonNull ImageView direction,
      @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.deviceConstraint = deviceConstraint;
    this.direction = direction;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerDirectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerDirectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only shapes layout params. Attaching is
    // left to addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_direction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerDirectionItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID held in id.
    int id;
    missingId: {
      id = R.id.device_constraint;
      ConstraintLayout deviceConstraint = ViewBindings.findChildViewById(rootView, id);
      if (deviceConstraint == null) {
        break missingId;
      }

      // If device_constraint is found but direction is not, id now holds direction and that is the
      // name reported.
      id = R.id.direction;
      ImageView direction = ViewBindings.findChildViewById(rootView, id);
      if (direction == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Cast to CardView after all four lookups; a root of another type throws ClassCastException
      // here.
      return new RecyclerDirectionItemBinding((CardView) rootView, deviceConstraint, direction,
          icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

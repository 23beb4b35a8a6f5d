/*
 * Binds one card of the recycler_logout_item layout (a container, an icon and a title) to final
 * fields beside its CardView root. inflate makes the card and passes the root to bind, which needs
 * all three children. It builds the binding only when each is found and otherwise throws a
 * NullPointerException naming the first missing ID.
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

public final class RecyclerLogoutItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout deviceConstraint;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private RecyclerLogoutItemBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout deviceConstraint, @NonNull ImageView icon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.deviceConstraint = deviceConstraint;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerLogoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the card comes back detached, without layout params taken from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerLogoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the parent only provides layout params; addView below attaches on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_logout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerLogoutItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID held in id.
    int id;
    missingId: {
      id = R.id.device_constraint;
      ConstraintLayout deviceConstraint = ViewBindings.findChildViewById(rootView, id);
      if (deviceConstraint == null) {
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

      // Only reached with all three views found; the cast fails with ClassCastException if the
      // root is not a CardView.
      return new RecyclerLogoutItemBinding((CardView) rootView, deviceConstraint, icon, title);
    }
    // With icon missing, say, id holds icon and getResourceName gives its full name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

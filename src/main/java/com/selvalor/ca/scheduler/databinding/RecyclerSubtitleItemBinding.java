/*
 * Binds one card of the recycler_subtitle_item layout (a container with a title and subtitle text)
 * to final fields beside its CardView root. inflate creates the card and sends the root to bind,
 * which looks up the three children in order and builds the binding only when all are found. The
 * first one missing is named in a NullPointerException.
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

public final class RecyclerSubtitleItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout deviceConstraint;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private RecyclerSubtitleItemBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout deviceConstraint, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.deviceConstraint = deviceConstraint;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerSubtitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerSubtitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params at this step. Attaching is done by addView
    // below, which fails for a null parent.
    View root = inflater.inflate(R.layout.recycler_subtitle_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerSubtitleItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID held in id.
    int id;
    missingId: {
      id = R.id.device_constraint;
      ConstraintLayout deviceConstraint = ViewBindings.findChildViewById(rootView, id);
      if (deviceConstraint == null) {
        break missingId;
      }

      // subtitle is checked before title, so with both absent the error names subtitle.
      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The CardView cast runs last, once every lookup has passed, and throws ClassCastException
      // for any other root type.
      return new RecyclerSubtitleItemBinding((CardView) rootView, deviceConstraint, subtitle,
          title);
    }
    // The held ID is turned into its resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

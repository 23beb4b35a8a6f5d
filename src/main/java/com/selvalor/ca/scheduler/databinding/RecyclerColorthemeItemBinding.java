/*
 * Binds one card of the recycler_colortheme_item layout to final fields beside the CardView root:
 * a title, a container, and a dark and a light image, each with its own text. inflate builds the
 * card and passes the root to bind, which finds the six children in a fixed order and builds the
 * binding only when all are present. The first one not found stops the search and is reported by
 * name in a NullPointerException.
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

public final class RecyclerColorthemeItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView darkTheme;

  @NonNull
  public final TextView darkThemeText;

  @NonNull
  public final ConstraintLayout deviceConstraint;

  @NonNull
  public final ImageView lightTheme;

  @NonNull
  public final TextView lightThemeText;

  @NonNull
  public final TextView title;

  private RecyclerColorthemeItemBinding(@NonNull CardView rootView, @NonNull ImageView darkTheme,
      @NonNull TextView darkThemeText, @NonNull ConstraintLayout deviceConstraint,
      @NonNull ImageView lightTheme, @NonNull TextView lightThemeText, @NonNull TextView title) {
    this.rootView = rootView;
    this.darkTheme = darkTheme;
    this.darkThemeText = darkThemeText;
    this.deviceConstraint = deviceConstraint;
    this.lightTheme = lightTheme;
    this.lightThemeText = lightThemeText;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerColorthemeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerColorthemeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; the parent only yields layout params. The addView
    // below, which needs a non-null parent, attaches when asked.
    View root = inflater.inflate(R.layout.recycler_colortheme_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerColorthemeItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID held in id.
    int id;
    missingId: {
      // Order matters for the error: with both lightTheme and title absent, the search stops at
      // lightTheme and the message names it, not title.
      id = R.id.darkTheme;
      ImageView darkTheme = ViewBindings.findChildViewById(rootView, id);
      if (darkTheme == null) {
        break missingId;
      }

      id = R.id.darkThemeText;
      TextView darkThemeText = ViewBindings.findChildViewById(rootView, id);
      if (darkThemeText == null) {
        break missingId;
      }

      id = R.id.device_constraint;
      ConstraintLayout deviceConstraint = ViewBindings.findChildViewById(rootView, id);
      if (deviceConstraint == null) {
        break missingId;
      }

      id = R.id.lightTheme;
      ImageView lightTheme = ViewBindings.findChildViewById(rootView, id);
      if (lightTheme == null) {
        break missingId;
      }

      id = R.id.lightThemeText;
      TextView lightThemeText = ViewBindings.findChildViewById(rootView, id);
      if (lightThemeText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to CardView happens only after all six lookups pass, and throws
      // ClassCastException if the layout root is another type.
      return new RecyclerColorthemeItemBinding((CardView) rootView, darkTheme, darkThemeText,
          deviceConstraint, lightTheme, lightThemeText, title);
    }
    // getResourceName maps the held ID to its full resource name, such as one ending in
    // id/darkThemeText when that text is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the splash layout's views to typed fields. The inflate overloads build the view tree from
 * the layout resource and pass it to bind. bind looks up each required child by ID and either
 * builds an instance holding all of them or throws, naming the first ID it could not find. The
 * constructor is private, so every instance comes from bind and carries non-null views.
 */
package com.selvalor.ca.scheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvalor.ca.scheduler.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ConstraintLayout splashScreen;

  @NonNull
  public final TextView splashText;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight, @NonNull ImageView logo,
      @NonNull ConstraintLayout splashScreen, @NonNull TextView splashText) {
    this.rootView = rootView;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.logo = logo;
    this.splashScreen = splashScreen;
    this.splashText = splashText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent still supplies layout parameters for the root.
    // Attaching is done afterwards by hand, so attachToParent true needs a non-null parent or
    // addView fails.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so breaking out of this block leaves id at the view
    // that was missing. Lookups run in field order and stop at the first absent one.
    missingId: {
      id = R.id.guidelineLeft;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guidelineRight;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The root itself is this view, so no lookup is needed. A root that is not a
      // ConstraintLayout fails here with a ClassCastException.
      ConstraintLayout splashScreen = (ConstraintLayout) rootView;

      id = R.id.splashText;
      TextView splashText = ViewBindings.findChildViewById(rootView, id);
      if (splashText == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, guidelineLeft, guidelineRight,
          logo, splashScreen, splashText);
    }
    // For a missing logo, id is R.id.logo and the message ends with its full resource name,
    // including the package and the id type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

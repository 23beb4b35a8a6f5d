/*
 * Binds the appearance list layout, whose FrameLayout root holds a RecyclerView and a
 * SwipeRefreshLayout. inflate creates the tree and bind resolves both children by ID. bind returns
 * a binding, or throws with the missing view's resource name.
 */
package com.selvalor.ca.scheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvalor.ca.scheduler.R;

public final class FragmentAppearanceRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root to both fields.
   */
  @NonNull
  public final FrameLayout appearanceFragment;

  @NonNull
  public final RecyclerView appearanceRecyclerView;

  @NonNull
  public final SwipeRefreshLayout appearanceSwipeRefresh;

  private FragmentAppearanceRecyclerViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout appearanceFragment, @NonNull RecyclerView appearanceRecyclerView,
      @NonNull SwipeRefreshLayout appearanceSwipeRefresh) {
    this.rootView = rootView;
    this.appearanceFragment = appearanceFragment;
    this.appearanceRecyclerView = appearanceRecyclerView;
    this.appearanceSwipeRefresh = appearanceSwipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppearanceRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent. The root gets no parent-derived layout parameters
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppearanceRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_appearance_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppearanceRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed for the root, but this cast throws ClassCastException if the inflated
      // root is not a FrameLayout.
      FrameLayout appearanceFragment = (FrameLayout) rootView;

      // Setting id before the lookup lets the code after the block report exactly which ID was not
      // found.
      id = R.id.appearanceRecyclerView;
      RecyclerView appearanceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appearanceRecyclerView == null) {
        break missingId;
      }

      id = R.id.appearanceSwipeRefresh;
      SwipeRefreshLayout appearanceSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (appearanceSwipeRefresh == null) {
        break missingId;
      }

      return new FragmentAppearanceRecyclerViewBinding((FrameLayout) rootView, appearanceFragment,
          appearanceRecyclerView, appearanceSwipeRefresh);
    }
    // Reached only by a break. For example, a missing swipe-refresh view makes the message end
    // with the resource name of R.id.appearanceSwipeRefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

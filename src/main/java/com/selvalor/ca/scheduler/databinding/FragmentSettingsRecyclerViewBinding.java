/*
 * Binds the settings list layout: a FrameLayout root containing a RecyclerView and a
 * SwipeRefreshLayout. inflate creates the tree and bind resolves both children by ID. bind returns
 * a binding, or throws NullPointerException with the first missing view's resource name.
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

public final class FragmentSettingsRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final FrameLayout recyclerViewFragment;

  @NonNull
  public final SwipeRefreshLayout settingsSwipeRefresh;

  private FragmentSettingsRecyclerViewBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout recyclerViewFragment,
      @NonNull SwipeRefreshLayout settingsSwipeRefresh) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.recyclerViewFragment = recyclerViewFragment;
    this.settingsSwipeRefresh = settingsSwipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens below by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so the error path can name the view that was missing.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a FrameLayout.
      FrameLayout recyclerViewFragment = (FrameLayout) rootView;

      id = R.id.settingsSwipeRefresh;
      SwipeRefreshLayout settingsSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (settingsSwipeRefresh == null) {
        break missingId;
      }

      return new FragmentSettingsRecyclerViewBinding((FrameLayout) rootView, recyclerView,
          recyclerViewFragment, settingsSwipeRefresh);
    }
    // For example, if settingsSwipeRefresh is missing, the RecyclerView lookup passes and the
    // message names that ID's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

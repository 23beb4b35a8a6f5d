/*
 * Binds the device information list layout: a FrameLayout root with a RecyclerView and a
 * SwipeRefreshLayout. inflate builds the tree and bind looks up both children by ID. bind returns
 * a binding, or throws NullPointerException with the missing view's resource name.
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

public final class FragmentDeviceInformationRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same instance as rootView: bind stores the cast root in both fields.
   */
  @NonNull
  public final FrameLayout deviceInformationFragment;

  @NonNull
  public final RecyclerView deviceInformationRecyclerView;

  @NonNull
  public final SwipeRefreshLayout deviceInformationSwipeRefresh;

  private FragmentDeviceInformationRecyclerViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout deviceInformationFragment,
      @NonNull RecyclerView deviceInformationRecyclerView,
      @NonNull SwipeRefreshLayout deviceInformationSwipeRefresh) {
    this.rootView = rootView;
    this.deviceInformationFragment = deviceInformationFragment;
    this.deviceInformationRecyclerView = deviceInformationRecyclerView;
    this.deviceInformationSwipeRefresh = deviceInformationSwipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceInformationRecyclerViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The root is created detached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceInformationRecyclerViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters. Attachment is done manually below, so
    // attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_device_information_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceInformationRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout deviceInformationFragment = (FrameLayout) rootView;

      // Assigning id before each lookup lets the error path after the block report the ID that
      // failed.
      id = R.id.deviceInformationRecyclerView;
      RecyclerView deviceInformationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceInformationRecyclerView == null) {
        break missingId;
      }

      id = R.id.deviceInformationSwipeRefresh;
      SwipeRefreshLayout deviceInformationSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (deviceInformationSwipeRefresh == null) {
        break missingId;
      }

      return new FragmentDeviceInformationRecyclerViewBinding((FrameLayout) rootView,
          deviceInformationFragment, deviceInformationRecyclerView, deviceInformationSwipeRefresh);
    }
    // For instance, a layout lacking the RecyclerView stops at the first check. The message names
    // R.id.deviceInformationRecyclerView even if the swipe view is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the scheduler settings layout. inflate builds the view tree, and bind resolves a
 * ConstraintLayout, a LinearLayout, a ProgressBar, a SwipeRefreshLayout and a WebView by ID, also
 * storing the FrameLayout root as scheduleControlFragment. The first view that cannot be found
 * aborts binding with a NullPointerException carrying its resource name. Every field of a returned
 * binding is therefore non-null.
 */
package com.selvalor.ca.scheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvalor.ca.scheduler.R;

public final class FragmentSchedulerSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final LinearLayout linearLayoutWebView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Same object as rootView: bind assigns the cast root to both fields.
   */
  @NonNull
  public final FrameLayout scheduleControlFragment;

  @NonNull
  public final WebView webView;

  /**
   * Private, so bind is the only way to obtain an instance.
   */
  private FragmentSchedulerSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull LinearLayout linearLayoutWebView,
      @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull FrameLayout scheduleControlFragment, @NonNull WebView webView) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.linearLayoutWebView = linearLayoutWebView;
    this.progressBar = progressBar;
    this.refreshLayout = refreshLayout;
    this.scheduleControlFragment = scheduleControlFragment;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSchedulerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSchedulerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters. Attaching is done by addView below,
    // which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_scheduler_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSchedulerSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so a break leaves the failing ID for the error message after the
    // block.
    missingId: {
      id = R.id.constraint;
      ConstraintLayout constraint = ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.linearLayout_webView;
      LinearLayout linearLayoutWebView = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutWebView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // Searched among the root's descendants, not the root itself.
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // No lookup is needed, but this cast throws ClassCastException if the root is not a
      // FrameLayout.
      FrameLayout scheduleControlFragment = (FrameLayout) rootView;

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentSchedulerSettingsBinding((FrameLayout) rootView, constraint,
          linearLayoutWebView, progressBar, refreshLayout, scheduleControlFragment, webView);
    }
    // Example: with progressBar absent, the constraint and linearLayout_webView lookups pass, the
    // third breaks, and the message names R.id.progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

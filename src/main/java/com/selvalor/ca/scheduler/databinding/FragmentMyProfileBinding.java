/*
 * Binds the profile screen layout. inflate builds the tree, and bind resolves a ConstraintLayout,
 * a LinearLayout, a ProgressBar, a SwipeRefreshLayout and a WebView by ID, taking the FrameLayout
 * root itself as myProfileFragment. Lookups run in field order, and the first absent view aborts
 * with a NullPointerException naming its resource. A returned binding therefore has every field
 * non-null.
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

public final class FragmentMyProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final LinearLayout linearLayoutWebView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final FrameLayout myProfileFragment;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final WebView webView;

  /**
   * Private: instances exist only through bind, after all five lookups succeed.
   */
  private FragmentMyProfileBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull LinearLayout linearLayoutWebView,
      @NonNull FrameLayout myProfileFragment, @NonNull ProgressBar progressBar,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull WebView webView) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.linearLayoutWebView = linearLayoutWebView;
    this.myProfileFragment = myProfileFragment;
    this.progressBar = progressBar;
    this.refreshLayout = refreshLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent-based layout parameters without
    // adding it. The addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each break exits this block with id set to the lookup that just failed.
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

      // Taken from the root with no lookup. This cast throws ClassCastException if the root is not
      // a FrameLayout.
      FrameLayout myProfileFragment = (FrameLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.webView;
      // findChildViewById searches below the root, so the WebView may sit at any depth inside the
      // other containers.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentMyProfileBinding((FrameLayout) rootView, constraint,
          linearLayoutWebView, myProfileFragment, progressBar, refreshLayout, webView);
    }
    // If only webView is missing, the four earlier lookups succeed and the message names the
    // resource for R.id.webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

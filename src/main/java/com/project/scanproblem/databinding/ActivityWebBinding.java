/*
 * Wraps the activity_web layout, exposing its ConstraintLayout root and the WebView with id
 * ActivityWebWebView. inflate creates the view tree from the layout resource and passes the root
 * to bind, which looks up the WebView and builds the binding. bind alone can wrap a tree inflated
 * elsewhere.
 */
package com.project.scanproblem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.scanproblem.R;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView ActivityWebWebView;

  private ActivityWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView ActivityWebWebView) {
    this.rootView = rootView;
    this.ActivityWebWebView = ActivityWebWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, the code following the block reports
      // the exact resource that was missing.
      id = R.id.ActivityWebWebView;
      WebView ActivityWebWebView = ViewBindings.findChildViewById(rootView, id);
      if (ActivityWebWebView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout, so bind
      // only fits trees whose root matches the layout.
      return new ActivityWebBinding((ConstraintLayout) rootView, ActivityWebWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

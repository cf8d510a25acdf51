/*
 * Holds typed references to the views of the activity_main layout: a LinearLayout root and the
 * WebView with id ActivityWebView. You get an instance in one of two ways. inflate builds the
 * layout and then passes the new root to bind. bind can also be called on a view tree that already
 * exists. In both cases bind resolves the child and fails at once if it is absent.
 */
package com.project.scanproblem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.scanproblem.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView ActivityWebView;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull WebView ActivityWebView) {
    this.rootView = rootView;
    this.ActivityWebView = ActivityWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater uses parent only for layout parameters. Attaching
    // happens below, which requires parent to be non-null when attachToParent is true.
    final View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ActivityWebView;
      WebView ActivityWebView = ViewBindings.findChildViewById(rootView, id);
      if (ActivityWebView == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, ActivityWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

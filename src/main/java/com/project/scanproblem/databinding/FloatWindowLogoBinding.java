/*
 * Binds the float_window_logo layout, exposing its LinearLayout root and the ImageView
 * FloatWindowLogoImageView. inflate builds the tree from the resource and passes it to bind. bind
 * resolves the single required ImageView and builds the binding, or throws NullPointerException
 * with the missing view's resource name.
 */
package com.project.scanproblem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.scanproblem.R;

public final class FloatWindowLogoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView FloatWindowLogoImageView;

  private FloatWindowLogoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView FloatWindowLogoImageView) {
    this.rootView = rootView;
    this.FloatWindowLogoImageView = FloatWindowLogoImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatWindowLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatWindowLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root take layout parameters suited to that
    // parent. When attachToParent is true the root is added afterwards by addView, and a null
    // parent there would throw.
    final View root = inflater.inflate(R.layout.float_window_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatWindowLogoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.FloatWindowLogoImageView;
      ImageView FloatWindowLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowLogoImageView == null) {
        break missingId;
      }

      // A ClassCastException results if the root is not a LinearLayout.
      return new FloatWindowLogoBinding((LinearLayout) rootView, FloatWindowLogoImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

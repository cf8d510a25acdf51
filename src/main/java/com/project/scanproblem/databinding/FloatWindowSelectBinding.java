/*
 * Exposes the float_window_select layout as typed fields: a RelativeLayout root, cancel and
 * confirm Buttons, two RadioButtons numbered 2 and 3, a RectSelectView and a LinearLayout called
 * line1. inflate creates the tree and passes its root to bind. bind resolves the six children one
 * by one and either returns a binding in which every field is non-null or throws, naming the first
 * absent id. Callers reach the views through the public final fields and the root through getRoot.
 */
package com.project.scanproblem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.scanproblem.R;
import com.project.scanproblem.View.RectSelectView;

public final class FloatWindowSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button FloatWindowSelectCancelButton;

  @NonNull
  public final Button FloatWindowSelectConfirmButton;

  @NonNull
  public final RadioButton FloatWindowSelectRadioButton2;

  @NonNull
  public final RadioButton FloatWindowSelectRadioButton3;

  /**
   * RectSelectView comes from the project's View package. The lookup is generic and typed by the
   * assignment, so a view of another class with this id would fail with ClassCastException when
   * assigned in bind.
   */
  @NonNull
  public final RectSelectView FloatWindowSelectRectSelectView;

  @NonNull
  public final LinearLayout line1;

  private FloatWindowSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull Button FloatWindowSelectCancelButton,
      @NonNull Button FloatWindowSelectConfirmButton,
      @NonNull RadioButton FloatWindowSelectRadioButton2,
      @NonNull RadioButton FloatWindowSelectRadioButton3,
      @NonNull RectSelectView FloatWindowSelectRectSelectView, @NonNull LinearLayout line1) {
    this.rootView = rootView;
    this.FloatWindowSelectCancelButton = FloatWindowSelectCancelButton;
    this.FloatWindowSelectConfirmButton = FloatWindowSelectConfirmButton;
    this.FloatWindowSelectRadioButton2 = FloatWindowSelectRadioButton2;
    this.FloatWindowSelectRadioButton3 = FloatWindowSelectRadioButton3;
    this.FloatWindowSelectRectSelectView = FloatWindowSelectRectSelectView;
    this.line1 = line1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatWindowSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is created detached and without container-specific
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatWindowSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(R.layout.float_window_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatWindowSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The Buttons are checked first, then the radio buttons, the RectSelectView and line1. This
      // order decides which id the error reports when several are missing.
      id = R.id.FloatWindowSelectCancelButton;
      Button FloatWindowSelectCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowSelectCancelButton == null) {
        break missingId;
      }

      id = R.id.FloatWindowSelectConfirmButton;
      Button FloatWindowSelectConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowSelectConfirmButton == null) {
        break missingId;
      }

      id = R.id.FloatWindowSelectRadioButton2;
      RadioButton FloatWindowSelectRadioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowSelectRadioButton2 == null) {
        break missingId;
      }

      id = R.id.FloatWindowSelectRadioButton3;
      RadioButton FloatWindowSelectRadioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowSelectRadioButton3 == null) {
        break missingId;
      }

      id = R.id.FloatWindowSelectRectSelectView;
      RectSelectView FloatWindowSelectRectSelectView = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowSelectRectSelectView == null) {
        break missingId;
      }

      id = R.id.line1;
      LinearLayout line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which matches the lookup order
      // here. The cast throws ClassCastException if the root is not a RelativeLayout.
      return new FloatWindowSelectBinding((RelativeLayout) rootView, FloatWindowSelectCancelButton,
          FloatWindowSelectConfirmButton, FloatWindowSelectRadioButton2,
          FloatWindowSelectRadioButton3, FloatWindowSelectRectSelectView, line1);
    }
    // Reached only through a break. id then holds the identifier of the lookup that failed, and
    // getResourceName renders it as package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

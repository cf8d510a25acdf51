/*
 * Binds the view_show_answer_item layout: a LinearLayout root holding three TextViews and a nested
 * LinearLayout named linear. The inflate methods create the tree from the layout resource and pass
 * its root to bind, which finds the four children in sequence and builds the binding only when
 * each one exists. The fields are public and final, so holders of a binding read the views
 * directly and cannot replace them.
 */
package com.project.scanproblem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.scanproblem.R;

public final class ViewShowAnswerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView answerShowTextView;

  @NonNull
  public final TextView answerTextView;

  @NonNull
  public final LinearLayout linear;

  @NonNull
  public final TextView titleTextView;

  private ViewShowAnswerItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView answerShowTextView, @NonNull TextView answerTextView,
      @NonNull LinearLayout linear, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.answerShowTextView = answerShowTextView;
    this.answerTextView = answerTextView;
    this.linear = linear;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShowAnswerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShowAnswerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(R.layout.view_show_answer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShowAnswerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order is answerShowTextView, answerTextView, linear, titleTextView. Whichever is first
      // missing in that sequence is the one the error names.
      id = R.id.answerShowTextView;
      TextView answerShowTextView = ViewBindings.findChildViewById(rootView, id);
      if (answerShowTextView == null) {
        break missingId;
      }

      id = R.id.answerTextView;
      TextView answerTextView = ViewBindings.findChildViewById(rootView, id);
      if (answerTextView == null) {
        break missingId;
      }

      id = R.id.linear;
      LinearLayout linear = ViewBindings.findChildViewById(rootView, id);
      if (linear == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a LinearLayout.
      return new ViewShowAnswerItemBinding((LinearLayout) rootView, answerShowTextView,
          answerTextView, linear, titleTextView);
    }
    // For a missing linear, for example, getResourceName yields a name of the form
    // package:id/linear, and the message becomes the fixed prefix plus that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

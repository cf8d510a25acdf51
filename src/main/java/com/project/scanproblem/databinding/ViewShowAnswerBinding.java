/*
 * Gives typed access to the view_show_answer layout: a LinearLayout root with a RecyclerView and a
 * title TextView. inflate, with or without a parent, builds the tree and passes it to bind. bind
 * finds both children, RecyclerView first, and returns the binding or throws NullPointerException
 * naming the absent view.
 */
package com.project.scanproblem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.scanproblem.R;

public final class ViewShowAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView answerRecyclerView;

  @NonNull
  public final TextView titleTextView;

  private ViewShowAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView answerRecyclerView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.answerRecyclerView = answerRecyclerView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShowAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShowAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only. The root is attached by addView
    // below, and only if attachToParent is true.
    final View root = inflater.inflate(R.layout.view_show_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShowAnswerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is kept in the outer variable so that, if the search fails, the code after the
      // labeled block can turn it into a resource name for the error.
      id = R.id.answerRecyclerView;
      RecyclerView answerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (answerRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new ViewShowAnswerBinding((LinearLayout) rootView, answerRecyclerView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

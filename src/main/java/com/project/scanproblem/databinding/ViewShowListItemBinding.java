/*
 * Binds the list-item layout to typed references for its root LinearLayout, an inner LinearLayout
 * and two TextViews. Both inflate overloads inflate the layout, optionally add it to the parent,
 * then pass the root to bind. bind looks each child up by id, in order, and throws on the first
 * one not found.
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

public final class ViewShowListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView answerTextView;

  @NonNull
  public final LinearLayout linear;

  @NonNull
  public final TextView titleTextView;

  private ViewShowListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView answerTextView, @NonNull LinearLayout linear,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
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
  public static ViewShowListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShowListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still applies the parent's layout params, and the view is then
    // added to the parent below only when attachToParent is set.
    View root = inflater.inflate(R.layout.view_show_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShowListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding that view's id, so the return
    // is reached only when all three views were found.
    missingId: {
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

      // The cast expects the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ViewShowListItemBinding((LinearLayout) rootView, answerTextView, linear,
          titleTextView);
    }
    // getResourceName turns the numeric id back into its resource name for a readable error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

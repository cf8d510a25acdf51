/*
 * Binds the float_window_show_answer layout: a LinearLayout root with two ImageViews and an
 * AnswerShowView. inflate builds the tree and passes it to bind. bind looks up the three children
 * and builds the binding when all of them exist; otherwise it throws with the name of the first
 * missing one.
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
import com.project.scanproblem.View.AnswerShowView;

public final class FloatWindowShowAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AnswerShowView answerListView;

  @NonNull
  public final ImageView FloatWindowShowAnswerCleanImageView;

  @NonNull
  public final ImageView FloatWindowShowAnswerImageView;

  /**
   * The constructor takes answerListView last even though its field is declared first. bind passes
   * the values in this parameter order, so both must change together.
   */
  private FloatWindowShowAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView FloatWindowShowAnswerCleanImageView,
      @NonNull ImageView FloatWindowShowAnswerImageView, @NonNull AnswerShowView answerListView) {
    this.rootView = rootView;
    this.FloatWindowShowAnswerCleanImageView = FloatWindowShowAnswerCleanImageView;
    this.FloatWindowShowAnswerImageView = FloatWindowShowAnswerImageView;
    this.answerListView = answerListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatWindowShowAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatWindowShowAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it. The
    // inflater itself is told not to attach.
    final View root = inflater.inflate(R.layout.float_window_show_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatWindowShowAnswerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.FloatWindowShowAnswerCleanImageView;
      ImageView FloatWindowShowAnswerCleanImageView = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowShowAnswerCleanImageView == null) {
        break missingId;
      }

      id = R.id.FloatWindowShowAnswerImageView;
      ImageView FloatWindowShowAnswerImageView = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowShowAnswerImageView == null) {
        break missingId;
      }

      // The AnswerShowView is resolved after both ImageViews, so the error names it only when both
      // of those were found.
      id = R.id.answerListView;
      AnswerShowView answerListView = ViewBindings.findChildViewById(rootView, id);
      if (answerListView == null) {
        break missingId;
      }

      return new FloatWindowShowAnswerBinding((LinearLayout) rootView,
          FloatWindowShowAnswerCleanImageView, FloatWindowShowAnswerImageView, answerListView);
    }
    // If FloatWindowShowAnswerImageView is missing, id holds its identifier here and the message
    // ends with package:id/FloatWindowShowAnswerImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

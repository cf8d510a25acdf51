/*
 * Holds typed references to the float_window_scan_answer layout. Its LinearLayout root contains an
 * AnswerShowView, a ListView, a back TextView, a clean ImageView and three container views
 * numbered module 1 to 3; the first container is a RelativeLayout and the other two are
 * LinearLayouts. inflate builds the tree from the layout and passes it to bind, which checks each
 * required child in turn and builds the binding only when all seven are present. Every public
 * field is final and set once in the private constructor, so a binding keeps the same view
 * references for its whole life.
 */
package com.project.scanproblem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.scanproblem.R;
import com.project.scanproblem.View.AnswerShowView;

public final class FloatWindowScanAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Custom view type from the project's View package; finding it is the last lookup bind performs.
   */
  @NonNull
  public final AnswerShowView answerListView;

  @NonNull
  public final ListView FloatWindowScanAnswerListView;

  @NonNull
  public final TextView FloatWindowScanBackTextView;

  @NonNull
  public final ImageView FloatWindowScanCleanImageView;

  @NonNull
  public final RelativeLayout FloatWindowScanModule1;

  @NonNull
  public final LinearLayout FloatWindowScanModule2;

  @NonNull
  public final LinearLayout FloatWindowScanModule3;

  /**
   * The parameter order differs from the lookup order in bind: answerListView comes second here
   * but is found last. A change to either must keep the call in bind matched by position.
   */
  private FloatWindowScanAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull AnswerShowView answerListView, @NonNull ListView FloatWindowScanAnswerListView,
      @NonNull TextView FloatWindowScanBackTextView,
      @NonNull ImageView FloatWindowScanCleanImageView,
      @NonNull RelativeLayout FloatWindowScanModule1,
      @NonNull LinearLayout FloatWindowScanModule2, @NonNull LinearLayout FloatWindowScanModule3) {
    this.rootView = rootView;
    this.answerListView = answerListView;
    this.FloatWindowScanAnswerListView = FloatWindowScanAnswerListView;
    this.FloatWindowScanBackTextView = FloatWindowScanBackTextView;
    this.FloatWindowScanCleanImageView = FloatWindowScanCleanImageView;
    this.FloatWindowScanModule1 = FloatWindowScanModule1;
    this.FloatWindowScanModule2 = FloatWindowScanModule2;
    this.FloatWindowScanModule3 = FloatWindowScanModule3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatWindowScanAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatWindowScanAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(R.layout.float_window_scan_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatWindowScanAnswerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go in a fixed order, starting with the ListView. Each id is stored before its
      // search, so a break out of the block leaves the failing id behind.
      id = R.id.FloatWindowScanAnswerListView;
      ListView FloatWindowScanAnswerListView = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowScanAnswerListView == null) {
        break missingId;
      }

      id = R.id.FloatWindowScanBackTextView;
      TextView FloatWindowScanBackTextView = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowScanBackTextView == null) {
        break missingId;
      }

      id = R.id.FloatWindowScanCleanImageView;
      ImageView FloatWindowScanCleanImageView = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowScanCleanImageView == null) {
        break missingId;
      }

      id = R.id.FloatWindowScanModule1;
      RelativeLayout FloatWindowScanModule1 = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowScanModule1 == null) {
        break missingId;
      }

      id = R.id.FloatWindowScanModule2;
      LinearLayout FloatWindowScanModule2 = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowScanModule2 == null) {
        break missingId;
      }

      id = R.id.FloatWindowScanModule3;
      LinearLayout FloatWindowScanModule3 = ViewBindings.findChildViewById(rootView, id);
      if (FloatWindowScanModule3 == null) {
        break missingId;
      }

      // Checked last, so if both this view and, for example, FloatWindowScanModule2 were absent,
      // the error would name FloatWindowScanModule2.
      id = R.id.answerListView;
      AnswerShowView answerListView = ViewBindings.findChildViewById(rootView, id);
      if (answerListView == null) {
        break missingId;
      }

      return new FloatWindowScanAnswerBinding((LinearLayout) rootView, answerListView,
          FloatWindowScanAnswerListView, FloatWindowScanBackTextView, FloatWindowScanCleanImageView,
          FloatWindowScanModule1, FloatWindowScanModule2, FloatWindowScanModule3);
    }
    // For a missing back TextView, for example, the message is the fixed prefix followed by a name
    // of the form package:id/FloatWindowScanBackTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

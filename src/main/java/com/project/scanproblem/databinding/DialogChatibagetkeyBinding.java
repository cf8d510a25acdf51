/*
 * Binds the dialog_chatibagetkey layout: a RelativeLayout root with one required WebView,
 * DialogWebWebView. The static inflate overloads build the tree and hand it to bind. bind resolves
 * the WebView and returns the binding, or throws when the child cannot be found.
 */
package com.project.scanproblem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.scanproblem.R;

public final class DialogChatibagetkeyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView DialogWebWebView;

  private DialogChatibagetkeyBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView DialogWebWebView) {
    this.rootView = rootView;
    this.DialogWebWebView = DialogWebWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChatibagetkeyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChatibagetkeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(R.layout.dialog_chatibagetkey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChatibagetkeyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.DialogWebWebView;
      WebView DialogWebWebView = ViewBindings.findChildViewById(rootView, id);
      if (DialogWebWebView == null) {
        break missingId;
      }

      return new DialogChatibagetkeyBinding((RelativeLayout) rootView, DialogWebWebView);
    }
    // getResourceName turns the numeric id into its readable name, of the form
    // package:id/DialogWebWebView here, so the message names the view instead of giving an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

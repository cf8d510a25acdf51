/*
 * Shows a 100x100 logo overlay at (100, 200) that can be dragged around; once setOnClick supplies
 * a listener, a short touch counts as a click.
 */
package com.project.scanproblem.Service.Helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.project.scanproblem.R;

public class ButtonFloatWindow extends FloatWindow {

  private final ImageView imageView;

  public ButtonFloatWindow(Context context) {
    super(context,R.layout.float_window_logo,100,200,100,100);
    this.imageView = view.findViewById(R.id.FloatWindowLogoImageView);
    // The listener starts out null, so the logo can be dragged but taps do nothing yet.
    imageView.setOnTouchListener(new onTouchMove(null));
  }

  public void setOnClick(View.OnClickListener onClick) {
    this.imageView.setOnTouchListener(new onTouchMove(onClick));
  }

}

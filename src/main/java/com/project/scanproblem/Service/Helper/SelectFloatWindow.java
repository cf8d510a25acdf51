package com.project.scanproblem.Service.Helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RadioButton;

import com.project.scanproblem.R;
import com.project.scanproblem.View.RectSelectView;

public class SelectFloatWindow extends FloatWindow {

  private final RectSelectView rectSelectView;
  private final RadioButton radioButton2;
  private final RadioButton radioButton3;

  /**
   * This value is static, so it is shared across instances and read by the OCR thread in
   * ShowAnswerFloatWindow. It defaults to 2, the value radioButton3 sets, and keeps the last
   * checked button's value.
   */
  public static int OcrSelectModelLoad = 2;

  public SelectFloatWindow(Context context) {
    // The window covers the whole screen (-1 by -1) from the origin, so a rectangle can be drawn
    // anywhere.
    super(context,R.layout.float_window_select,0,0,-1,-1);
    rectSelectView = (RectSelectView) view.findViewById(R.id.FloatWindowSelectRectSelectView);
    radioButton2 = (RadioButton) view.findViewById(R.id.FloatWindowSelectRadioButton2);
    radioButton3 = (RadioButton) view.findViewById(R.id.FloatWindowSelectRadioButton3);
    radioButton2.setOnCheckedChangeListener((buttonView, isChecked) -> { if (isChecked) OcrSelectModelLoad = 1; });
    radioButton3.setOnCheckedChangeListener((buttonView, isChecked) -> { if (isChecked) OcrSelectModelLoad = 2; });
  }
  public void setOnButtonClick(View.OnClickListener exitOnClick, View.OnClickListener confirmOnClick) {
    view.findViewById(R.id.FloatWindowSelectCancelButton).setOnClickListener(exitOnClick);
    view.findViewById(R.id.FloatWindowSelectConfirmButton).setOnClickListener(confirmOnClick);
  }
  public Rect getRect() { return this.rectSelectView.getRect(); }

}

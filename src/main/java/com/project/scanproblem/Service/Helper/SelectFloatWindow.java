package com.project.scanproblem.Service.Helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.project.scanproblem.R;
import com.project.scanproblem.Utils.OcrTextHttpHelper;
import com.project.scanproblem.View.RectSelectView;

public class SelectFloatWindow extends FloatWindow {

  private final RectSelectView rectSelectView;
  private final RadioButton radioButton2;
  private final RadioButton radioButton3;

  /**
   * This value is static, so it is shared across instances and read by the OCR thread in
   * ShowAnswerFloatWindow. It defaults to TYPE_YOUDAO, the value radioButton3 sets, and keeps the
   * last checked button's value.
   */
  public static int OcrSelectModelLoad = OcrTextHttpHelper.TYPE_YOUDAO;

  public SelectFloatWindow(Context context) {
    // The window covers the whole screen (MATCH_PARENT both ways) from the origin, so a rectangle
    // can be drawn anywhere.
    super(context,R.layout.float_window_select,0,0,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
    rectSelectView = view.findViewById(R.id.FloatWindowSelectRectSelectView);
    radioButton2 = view.findViewById(R.id.FloatWindowSelectRadioButton2);
    radioButton3 = view.findViewById(R.id.FloatWindowSelectRadioButton3);
    radioButton2.setOnCheckedChangeListener((buttonView, isChecked) -> { if (isChecked) OcrSelectModelLoad = OcrTextHttpHelper.TYPE_SOGOU; });
    radioButton3.setOnCheckedChangeListener((buttonView, isChecked) -> { if (isChecked) OcrSelectModelLoad = OcrTextHttpHelper.TYPE_YOUDAO; });
  }
  public void setOnButtonClick(View.OnClickListener exitOnClick, View.OnClickListener confirmOnClick) {
    view.findViewById(R.id.FloatWindowSelectCancelButton).setOnClickListener(exitOnClick);
    view.findViewById(R.id.FloatWindowSelectConfirmButton).setOnClickListener(confirmOnClick);
  }
  public Rect getRect() { return this.rectSelectView.getRect(); }

}

/*
 * Displays a captured bitmap and runs OCR on it in a new thread, using the OCR type chosen in
 * SelectFloatWindow. A non-blank result is shown with a label prefix and then handed to
 * AnswerShowView.start. A blank result or any exception shows a failure message instead. Updates
 * from the worker thread go through View.post.
 */
package com.project.scanproblem.Service.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.project.scanproblem.R;
import com.project.scanproblem.Utils.OcrTextHttpHelper;
import com.project.scanproblem.View.AnswerShowView;

public class ShowAnswerFloatWindow extends FloatWindow {

  private final ImageView imageView;
  private final ImageView imageViewClean;
  private final AnswerShowView answerListView;

  public ShowAnswerFloatWindow(Context context) {
    super(context,R.layout.float_window_show_answer, 0, 3000, WindowManager.LayoutParams.MATCH_PARENT, 1000);
    this.imageView = view.findViewById(R.id.FloatWindowShowAnswerImageView);
    this.imageViewClean = view.findViewById(R.id.FloatWindowShowAnswerCleanImageView);
    this.answerListView = view.findViewById(R.id.answerListView);
  }

  public void setBitmap(Bitmap bitmap) {
    this.imageView.setImageBitmap(bitmap);
    // The image is shown at once, and recognition runs on a separate thread because the OCR call
    // there is synchronous.
    new Thread(new Run(bitmap)).start();
  }

  public void setTextViewContext(String TextContext) {
    // Posting to the view makes calls from the OCR thread apply on the main thread.
    this.answerListView.post(()->this.answerListView.setTextContext(TextContext));
  }

  public void setCleanClick(View.OnClickListener onClickListener) {
    this.imageViewClean.setOnClickListener(onClickListener);
  }

  class  Run implements Runnable {
    private final Bitmap bitmap;
    public Run(Bitmap bitmap) { this.bitmap = bitmap; }
    @Override
    public void run() {
      // isok starts out false, so a blank text or any exception, including a null text that makes
      // trim() throw, ends in the failure message.
      boolean isok = false;
      try {
        String text;
        // Any value other than TYPE_SOGOU falls back to TYPE_YOUDAO.
        switch (SelectFloatWindow.OcrSelectModelLoad) {
          case OcrTextHttpHelper.TYPE_SOGOU: text =  OcrTextHttpHelper.OCR(this.bitmap, OcrTextHttpHelper.TYPE_SOGOU); break;
          case OcrTextHttpHelper.TYPE_YOUDAO: text =  OcrTextHttpHelper.OCR(this.bitmap, OcrTextHttpHelper.TYPE_YOUDAO);  break;
          default: text =  OcrTextHttpHelper.OCR(this.bitmap, OcrTextHttpHelper.TYPE_YOUDAO);
        }
        if(!text.trim().isEmpty()) {
          setTextViewContext("识别结果：" + text);
          isok = true;
          // start is posted to the main thread, like the label update just before it.
          answerListView.post(()->{ answerListView.start(text); });
        }
      }catch (Exception e) {
        e.printStackTrace();
      }
      if (!isok) {
        setTextViewContext("识别失败");
      }
    }
  }

}

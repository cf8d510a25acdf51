/*
 * Shows an answer overlay with three panels, switched by Model: WAITING shows module1, SELECT
 * shows the question list and ING shows the answer view. setListViewData fills the list and
 * switches to SELECT. Tapping an item passes its tag string to AnswerShowView and starts a query,
 * and the back text view returns to SELECT. The window starts in WAITING.
 */
package com.project.scanproblem.Service.Helper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.project.scanproblem.R;
import com.project.scanproblem.View.AnswerShowView;

import java.util.List;

public class ScanAnswerFloatWindow extends FloatWindow {

  private final ImageView imageViewClean;
  private final ListView listView;
  private final View module1;
  private final View module2;
  private final View module3;

  private final AnswerShowView answerListView;

  public ScanAnswerFloatWindow(Context context) {
    // The window is full width and 1000 px tall, placed at x 0 and y 3000.
    super(context, R.layout.float_window_scan_answer, 0, 3000, WindowManager.LayoutParams.MATCH_PARENT, 1000);
    this.imageViewClean = view.findViewById(R.id.FloatWindowScanCleanImageView);
    this.listView = view.findViewById(R.id.FloatWindowScanAnswerListView);
    this.module1 = view.findViewById(R.id.FloatWindowScanModule1);
    this.module2 = view.findViewById(R.id.FloatWindowScanModule2);
    this.module3 = view.findViewById(R.id.FloatWindowScanModule3);
    this.answerListView = view.findViewById(R.id.answerListView);
    view.findViewById(R.id.FloatWindowScanBackTextView).setOnClickListener((tt)->{setIngModel(Model.SELECT);});
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tag, set in Adapter.getView, holds the full string, while the row text may be
        // ellipsized.
        String question = (String) view.getTag();
        answerListView.setTextContext(question);
        // The answer panel is shown before the query starts, so its output lands in a visible
        // view.
        setIngModel(Model.ING);
        queryTimu(question);
      }
    });
    setIngModel(Model.WAITING);
  }

  public void queryTimu(String timu) {
    answerListView.start(timu);
  }

  /**
   * All three panels are hidden first, so only the chosen one is visible afterwards.
   */
  public void setIngModel(Model model) {
    module1.setVisibility(View.INVISIBLE);
    module2.setVisibility(View.INVISIBLE);
    module3.setVisibility(View.INVISIBLE);
    switch (model) {
      case WAITING:module1.setVisibility(View.VISIBLE);break;
      case SELECT:module2.setVisibility(View.VISIBLE);break;
      case ING:module3.setVisibility(View.VISIBLE);break;
      default:break;
    }
  }

  public void setCleanClick(View.OnClickListener onClickListener) {
    this.imageViewClean.setOnClickListener(onClickListener);
  }

  /**
   * A new adapter replaces the old one on each call, and the window switches back to SELECT.
   */
  public void setListViewData(List<String> list) {
    setIngModel(Model.SELECT);
    this.listView.setAdapter(new Adapter(list));
  }

  public enum Model {
    WAITING,SELECT,ING
  }

  static class Adapter extends BaseAdapter {

    private List<String> data;

    public Adapter(List<String> list) {
      this.data = list;
    }

    @Override public int getCount() { return data.size(); }

    /**
     * This returns the position, not the string; the click handler reads the row's tag instead.
     */
    @Override public Object getItem(int position) { return position; }

    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows are reused: styling is applied only when a new TextView is created, while
      // the tag and text are reset for every position.
      TextView textView = (TextView) convertView;
      if (textView == null) {
        textView = new TextView(parent.getContext());
        textView.setSingleLine(true);
        textView.setTextSize(16.0F);
        textView.setPadding(5, 5, 5, 5);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setEllipsize(TextUtils.TruncateAt.END);
      }
      textView.setTag(data.get(position));
      textView.setText(data.get(position));
      return textView;
    }
  }
}

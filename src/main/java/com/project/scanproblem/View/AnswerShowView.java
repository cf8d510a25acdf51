/*
 * Composite view that inflates a title and a RecyclerView, sends a question through QueryTimu and
 * lists the answers it returns. start clears the shared answerDatas list. Each callback result is
 * then appended, the list is re-sorted by type, and the adapter, which wraps that same list, is
 * refreshed on the UI thread.
 */
package com.project.scanproblem.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.scanproblem.Adapter.AnswerShowAdapter;
import com.project.scanproblem.R;
import com.project.scanproblem.Utils.QueryTimu;
import com.project.scanproblem.pojo.AnswerData;

import java.util.ArrayList;
import java.util.Comparator;

public class AnswerShowView extends LinearLayout {
    private RecyclerView answerRecyclerView;
    private TextView titleTextView;
    private final ArrayList<AnswerData> answerDatas = new ArrayList<>();
    private AnswerShowAdapter answerShowAdapter;

    public AnswerShowView(Context context) {
        super(context);
        init(context);
    }

    public AnswerShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_show_answer, this);
    }

    /**
     * Runs for each child that inflate adds, so the view lookups and an adapter over answerDatas
     * are ready once the constructor returns. start and setTextContext depend on these fields
     * being set by then.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        titleTextView = findViewById(R.id.titleTextView);
        answerRecyclerView = findViewById(R.id.answerRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        answerRecyclerView.setLayoutManager(layoutManager);
        answerShowAdapter = new AnswerShowAdapter(answerDatas);
        answerRecyclerView.setAdapter(answerShowAdapter);
    }

    /**
     * 设置要查找题目的文字
     * @param context 文字
     */
    public void setTextContext(String context) {
        titleTextView.setText("题目:" + context);
    }

    public void start(String keyword) {
        answerDatas.clear();
        answerShowAdapter.notifyDataSetChanged();
        // The callback fires once per answer found; id arrives untyped and is cast to String.
        QueryTimu.query(keyword, (type, title, answer, id) -> {
            AnswerData data = new AnswerData();
            data.setType(type);
            data.setTitle(title);
            data.setAnswer(answer);
            data.setId((String) id);
            answerDatas.add(data);
            // Re-sorting after every insertion keeps the list ascending by type; for example,
            // arriving types 3 then 1 end up as 1, 3.
            answerDatas.sort(new Comparator<AnswerData>() {
                @Override
                public int compare(AnswerData o1, AnswerData o2) {
                    return o1.type - o2.type;
                }
            });
            // post queues the refresh on the view's UI thread, so it works whichever thread the
            // callback runs on.
            answerRecyclerView.post(() -> {
                answerShowAdapter.notifyDataSetChanged();
            });
        });
    }
}

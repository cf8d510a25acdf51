/*
 * Feeds a ListView-style widget from a list of DataItem rows that hold a title and an answer text.
 * getView reuses a passed-in row when there is one and finds its ViewHelper through the view tag.
 * Otherwise it inflates a new row and stores the helper in the tag. Either way, the helper then
 * fills the row from the item at that position.
 */
package com.project.scanproblem.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.scanproblem.R;

import java.util.ArrayList;

public class ShowAnswerAdapter extends BaseAdapter {
    private final ArrayList<DataItem> data;

    public ShowAnswerAdapter(ArrayList<DataItem> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rView = view;
        ViewHelper viewHelper;
        // A null view means there is no row to recycle, so a new row and helper are built.
        if (view == null) {
            viewHelper = new ViewHelper(viewGroup);
            rView = viewHelper.getView();
            // The tag ties the row to its helper, so a recycled row skips inflation and view
            // lookups.
            rView.setTag(viewHelper);
        } else {
            viewHelper = (ViewHelper) view.getTag();
        }
        viewHelper.setData(data.get(i));
        return rView;
    }

    static class ViewHelper {
        private final View view;
        private final TextView answerTextView;
        private final TextView titleTextView;
        private final LinearLayout linearLayout;

        public ViewHelper(ViewGroup parent) {
            this.view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_show_list_item, parent, false);
            this.answerTextView = this.view.findViewById(R.id.answerTextView);
            this.titleTextView = this.view.findViewById(R.id.titleTextView);
            this.linearLayout = this.view.findViewById(R.id.linear);
        }

        public View getView() {
            return this.view;
        }

        public TextView getAnswerTextView() {
            return this.answerTextView;
        }

        public void setData(DataItem item) {
            // Type 1 gets the second background drawable, and the default 0 or any other value
            // gets the plain one; this is the reverse of AnswerShowAdapter, where 0 gets the
            // second drawable.
            if (item.type == 1) {
                linearLayout.setBackground(this.view.getContext().getDrawable(R.drawable.bg_list_item_2));
            } else {
                linearLayout.setBackground(this.view.getContext().getDrawable(R.drawable.bg_list_item));
            }
            if (item.title == null) titleTextView.setVisibility(View.GONE);
            else {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(item.title);
            }
            if (item.answer != null) {
                answerTextView.setText(item.answer);
            } else {
                // Blanking the answer stops a reused row from keeping the last item's text.
                answerTextView.setText("");
            }
        }
    }

    public static class DataItem {
        /**
         * Defaults to 0, which selects the plain background.
         */
        public int type = 0;
        public String title;
        public String answer;
    }
}

/*
 * Shows a RecyclerView list of AnswerData rows, each with an optional title, an answer text and a
 * reveal button that fetches the answer on demand. The adapter reads the shared list by position
 * and hands each item to a Holder. The Holder picks the row background by type and shows the
 * reveal button only for type 2 or higher while the tag is not yet true. Tapping the button sends
 * a Requ through QueryTimu.getAnswer. The callback writes the answer and tag back into the item,
 * so a later rebind shows the answer without the button.
 */
package com.project.scanproblem.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.scanproblem.R;
import com.project.scanproblem.Utils.QueryTimu;
import com.project.scanproblem.pojo.AnswerData;
import com.project.scanproblem.pojo.Appinfo;
import com.project.scanproblem.pojo.Requ;

import java.util.List;

public class AnswerShowAdapter extends RecyclerView.Adapter<AnswerShowAdapter.Holder> {
    /**
     * Kept by reference, not copied; changes to the list reach the screen only after the caller
     * notifies the adapter.
     */
    private final List<AnswerData> dataList;

    public AnswerShowAdapter(List<AnswerData> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder inflates its own row from the parent's context and is reused for many
        // positions.
        return new Holder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holders are recycled, so answerData is replaced on every bind. A click acts on the item bound
     * when it was made, and its reply reaches the row only while that item is still bound.
     */
    static class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleTextView;
        final LinearLayout linearLayout;
        final TextView answerTextView;
        final TextView answerShowTextView;
        /**
         * The item bound now; it is null until the first setData, which is why onClick checks it.
         */
        private AnswerData answerData;

        public Holder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_show_answer_item, parent, false));

            this.titleTextView = itemView.findViewById(R.id.titleTextView);
            this.linearLayout = itemView.findViewById(R.id.linear);
            this.answerTextView = itemView.findViewById(R.id.answerTextView);
            this.answerShowTextView = itemView.findViewById(R.id.answerShowTextView);
            answerShowTextView.setOnClickListener(this);
        }

        public void setData(AnswerData answerData) {
            this.answerData = answerData;
            // Type 0 gets the second background drawable; every other type gets the plain one.
            if (answerData.type == 0) {
                linearLayout.setBackground(itemView.getContext().getDrawable(R.drawable.bg_list_item_2));
            } else {
                linearLayout.setBackground(itemView.getContext().getDrawable(R.drawable.bg_list_item));
            }
            // Example: type 3 with tag false shows the button, type 3 after a successful fetch
            // (tag true) hides it, and type 1 never shows it.
            if (answerData.type >= 2) {
                // A null tag counts as not yet revealed and is stored back as false, so the
                // boolean cast below never unboxes null.
                if (answerData.tag == null) answerData.tag = false;
                if (!(boolean) answerData.tag) {
                    answerShowTextView.setVisibility(View.VISIBLE);
                } else {
                    answerShowTextView.setVisibility(View.GONE);
                }
            } else {
                answerShowTextView.setVisibility(View.GONE);
            }

            if (answerData.title == null) titleTextView.setVisibility(View.GONE);
            else {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(answerData.title);
            }

            // Clearing to an empty string keeps a recycled row from showing the previous item's
            // answer.
            if (answerData.answer != null) answerTextView.setText(answerData.answer);
            else answerTextView.setText("");
        }

        @Override
        public void onClick(View view) {
            // Only items with a title can be fetched; the button stays disabled until a callback
            // runs, which blocks repeat requests.
            if (answerData != null && answerData.title != null) {
                answerShowTextView.setEnabled(false);
                // Captured so the callbacks update the item that was clicked, even if the holder
                // is rebound before the reply.
                AnswerData clicked = answerData;
                Requ requ = new Requ();
                requ.setUserId(Appinfo.userToken);
                requ.setId(answerData.id);
                // The item id goes into both the id and data fields, and the type travels as its
                // decimal string, e.g. 2 becomes "2".
                requ.setData(answerData.id);
                requ.setType(String.valueOf(answerData.type));
                QueryTimu.getAnswer(requ, new QueryTimu.ReCall() {
                    @Override
                    public void successful(String answer) {
                        // The item is updated before posting, so the stored answer and tag survive
                        // even if this row now shows another item.
                        clicked.answer = answer;
                        clicked.tag = true;
                        // Posted through the view so the updates run on the UI thread; the button
                        // is re-enabled in every case, because the recycled row may now belong to
                        // another item.
                        answerTextView.post(() -> {
                            answerShowTextView.setEnabled(true);
                            if (answerData != clicked) return;
                            answerShowTextView.setVisibility(View.GONE);
                            answerTextView.setText(clicked.answer);
                        });
                    }

                    @Override
                    public void error(String msg) {
                        answerTextView.post(() -> {
                            answerShowTextView.setEnabled(true);
                            // The message replaces the answer text only while the clicked item is
                            // still bound; the item's tag stays unset, so the button remains for a
                            // retry.
                            if (answerData == clicked) answerTextView.setText(msg);
                        });
                    }
                });
            }
        }
    }
}

/*
 * Keeps the wrong-question knowledge tree flattened in one list: each entry's level carries its
 * depth, and a point's descendants sit right after it. expand splices the given children in after
 * their parent, and collapse removes the run of deeper entries that follows it, so the open parts
 * appear in tree preorder. The other methods patch counts in place and notify only the changed
 * row; reduceSpreadCounts takes the first entry to be the root. Row taps and the redo button are
 * forwarded to the two listeners, and either may be unset.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.hy.up91.android.edu.view.widget.knowledge.KnowledgeExpandListener;
import com.up591.android.R;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.Spread;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrong-question tree as a flat list: the root first, each open point followed by its
 * children. A row shows the point's title and wrong-question count; tapping it opens or closes the
 * point, its button redoes the point's questions.
 */
public class ErrowQuestionAdapter extends RecyclerView.Adapter<ErrowQuestionAdapter.ViewHolder> {

    private final Context context;
    /**
     * Owned by the adapter: setData copies the caller's list, so expand and collapse can insert
     * and remove without touching it. getData returns this live list itself.
     */
    private List<ErrowQuestionKnowledge> data = new ArrayList<>();
    private KnowledgeExpandListener expandListener;
    private ItemRightButtonClickListener rightButtonClickListener;

    public ErrowQuestionAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ErrowQuestionKnowledge> data) {
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ErrowQuestionKnowledge> getData() {
        return data;
    }

    public boolean hasData() {
        return !data.isEmpty();
    }

    public void setExpandListener(KnowledgeExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setRightButtonClickListener(ItemRightButtonClickListener rightButtonClickListener) {
        this.rightButtonClickListener = rightButtonClickListener;
    }

    /** Shows the children right under the point. */
    public void expand(ErrowQuestionKnowledge knowledge, List<ErrowQuestionKnowledge> children) {
        // The lookup uses the entry's equals, and a point that isn't shown is ignored.
        int position = data.indexOf(knowledge);
        if (position < 0) {
            return;
        }
        knowledge.setExpanded(true);
        // Children go right after the parent and before its siblings, which keeps each subtree
        // contiguous. Calling expand twice on the same point inserts the children twice.
        data.addAll(position + 1, children);
        notifyDataSetChanged();
    }

    /** Hides every row under the point (its children and theirs). */
    public void collapse(ErrowQuestionKnowledge knowledge) {
        int position = data.indexOf(knowledge);
        if (position < 0) {
            return;
        }
        knowledge.setExpanded(false);
        // Removes the following entries while they are deeper than the point, and stops at the
        // first entry of the same or a lower level. Example: with levels [1, 2, 3, 2, 1],
        // collapsing the first entry removes the three deeper rows and keeps the last one. Each
        // removed row is also marked closed, so it shows collapsed when it is added back.
        while (position + 1 < data.size() && data.get(position + 1).getLevel() > knowledge.getLevel()) {
            data.get(position + 1).setExpanded(false);
            data.remove(position + 1);
        }
        notifyDataSetChanged();
    }

    /** Takes the questions no longer wrong off the root's count, by difficulty. */
    public void reduceSpreadCounts(int easyCount, int mediumCount, int hardCount) {
        if (data.isEmpty()) {
            return;
        }
        ErrowQuestionKnowledge root = data.get(0);
        // Spread entries are matched to easy, medium and hard by position. The loop stops at the
        // shorter of the two lists and skips a null spread.
        int[] reduce = {easyCount, mediumCount, hardCount};
        List<Spread> spread = root.getSpread();
        for (int i = 0; spread != null && i < spread.size() && i < reduce.length; i++) {
            spread.get(i).setCount(spread.get(i).getCount() - reduce[i]);
        }
        // The total drops by all three counts even when the spread has fewer entries. Example: a
        // total of 20 with counts 2, 3 and 1 becomes 14.
        root.setTotalCount(root.getTotalCount() - easyCount - mediumCount - hardCount);
        notifyItemChanged(0);
    }

    /** Shows the point's fresh counts in its row. */
    public void refreshKnowledge(ErrowQuestionKnowledge knowledge) {
        int position = data.indexOf(knowledge);
        if (position < 0) {
            return;
        }
        // Updates the shown entry found by equals, which may be a different object from the one
        // passed in, by copying the counts and spread onto it.
        ErrowQuestionKnowledge shown = data.get(position);
        shown.setTotalCount(knowledge.getTotalCount());
        shown.setSpread(knowledge.getSpread());
        notifyItemChanged(position);
    }

    /** The shown point of that catalog id, or null. */
    public ErrowQuestionKnowledge findKnowledge(int catalogId) {
        // Returns the first match in list order.
        for (ErrowQuestionKnowledge knowledge : data) {
            if (knowledge.getCatalogId() == catalogId) {
                return knowledge;
            }
        }
        return null;
    }

    /** What the exercise screen needs to redo the wrong questions of the point. */
    public Bundle buildExerciseParams(ErrowQuestionKnowledge entry) {
        // These keys are what the exercise screen reads, and the question count is the point's
        // current total.
        Bundle params = new Bundle();
        params.putInt("CATALOG_ID", entry.getCatalogId());
        params.putInt("TOP_PARENT_ID", entry.getTopParentId());
        params.putInt("TYPE", entry.getType());
        params.putInt("QUESTION_COUNT", entry.getTotalCount());
        return params;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_errow_question, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final, so the click handlers keep the entry bound to this row rather than a position
        // that expand or collapse may shift.
        final ErrowQuestionKnowledge knowledge = data.get(position);
        holder.title.setText(knowledge.getTitle());
        // Indents the title 24 pixels per level, so a level 2 point starts 48 pixels in.
        holder.title.setPadding(knowledge.getLevel() * 24, 0, 0, 0);
        holder.count.setText(String.valueOf(knowledge.getTotalCount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A level 0 row, the root, never reacts to a tap, and other rows must also be
                // expandable. The listener decides whether to expand or collapse.
                if (expandListener != null && knowledge.getLevel() > 0 && knowledge.isExpandAble()) {
                    expandListener.onKnowledgeClick(knowledge);
                }
            }
        });
        holder.redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonClickListener != null) {
                    rightButtonClickListener.onRightButtonClick(knowledge);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView count;
        final View redo;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_knowledge_title);
            count = (TextView) itemView.findViewById(R.id.tv_knowledge_count);
            redo = itemView.findViewById(R.id.tv_knowledge_redo);
        }
    }
}

/*
 * Shows exam papers in a RecyclerView and routes taps by paper status. Every row shows a title and
 * join count. Status 1 adds an in-progress icon and a tap continues the paper. Status 2 adds the
 * formatted score and a tap shows the result. Status 0 shows neither, and a tap goes to the
 * listener's onPrepare. The adapter owns its list: setPapers replaces the contents, and
 * appendPapers adds to the end with a range-insert notice.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hy.up91.android.edu.view.listener.PaperPrepareListener;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.up91.p18.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

public class PaperListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Paper> papers;
    private PaperPrepareListener listener;

    public PaperListAdapter(Context context) {
        this.context = context;
        // The adapter owns this list; callers' lists are copied in and never kept.
        this.papers = new ArrayList<Paper>();
    }

    public void setListener(PaperPrepareListener listener) {
        this.listener = listener;
    }

    /**
     * clear then addAll copies the elements, so later changes to the passed list do not reach the
     * adapter. A full refresh follows.
     */
    public void setPapers(List<Paper> papers) {
        this.papers.clear();
        this.papers.addAll(papers);
        notifyDataSetChanged();
    }

    /**
     * The start index is taken before adding: 10 rows plus 5 new ones reports an insertion at 10
     * with count 5, so only the new rows bind.
     */
    public void appendPapers(List<Paper> papers) {
        int lastCount = this.papers.size();
        this.papers.addAll(papers);
        notifyItemRangeInserted(lastCount, papers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return (RecyclerView.ViewHolder) createPaperViewHolder(viewGroup, i);
    }

    public ViewHolder createPaperViewHolder(ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.paper_list_item, viewGroup, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ViewHolder) viewHolder, i);
    }

    public void bindViewHolder(ViewHolder viewHolder, int i) {
        final Paper paper = papers.get(i);
        // Both status views are hidden first, because a recycled holder may still show them from
        // an earlier paper.
        viewHolder.tvPaperScore.setVisibility(View.GONE);
        viewHolder.ivPaperDoing.setVisibility(View.GONE);
        viewHolder.title.setText(papers.get(i).getTitle());

        viewHolder.tvJoinCount.setText(String.valueOf(paper.getJoinCount()));

        paper.getPaperId();
        final int status = paper.getPaperStatus();

        // A status outside 0 to 2 shows neither view, and tapping that row does nothing.
        switch (status) {
            case 0:
                break;
            case 1:
                viewHolder.ivPaperDoing.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.tvPaperScore.setVisibility(View.VISIBLE);
                String score = AssistUtil.formatScore(String.valueOf(paper.getUserScore()));
                viewHolder.tvPaperScore.setText(score);
                break;
        }

        // A new listener is set on every bind and captures this row's paper and status, so a
        // recycled holder acts on its current paper. A status-0 tap needs setListener to have been
        // called first.
        viewHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (status) {
                    case 0:
                        listener.onPrepare(paper);
                        break;
                    case 1:
                        ExerciseLauncher.continuePaper(context, paper, ExerciseType.RACE_CONTINUE_QUIT_NORMAL_RESPONSE);
                        break;
                    case 2:
                        ExerciseLauncher.showPaperResult(context, paper);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return papers.size();
    }

    /**
     * The views are filled by ButterKnife.inject in the constructor, so they exist before any
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_paper_doing)
        ImageView ivPaperDoing;

        @InjectView(R.id.tv_paper_title)
        TextView title;

        @InjectView(R.id.tv_paper_join_count)
        TextView tvJoinCount;

        @InjectView(R.id.tv_paper_score)
        TextView tvPaperScore;

        @InjectView(R.id.rl_paper_item_root)
        RelativeLayout rlRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}

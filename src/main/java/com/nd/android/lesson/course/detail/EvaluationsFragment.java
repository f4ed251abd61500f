/*
 * Pages through one course's evaluations, ten at a time, into a single list that the inner adapter
 * reads. Scrolling down to the last row asks for the next page. loadPage refuses while a request
 * is in flight or once the list holds the server's total. A generation counter makes replies to
 * requests started before the latest reload be ignored. reload clears everything and starts again
 * from page 1, both on creation and on the UPDATE_EVALUATE_DATA event. Writing an evaluation, or
 * clicking one, opens the edit dialog with the course and evaluation ids.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.CourseEvaluatesRequest;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.view.fragment.CommentEditDialogFragment;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 一门课程（宿主 Activity 的 COURSE_ID）的全部评价，每页 10 条，滚到底部加载下一页。
 * “写评价”和点一条评价（追加评价）打开 CommentEditDialogFragment；发表后（UPDATE_EVALUATE_DATA）重新加载。
 */
public class EvaluationsFragment extends AssistFragment {

    private static final int PAGE_SIZE = 10;

    private final List<CourseEvaluate> evaluates = new ArrayList<CourseEvaluate>();
    private long courseId;
    /**
     * The last page loaded successfully, or 0 before any. The count field below holds the total
     * reported by the latest reply.
     */
    private int page;
    private int count;
    /**
     * True while a request is in flight, so further scroll events cannot start a second one.
     */
    private boolean loading;
    /**
     * Bumped by each reload. A reply whose captured value differs belongs to a list that has since
     * been cleared.
     */
    private int generation;
    private RecyclerView recyclerView;
    private TextView emptyView;

    public static EvaluationsFragment newInstance() {
        return new EvaluationsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluations;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        courseId = getActivity().getIntent().getLongExtra("COURSE_ID", 0L);
        emptyView = getViewById(R.id.tv_empty);
        recyclerView = getViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new EvaluateAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Only downward scrolls count. With 10 rows, seeing position 9 asks for page + 1,
                // and loadPage decides whether any more exist.
                if (dy > 0 && manager.findLastVisibleItemPosition() >= evaluates.size() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        getViewById(R.id.tv_write_evaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true marks a new evaluation, so no evaluation id is needed and 0 is passed.
                showEditDialog(true, 0);
            }
        });
        reload();
    }

    @ReceiveEvents(name = "UPDATE_EVALUATE_DATA")
    private void reload() {
        // Clears and notifies first, so the old rows leave the screen before page 1 arrives.
        evaluates.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        generation++;
        page = 0;
        count = 0;
        // Reset so that a request still in flight from before the reload cannot block page 1. Its
        // reply is then discarded by the generation check.
        loading = false;
        loadPage(1);
    }

    private void loadPage(final int next) {
        // Page 1 always goes out unless a request is in flight. Later pages stop once the list
        // holds count items. For example, with count 23, pages 1 to 3 bring the list to 23, so
        // page 4 is never requested.
        if (loading || next > 1 && evaluates.size() >= count) {
            return;
        }
        loading = true;
        final int gen = generation;
        postAction(new CourseEvaluatesRequest(courseId, PAGE_SIZE, next, true), new RequestCallback<CourseEvaluates>() {
            @Override
            public void onSuccess(CourseEvaluates response) {
                if (gen != generation) {
                    return;
                }
                loading = false;
                // page advances only on success, so after a failure the next scroll retries the
                // same page.
                page = next;
                count = response.getCount();
                if (response.getItems() != null) {
                    // A null item list adds nothing, but the count and the empty view are still
                    // updated.
                    evaluates.addAll(response.getItems());
                }
                emptyView.setVisibility(evaluates.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                if (gen != generation) {
                    return;
                }
                loading = false;
                showMessage(error.getMessage());
            }
        });
    }

    private void showEditDialog(final boolean isCommentEdit, final long evaluateId) {
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(),
                new DialogUtils.DialogBuilder<DialogFragment>() {
                    @Override
                    public DialogFragment build() {
                        Bundle arguments = new Bundle();
                        arguments.putBoolean("IS_COMMENT_EDIT", isCommentEdit);
                        // The dialog takes the ids as ints, so the long values held here are cast.
                        arguments.putInt("COURSE_ID", (int) courseId);
                        arguments.putInt("EVALUATE_ID", (int) evaluateId);
                        CommentEditDialogFragment dialog = new CommentEditDialogFragment();
                        dialog.setArguments(arguments);
                        return dialog;
                    }
                }, "CommentEditDialogFragment");
    }

    /**
     * Binds each evaluation as one padded TextView showing the user name and score, then the
     * content. A click opens the dialog in follow-up mode for that evaluation's id.
     */
    private class EvaluateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(getActivity());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = DisplayUtil.dpToPx(getActivity(), 12);
            view.setPadding(pad, pad, pad, pad);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final CourseEvaluate evaluate = evaluates.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(evaluate.getUserName() + "  " + evaluate.getScore() + "\n" + evaluate.getContent());
            // The listener is set again on every bind because views are recycled between different
            // evaluations.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(false, evaluate.getEvaluateId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return evaluates.size();
        }
    }
}

/*
 * Shows a tree of wrong-question knowledge points in a RecyclerView, where rows expand on tap and
 * a right-hand button launches an exercise. Data arrives in one of two ways. A tree passed under
 * "error_question_knowledge" in the extras or saved state is shown once on the first onResume.
 * Otherwise loadKnowledge posts ErrowQuestionRequest: catalog id 0 at depth 1 loads the root, a
 * node's id at depth 1 fills its children, and topKnowledge's id at depth 3 reconciles counts
 * after an exercise. removeLeafChildren drops zero-count children and stamps level and parent ids
 * on the rest. The adapter, pendingKnowledge and topKnowledge are shared by onResume, the request
 * callback and both listeners.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.action.ErrowQuestionRequest;
import com.hy.up91.android.edu.view.adapter.ErrowQuestionAdapter;
import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.hy.up91.android.edu.view.widget.knowledge.KnowledgeExpandListener;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.Spread;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import java.util.ArrayList;
import java.util.List;

public class MyErrowQuestionActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout                  networkFailLayout;
    RelativeLayout                  loadFailLayout;
    public RecyclerView             recyclerView;
    public TextView                 noErrorText;
    public ProgressBarCircularIndeterminate loadingProgress;
    private ErrowQuestionAdapter    adapter;
    private RecyclerView.LayoutManager layoutManager;

    private String                  logTag = MyErrowQuestionActivity.class.getSimpleName();
    /**
     * Holds a tree handed in by the caller; onResume displays it once and then sets it to null, so
     * later resumes load from the server.
     */
    private ErrowQuestionKnowledge  pendingKnowledge;
    /**
     * Set when an exercise is launched; the next onResume reloads it at depth 3, and the success
     * path clears it.
     */
    private ErrowQuestionKnowledge  topKnowledge;             // 记录作答中的第一级类型

    public MyErrowQuestionActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_errow_question;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) getViewById(R.id.lv_errow_knowledge);
        noErrorText = (TextView) getViewById(R.id.tv_no_error_question);
        loadingProgress = (ProgressBarCircularIndeterminate) getViewById(R.id.pb_loading);
        networkFailLayout = (RelativeLayout) getViewById(R.id.rl_network_connet_fail);
        loadFailLayout = (RelativeLayout) getViewById(R.id.rl_load_fail);
        super.afterCreate(savedInstanceState);
        // Falls back to the intent extras when there is no saved state, so the same key is read
        // from either source.
        if (null == savedInstanceState) {
            savedInstanceState = getIntent().getExtras();
        }
        setHeaderTitle(getResources().getString(R.string.error_questions));
        initRecyclerView();
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        if (null != savedInstanceState) {
            pendingKnowledge = (ErrowQuestionKnowledge) savedInstanceState.getSerializable("error_question_knowledge");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the handed-in tree after pruning it. With a zero total the node becomes the only
        // row and the empty text is shown; otherwise the node is inserted at index 0 of its own
        // children list and acts as the header row above them.
        if (null != pendingKnowledge) {
            removeLeafChildren(pendingKnowledge);
            List<ErrowQuestionKnowledge> items = null;
            if (0 == pendingKnowledge.getTotalCount()) {
                noErrorText.setVisibility(View.VISIBLE);
                items = new ArrayList<ErrowQuestionKnowledge>();
                items.add(pendingKnowledge);
            } else {
                items = pendingKnowledge.getChildren();
                items.add(0, pendingKnowledge);
            }
            showKnowledge(items);
            pendingKnowledge = null;
        } else {
            // The offline layout is shown only when nothing is displayed yet; once an adapter
            // exists, an offline resume still attempts a load and relies on onFail.
            if (!AssistUtil.isNetworkAvailable((Context) this) && null == adapter) {
                networkFailLayout.setVisibility(View.VISIBLE);
            } else if (null != topKnowledge) {
                loadKnowledge(topKnowledge, 3);
            } else {
                loadKnowledge(null, 1);
            }
        }
    }

    /**
     * Requires getChildren() to be non-null, because the for-each reads it directly.
     */
    private void removeLeafChildren(ErrowQuestionKnowledge knowledge) {
        List<ErrowQuestionKnowledge> children = knowledge.getChildren();
        List<ErrowQuestionKnowledge> tempChildren = null;
        for (ErrowQuestionKnowledge child : children) {
            // Zero-count children are collected and removed after the loop rather than while
            // iterating the same list.
            if (0 == child.getTotalCount()) {
                if (null == tempChildren) {
                    tempChildren = new ArrayList<ErrowQuestionKnowledge>();
                }
                tempChildren.add(child);
                continue;
            }

            // Example: a level-0 parent with catalog 5 and child catalog 12 gives the child
            // parentId 5, level 1 and topParentId 12, making it its own top. That child's children
            // get level 2 and topParentId 12. Children of a level-2 parent get level 3 and are
            // marked not expandable.
            child.setParentId(knowledge.getCatalogId());
            child.setLevel(knowledge.getLevel() + 1);
            if (0 == knowledge.getLevel()) {
                child.setTopParentId(child.getCatalogId());
            } else {
                child.setTopParentId(knowledge.getTopParentId());
            }
            if (2 == knowledge.getLevel()) {
                child.setExpandAble(false);
            }
        }
        if (null != tempChildren && tempChildren.size() > 0) {
            children.removeAll(tempChildren);
        }
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // 动画控制
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Each call builds a fresh adapter and replaces any previous one, so expansion state is lost;
     * listeners are attached after the data is set.
     */
    private void showKnowledge(List<ErrowQuestionKnowledge> items) {
        adapter = new ErrowQuestionAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(items);
        adapter.setExpandListener(expandListener);
        adapter.setRightButtonClickListener(spreadListener);
    }

    private void loadKnowledge(final ErrowQuestionKnowledge errowQuestionKnowledge, final int depth) {
        loadingProgress.show();
        // A null node means a root load, sent as catalog id 0.
        int Id = (null != errowQuestionKnowledge) ? errowQuestionKnowledge.getCatalogId() : 0;
        postAction(new ErrowQuestionRequest(Id, depth), new RequestCallback<ErrowQuestionKnowledge>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(ErrowQuestionKnowledge knowledge) {
                if (View.VISIBLE == loadingProgress.getVisibility()) {
                    loadingProgress.hide();
                }
                // A null node marks a root load. The failure layouts are hidden, the tree is
                // pruned and the root is placed at index 0 above its children. The first success
                // creates the adapter; later ones replace its data in place.
                if (null == errowQuestionKnowledge) {
                    if (null != knowledge) {
                        if (View.VISIBLE == networkFailLayout.getVisibility()) {
                            networkFailLayout.setVisibility(View.GONE);
                        }
                        if (View.VISIBLE == loadFailLayout.getVisibility()) {
                            loadFailLayout.setVisibility(View.GONE);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        if (null != knowledge.getChildren() && knowledge.getChildren().size() > 0) {
                            removeLeafChildren(knowledge);
                        }
                        List<ErrowQuestionKnowledge> items = knowledge.getChildren();
                        if (null == items) {
                            items = new ArrayList<ErrowQuestionKnowledge>();
                        }
                        items.add(0, knowledge);
                        if (null == adapter) {
                            showKnowledge(items);
                        } else {
                            adapter.setData(items);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null root keeps any rows already shown and only shows the empty text
                        // when there is nothing to display.
                        if (null != adapter && adapter.hasData()) {
                            return;
                        }
                        noErrorText.setVisibility(View.VISIBLE);
                        Log.i(logTag, "暂无错题数据");
                    }
                } else if (1 == depth) {
                    // The result for a tapped node supplies its children: they are copied onto the
                    // adapter's own node, pruned and then expanded under it.
                    if (null != knowledge) {
                        errowQuestionKnowledge.setChildren(knowledge.getChildren());
                        removeLeafChildren(errowQuestionKnowledge);
                        adapter.expand(errowQuestionKnowledge, errowQuestionKnowledge.getChildren());
                    }
                } else if (3 == depth) {
                    // topKnowledge is cleared first so the next resume reloads the root. The
                    // result is matched to the existing row through contains and indexOf, so it
                    // depends on the model's equals.
                    topKnowledge = null;
                    List<ErrowQuestionKnowledge> knowledges = adapter.getData();
                    if (!knowledges.contains(knowledge)) {
                        return;
                    }
                    int index = knowledges.indexOf(knowledge);
                    List<Spread> firstRemoveSpread = knowledges.get(index).getSpread();
                    List<Spread> thisSpread = knowledge.getSpread();
                    if (null == firstRemoveSpread || null == thisSpread) {
                        return;
                    }
                    // Each difference is the old spread count minus the new one. Example: old
                    // counts 8, 5, 2 and new counts 6, 5, 1 give reductions 2, 0 and 1. These are
                    // passed to reduceSpreadCounts before the row is refreshed. Both spread lists
                    // need at least three entries.
                    int easyCount = firstRemoveSpread.get(0).getCount() - thisSpread.get(0).getCount();
                    int mediumCount = firstRemoveSpread.get(1).getCount() - thisSpread.get(1).getCount();
                    int hardCount = firstRemoveSpread.get(2).getCount() - thisSpread.get(2).getCount();
                    adapter.reduceSpreadCounts(easyCount, mediumCount, hardCount);
                    adapter.refreshKnowledge(knowledge);
                }
            }

            @Override
            public void onFail(RequestError requestError) {
                if (View.VISIBLE == loadingProgress.getVisibility()) {
                    loadingProgress.hide();
                }
                showMessage(requestError.getMessage());
                if (View.VISIBLE == networkFailLayout.getVisibility()) {
                    networkFailLayout.setVisibility(View.GONE);
                }
                // The failure layout only replaces an empty screen; rows already loaded stay
                // visible, and only the message is shown.
                if (null == adapter) {
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    KnowledgeExpandListener expandListener = new KnowledgeExpandListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onKnowledgeClick(ErrowQuestionKnowledge knowledge) {
            // Collapses an open row. An empty row fetches its children at depth 1. Otherwise the
            // known children are expanded directly.
            if (knowledge.isExpanded()) {
                adapter.collapse(knowledge);
            } else {
                List<ErrowQuestionKnowledge> children = knowledge.getChildren();
                if (null == children || 0 >= children.size()) {
                    loadKnowledge(knowledge, 1);
                } else {
                    // A first child still at level 0 has not been through removeLeafChildren,
                    // which gives every kept child its parent's level plus one, so the children
                    // are pruned once before expanding.
                    if (0 == children.get(0).getLevel()) {
                        removeLeafChildren(knowledge);
                    }
                    adapter.expand(knowledge, children);
                }
            }
        }
    };

    public ItemRightButtonClickListener spreadListener = new ItemRightButtonClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onSpreadClick(AnswerSpreadData answerSpreadData) {

        }

        @Override
        public void onRightButtonClick(ErrowQuestionKnowledge entry) {
            entry.setType(-1);
            ExerciseLauncher.launch(MyErrowQuestionActivity.this, adapter.buildExerciseParams(entry));

            // A level-1 entry is its own top; deeper entries look up their top ancestor through
            // topParentId, so the depth-3 reload on return targets the first-level row.
            if (1 == entry.getLevel()) {
                topKnowledge = entry;
            } else {
                topKnowledge = adapter.findKnowledge(entry.getTopParentId());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The load-failure retry reloads the root at once, while the network-failure retry first
        // checks connectivity and only shows a message when still offline.
        if (R.id.rl_load_fail == id) {
            loadKnowledge(null, 1);
        } else if (R.id.rl_network_connet_fail == id) {
            if (AssistUtil.isNetworkAvailable((Context) this)) {
                loadKnowledge(null, 1);
            } else {
                showMessage(getString(R.string.network_connet_fail));
            }
        }
    }
}

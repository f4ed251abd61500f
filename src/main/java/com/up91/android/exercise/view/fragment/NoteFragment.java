/*
 * Shows a full-screen dialog listing the notes for one question, split into the user's own notes
 * and other people's notes, fetched in pages of 20. afterCreate finds the views, wires the
 * listeners and reads the course and question ids, then starts the first load. Every load callback
 * fills myNotes and otherNotes and calls refreshAdapter, which rebuilds the flat items list the
 * adapter draws. Scrolling near the end appends later pages to otherNotes, and a swipe refresh
 * starts again from page 0. A like toggle updates the note in memory and in its stored row, and
 * EventBus events are posted when the dialog resumes and is dismissed.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.DpUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.theme.FontSizeUtil;
import com.nd.hy.android.hermes.assist.view.util.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.db.query.KeyValueParam;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.DiggNoteAction;
import com.up91.android.exercise.action.GetMoreNotesAction;
import com.up91.android.exercise.action.GetMyNotesAction;
import com.up91.android.exercise.action.GetNoteListAction;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.view.adapter.NoteAdapter;
import com.up91.android.exercise.view.adapter.NoteAdapterListeners;

import java.util.ArrayList;
import java.util.List;

public class NoteFragment extends AssistDialogFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        NoteAdapterListeners.OnDiggClickListener, NoteAdapterListeners.OnItemClickListener, NoteAdapter.OnNetworkSettingClickListener {

    /**
     * Bundle keys written by newInstance and read back in initArguments; both sides must use the
     * same key.
     */
    private static final String PARAM_QUESTION_ID = "questionId";
    private static final String PARAM_COURSE_ID = "courseId";

    /**
     * Zero-based index of the last page loaded; loadNotes requests this page, loadMoreNotes moves
     * it forward, and onRefresh resets it to 0.
     */
    private int pageIndex; // 页码
    /**
     * Total reported by the last successful loadNotes; it sets the last page index in
     * loadMoreNotes and is formatted into the other-notes title.
     */
    private int totalCount; // 笔记总数
    /**
     * Set while a load-more request is in flight so that scroll events during it start no second
     * request.
     */
    private boolean loadingMore; // 正在加载更多

    private int courseId; // 课程id
    private int questionId; // 题号id

    private ImageButton backButton; // 返回按钮
    private LinearLayout inputLayout; // 输入提示
    private TextView inputHint; // 输入提示
    private View lineView;
    private SwipeRefreshLayout refreshLayout; // 下拉列表
    private RecyclerView recyclerView; // swipeRefreshLayout布局里面的RecyclerView
    private RecyclerView.LayoutManager layoutManager;
    private NoteAdapter adapter;
    private ProgressBarCircularIndeterminate loadingView; // 加载对话框
    private RelativeLayout emptyLayout; // 无笔记提示
    private RelativeLayout loadFailLayout; // 加载失败提示
    private RelativeLayout networkFailLayout; // 无网提示

    private List<Note> myNotes; // 我的笔记
    private List<Note> otherNotes; // 他人笔记
    /**
     * Holds a title String before each non-empty group, followed by that group's Note objects;
     * refreshAdapter clears and refills this same list instead of replacing it.
     */
    private List<Object> items; // 返回的对象列表

    /**
     * Recomputed from myNotes on each tap of the input prompt and passed to
     * NoteEditDialogFragment.
     */
    private boolean noNotes; // 是否有笔记

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    /**
     * Any caller must create the fragment here, because initArguments reads both ids from these
     * arguments.
     */
    public static NoteFragment newInstance(int courseId, int questionId) {
        NoteFragment fragment = new NoteFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_COURSE_ID, courseId);
        args.putInt(PARAM_QUESTION_ID, questionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-finds the RecyclerView and installs a new LinearLayoutManager when the field or its
        // layout manager is missing.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            initRecyclerView();
        }
        // While the dialog is shown a PAUSE_TIMER event is posted; onDismiss posts
        // UPDATE_HEADER_TIMER as its counterpart.
        EventBus.post("PAUSE_TIMER");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.post("UPDATE_HEADER_TIMER");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Order matters: bindListeners uses the views found by initViews, and initArguments runs
        // last because it may call loadNotes, whose callbacks need the views and the lists.
        initViews();
        bindListeners();
        initArguments();
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    // 刷新笔记
    @ReceiveEvents(name = "UPDATE_MY_NOTE")
    public void refresh() {
        // Handles the UPDATE_MY_NOTE event by fetching only the user's own notes; otherNotes keeps
        // its contents, and refreshAdapter rebuilds the list from both.
        executeRequest(new GetMyNotesAction(courseId, questionId), new RequestCallback<ArrayList<Note>>() {
            @Override
            public void onSuccess(ArrayList<Note> result) {
                // Any non-null result replaces myNotes wholesale. The input prompt is hidden only
                // when the user has a note.
                if (result != null) {
                    myNotes.clear();
                    myNotes.addAll(result);
                }
                if (myNotes.size() > 0) {
                    // 自己有笔记 不显示输入框提示
                    inputLayout.setVisibility(View.GONE);
                    inputHint.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.VISIBLE);
                    inputHint.setVisibility(View.VISIBLE);
                }
                refreshAdapter();
            }

            @Override
            public void onFail(RequestError errorInfo) {
                lineView.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.VISIBLE);
                // On failure the empty layout appears only when nothing is listed, so notes
                // already shown stay visible.
                if (items.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindListeners() {
        networkFailLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);

        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noNotes becomes true when the user has no note of their own, telling the editor
                // that this would be a new note.
                if (myNotes != null && myNotes.size() > 0) {
                    noNotes = false;
                } else {
                    noNotes = true;
                }
                // Users in the unregistered state get the login dialog instead of the editor, and
                // this dialog's window animation is cleared first.
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    if (getDialog() != null && getDialog().getWindow() != null) {
                        getDialog().getWindow().setWindowAnimations(0);
                    }
                    DpUtil.showLoginDialog(getChildFragmentManager());
                } else {
                    NoteEditDialogFragment.newInstance("", courseId, questionId, noNotes)
                            .show(getActivity().getSupportFragmentManager(), null);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    // The exit animation is set just before dismiss so the dialog leaves with
                    // NoteDialogFromBottomAnim.
                    getDialog().getWindow().setWindowAnimations(R.style.NoteDialogFromBottomAnim);
                }
                NoteFragment.this.dismiss(); // 返回
            }
        });
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        questionId = bundle.getInt(PARAM_QUESTION_ID);
        courseId = bundle.getInt(PARAM_COURSE_ID);

        // The note lists exist only from here on, after afterCreate. Callbacks and refresh() use
        // them without creating them.
        items = new ArrayList<Object>(); // 初始化返回数据

        myNotes = new ArrayList<Note>();
        otherNotes = new ArrayList<Note>();

        // Without a network the network-fail layout is shown and nothing is loaded; tapping that
        // layout retries through onClick.
        if (!DpUtil.isNetworkAvailable((Context) getActivity())) {
            networkFailLayout.setVisibility(View.VISIBLE); // 无网
        } else {
            loadNotes(); // 加载笔记
        }
    }

    private void loadNotes() {
        showLoading();
        // Requests page pageIndex, 20 per page. totalCount is updated even when the page is empty,
        // but an empty or null list leaves both lists as they were.
        executeRequest(new GetNoteListAction(questionId, pageIndex, 20), new RequestCallback<NoteListResult>() {
            @Override
            public void onSuccess(NoteListResult result) {
                if (result != null) {
                    totalCount = result.getTotalCount();
                    List<Note> noteList;
                    noteList = result.getNoteList();
                    if (noteList != null && noteList.size() > 0) {
                        // Both lists are cleared before splitting, so this load replaces
                        // everything, including pages appended by loadMoreNotes. Notes of any type
                        // other than the two listed are dropped.
                        myNotes.clear();
                        otherNotes.clear();
                        for (Note note : noteList) {
                            if (note.getNoteType().equals("MY_NOTE_TYPE")) {
                                myNotes.add(note);
                            } else if (note.getNoteType().equals("OTHER_NOTE_TYPE")) {
                                otherNotes.add(note);
                            }
                        }
                        if (myNotes != null && myNotes.size() > 0) {
                            // 自己有笔记 不显示输入框提示
                            lineView.setVisibility(View.GONE);
                            inputLayout.setVisibility(View.GONE);
                            inputLayout.setVisibility(View.GONE);
                        } else {
                            inputLayout.setVisibility(View.VISIBLE);
                            inputHint.setVisibility(View.VISIBLE);
                            lineView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                refreshAdapter();
            }

            @Override
            public void onFail(RequestError errorInfo) {
                // If a previous load left notes in memory they are shown again; only with nothing
                // to show does the load-fail layout appear.
                showMessage(errorInfo.getMessage());
                // 本地加载笔记
                if ((myNotes != null && myNotes.size() > 0) || (otherNotes != null && otherNotes.size() > 0)) {
                    refreshAdapter();
                } else {
                    loadFailLayout.setVisibility(View.VISIBLE);
                    hideLoading();
                }
            }
        });
    }

    private void refreshAdapter() {
        // Loading is hidden first because every load path ends here on success.
        hideLoading();
        items.clear(); // 更新数据前先清除
        if (myNotes != null && myNotes.size() > 0) {
            String mynoteTitle = getActivity().getResources().getString(R.string.my_note);
            items.add(mynoteTitle);
            items.addAll(myNotes);
        }
        if (otherNotes != null && otherNotes.size() > 0) {
            // The other-notes title is formatted with totalCount, the server's total from the last
            // loadNotes.
            String otherNoteTitle = String.format(getActivity().getResources().getString(R.string.other_note), totalCount);
            items.add(otherNoteTitle);
            items.addAll(otherNotes);
        }
        if (items != null && items.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            // The adapter is created once, on the first non-empty list, with this fragment as its
            // network-setting listener; later calls only notify it of the new contents.
            if (adapter == null) {
                adapter = new NoteAdapter(getActivity(), items, this);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                adapter.setOnDiggClickListener(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no notes at all, the empty layout and the input prompt are shown together.
            lineView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.VISIBLE);
            inputHint.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        inputLayout = (LinearLayout) getView().findViewById(R.id.et_note);
        backButton = (ImageButton) getView().findViewById(R.id.ib_back);
        inputHint = (TextView) getView().findViewById(R.id.tv_input_hint);
        emptyLayout = (RelativeLayout) getView().findViewById(R.id.layout_empty);
        loadingView = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.sr_note_refresh);
        networkFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_network_connet_fail);
        loadFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_load_fail);
        lineView = getView().findViewById(R.id.view_line);

        // The hint text size comes from the configured font size setting instead of the layout.
        inputHint.setTextSize(FontSizeUtil.getFontSize(getActivity(), R.styleable.FontSize_note_font_size_14));
        initRecyclerView();
        refreshLayout.setColorSchemeResources(R.color.gg_blue, R.color.gg_green, R.color.gg_yellow);
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getBackgroundColor(R.attr.color_common_bg));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Loads more when the last visible position is within 10 of the item count, no
                // swipe refresh is running, and the list moves down (dy > 0). Example: with 45
                // items and position 35 visible, 35 >= 45 - 10 triggers a load.
                if (!refreshLayout.isRefreshing() && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= recyclerView.getLayoutManager()
                        .getItemCount() - 10) {
                    if (dy > 0) {
                        loadMoreNotes();
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 加载更多笔记
     */
    private void loadMoreNotes() {
        // moreIndex is the zero-based index of the last page. totalCount 45 gives 44 / 20 = 2, so
        // pages 1 and 2 follow page 0; totalCount 20 gives 0, and 0 gives -1 / 20 = 0 in Java, so
        // neither loads more.
        int moreIndex = (totalCount - 1) / 20;
        if (moreIndex > 0 && pageIndex < moreIndex && !loadingMore) {
            showLoading();
            // The page to fetch is the one after the last page loaded. pageIndex only moves on
            // once that page has arrived, and no other page is asked for until then.
            loadingMore = true;
            final int nextIndex = pageIndex + 1;
            executeRequest(new GetMoreNotesAction(questionId, nextIndex, 20), new RequestCallback<NoteListResult>() {
                @Override
                public void onSuccess(NoteListResult result) {
                    loadingMore = false;
                    if (result != null && result.getNoteList() != null) {
                        pageIndex = nextIndex;
                        // Extra pages go straight into otherNotes without splitting by note type.
                        otherNotes.addAll(result.getNoteList());
                    }
                    refreshAdapter();
                }

                @Override
                public void onFail(RequestError errorInfo) {
                    // pageIndex is not advanced on failure, so the next scroll near the end asks
                    // for the same page again.
                    loadingMore = false;
                    refreshAdapter();
                }
            });
        }
    }

    @Override
    public void toggleDigg(final Note note) {
        loadingView.show();
        // The like request is keyed by the note author's user id together with the course and
        // question ids.
        executeRequest(new DiggNoteAction(courseId, String.valueOf(note.getUserId()), questionId), new RequestCallback<RequestIntResult>() {
            @Override
            public void onSuccess(RequestIntResult result) {
                loadingView.hide();
                if (result != null) {
                    // Only a result of 3 changes the note: the count moves by one toward the new
                    // state and the flag flips. Any other result leaves the note as it was, but
                    // the button is still redrawn from the current flag.
                    if (result.getResult() == 3) {
                        if (note.isHasUserDigg()) {
                            note.setDigCount(note.getDigCount() - 1);
                        } else {
                            note.setDigCount(note.getDigCount() + 1);
                        }
                        note.setHasUserDigg(!note.isHasUserDigg()); // 设置是否点赞
                    }
                    // The like button is found by a tag equal to the author's user id; when that
                    // row is not on screen the lookup returns null and only the data changes.
                    TextView v = (TextView) recyclerView.findViewWithTag(note.getUserId());
                    if (v != null) {
                        if (note.isHasUserDigg()) {
                            v.setBackgroundResource(R.drawable.ic_note_zan_click);
                            v.setTextColor(ThemeUtil.getTextColor(R.attr.color_note_has_zan)); // 设置点赞颜色
                        } else {
                            v.setBackgroundResource(R.drawable.ic_note_zan_normal);
                            v.setTextColor(ThemeUtil.getTextColor(R.attr.color_note_not_zan)); // 设置未点赞颜色
                        }
                    }
                    // 保存点赞数至数据库
                    KeyValueParam whereParam = new KeyValueParam("uid", AssistModule.INSTANCE.getUserState().getUserId())
                            .add("courseId", AssistModule.INSTANCE.getUserState().getCourseId())
                            .add("questionId", questionId).add("noteId", note.getNoteId())
                            .add("userId", note.getUserId());
                    // Finds the stored note row for the current user, course and question with
                    // this note id and author; when a row exists, its count and flag are saved,
                    // otherwise nothing is written.
                    Note noteModel = new Select().from(Note.class).where(whereParam.getWhereClause(), whereParam.getWhereArgs()).executeSingle();
                    if(noteModel != null) {
                        noteModel.setDigCount(note.getDigCount());
                        noteModel.setHasUserDigg(note.isHasUserDigg());
                        noteModel.save();
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(RequestError errorInfo) {
                loadingView.hide();
                showMessage(errorInfo.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // items starts with the own-notes title at position 0, so with two own notes positions 1
        // and 2 hold them; only view type 1 inside that range opens the editor.
        if (adapter.getItemViewType(position) != 0 && 1 == adapter.getItemViewType(position) && position <= myNotes.size()) {
            // Passes false for the no-notes flag because an existing note is being edited.
            NoteEditDialogFragment.newInstance(((Note) items.get(position)).getContent(), courseId, questionId, false)
                    .show(getActivity().getSupportFragmentManager(), null); // 编辑笔记
        }
    }

    private void showLoading() {
        setRefreshing(true);
    }

    private void setRefreshing(final boolean refreshing) {
        // The change runs 50 ms later on the layout's queue; the runnables run in posting order,
        // so after several calls the last one decides the state.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    public void hideLoading() {
        setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Resets to page 0, and loadNotes then replaces both lists with the first page.
        pageIndex = 0;
        loadNotes();
    }

    @Override
    public void onClick(View v) {
        // Both failure layouts act as retry buttons; they are hidden and a load starts only when
        // the network is available.
        if (R.id.rl_network_connet_fail == v.getId() || R.id.rl_load_fail == v.getId()) {
            if (DpUtil.isNetworkAvailable((Context) getActivity())) {
                networkFailLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                loadNotes();
            } else {
                showMessage(getString(R.string.network_connet_fail));
            }
        }
    }

    @Override
    public void onNetworkSettingClick() {
        // When the adapter reports a network-setting click, the window animation is cleared and
        // the login dialog is shown, as the input prompt does for unregistered users.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(0);
        }
        DpUtil.showLoginDialog(getChildFragmentManager());
    }
}

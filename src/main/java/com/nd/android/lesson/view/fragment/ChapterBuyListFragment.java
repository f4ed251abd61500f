/*
 * Shows the chapters that can be bought, with their check state. The host must call setPayInfo and
 * setListener before the view is created. afterCreate builds a ChapterAdapter from the pay info's
 * chapters and gives it the listener. It then reports the chapter list to that listener straight
 * away.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.view.listener.ChapterListener;
import com.nd.android.lesson.view.adapter.ChapterAdapter;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;

public class ChapterBuyListFragment extends BaseFragment {
    private ChapterAdapter adapter;
    private CoursePayInfo payInfo;
    private ListView listView;
    private ChapterListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chapter_list;
    }

    public void setPayInfo(CoursePayInfo payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    protected void afterCreate(final Bundle savedInstanceState) {
        listView = getViewById(R.id.lv_chapter_list);
        setupChapterList();
    }

    private void setupChapterList() {
        adapter = new ChapterAdapter(getActivity(), payInfo.getChapters());
        adapter.setListener(listener);
        listView.setAdapter(adapter);
        // Runs once at setup, so the host's totals already match the chapters that come
        // pre-checked, before any user tap.
        listener.onCheckedChanged(payInfo.getChapters());
    }

    public void setListener(ChapterListener listener) {
        this.listener = listener;
    }
}

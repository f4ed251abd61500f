/*
 * Adapts PaperListAdapter to the calls PaperFragment makes: a paper-click listener, replacing the
 * data and appending a page of data, each handed on to the parent's own method.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;

import com.hy.up91.android.edu.view.listener.OnPaperClickListener;
import com.hy.up91.android.edu.view.listener.PaperPrepareListener;
import com.up91.android.exercise.service.model.paper.Paper;

import java.util.List;

/**
 * The paper list as PaperFragment drives it: PaperListAdapter under the names that screen calls.
 */
public class RefreshAdapterLogTag extends PaperListAdapter {

    public RefreshAdapterLogTag(Context context) {
        super(context);
    }

    public void setOnPaperClickListener(final OnPaperClickListener listener) {
        // Wraps the click listener as the parent's prepare listener, so preparing a paper reports
        // that paper as clicked.
        setListener(new PaperPrepareListener() {
            @Override
            public void onPrepare(Paper paper) {
                listener.onPaperClick(paper);
            }
        });
    }

    public void setData(List<Paper> papers) {
        setPapers(papers);
    }

    public void addData(List<Paper> papers) {
        appendPapers(papers);
    }
}

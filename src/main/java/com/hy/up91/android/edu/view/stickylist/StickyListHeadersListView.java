package com.hy.up91.android.edu.view.stickylist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose rows come in groups under a header (the adapter's sticky views); the rows are
 * shown through StickyListAdapterWrapper, which keeps the rows of each group.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(StickyListAdapter adapter) {
        super.setAdapter(new StickyListAdapterWrapper(adapter));
    }
}

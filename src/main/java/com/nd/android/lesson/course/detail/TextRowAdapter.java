/*
 * Base for text-only lists. Every view type gets the same full-width, dark gray TextView.
 * Subclasses supply each row's text and, optionally, an indent level.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.DisplayUtil;

/**
 * The rows of the course detail lists: one text per row, indented by a level.
 */
public abstract class TextRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;

    protected TextRowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTextColor(Color.DKGRAY);
        // ViewHolder is abstract, so an empty subclass is created; binding reads itemView
        // directly.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        int pad = DisplayUtil.dpToPx(context, 12);
        // Left padding grows by one 12dp step per level: level 0 gives 12dp and level 2 gives
        // 36dp. Top and bottom get half a step.
        view.setPadding(pad * (1 + levelOf(position)), pad / 2, pad, pad / 2);
        view.setText(textOf(position));
    }

    /**
     * The default level is 0, for flat lists.
     */
    protected int levelOf(int position) {
        return 0;
    }

    protected abstract CharSequence textOf(int position);
}

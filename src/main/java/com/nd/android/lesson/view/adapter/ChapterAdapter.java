/*
 * Displays a caller-owned list of Chapter rows and keeps their checked flags in the Chapter
 * objects themselves, so state survives row recycling and the listener sees the same list the rows
 * show. Each bind in getView reads the flags, and a tap flips one flag, clears the conflicting
 * ones, redraws, and reports.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.view.listener.ChapterListener;
import com.nd.hy.android.hermes.assist.util.DpUtil;

import java.util.List;

/**
 * The rows of the chapter buy list: the whole course ("all", first when present) and the chapters,
 * each with its price and a check box. Checking "all" unchecks the chapters and checking a chapter
 * unchecks "all"; the listener gets the whole list after each tap.
 */
public class ChapterAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Stored by reference, not copied; toggle changes these objects and hands this list to the
     * listener.
     */
    private final List<Chapter> chapters;
    private ChapterListener listener;

    public ChapterAdapter(Context context, List<Chapter> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public void setListener(ChapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Chapter getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view, the click listener included, is rebound on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_chapter_buy, parent, false);
        }
        final Chapter chapter = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_chapter_title)).setText(chapter.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_chapter_price)).setText(DpUtil.formatPrice(chapter.getPrice()));
        convertView.findViewById(R.id.tv_chapter_favorable).setVisibility(chapter.isFavorable() ? View.VISIBLE : View.GONE);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_chapter);
        check.setChecked(chapter.isChecked());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(chapter);
            }
        });
        return convertView;
    }

    /**
     * Rows [all, c1, c2] with c1 and c2 checked: tapping all checks it and clears c1 and c2;
     * tapping c1 then clears all and leaves c2 as it is. Unchecking a row changes no other row.
     */
    private void toggle(Chapter chapter) {
        chapter.setIsChecked(!chapter.isChecked());
        if (chapter.isChecked()) {
            for (Chapter other : chapters) {
                if (other != chapter && (chapter.isAll() || other.isAll())) {
                    other.setIsChecked(false);
                }
            }
        }
        // Needed because the check boxes show the flags only when getView runs again.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onCheckedChanged(chapters);
        }
    }
}

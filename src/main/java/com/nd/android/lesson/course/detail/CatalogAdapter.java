/*
 * Renders a course catalog as text rows. Chapter items (type 0) are indented one step per level
 * below the first, and lesson items (type 1) are prefixed with spaces. First-level chapters also
 * show a price when the sale type allows it.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.hy.android.hermes.assist.util.DpUtil;

import java.util.List;

/**
 * 目录：章节行（0，按层级缩进，可按章购买时一级章节带价格）和课时行（1）。
 */
public class CatalogAdapter extends TextRowAdapter {

    private final List<DetailItem> items;
    /**
     * A value of 1 hides chapter prices; any other value shows them.
     */
    private final int saleType;

    public CatalogAdapter(Context context, List<DetailItem> items, int saleType) {
        super(context);
        this.items = items;
        this.saleType = saleType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    protected int levelOf(int position) {
        DetailItem item = items.get(position);
        // Level 1 gets no extra indent and level 3 gets two steps. Lesson rows use the base indent
        // and rely on their leading spaces instead.
        return item.getType() == 0 ? ((Chapter) item.getData()).getLevel() - 1 : 0;
    }

    @Override
    protected CharSequence textOf(int position) {
        DetailItem item = items.get(position);
        if (item.getType() == 1) {
            return "    " + ((LessonResource) item.getData()).getTitle();
        }
        Chapter chapter = (Chapter) item.getData();
        // Prices are in cents. For example, 1990 becomes "19.9", which is formatted by DpUtil
        // inside the rmb_ string. Zero or negative prices add nothing.
        boolean priced = saleType != 1 && chapter.getLevel() == 1 && chapter.getPrice() > 0;
        return chapter.getTitle() + (priced
                ? "  " + context.getString(R.string.rmb_, DpUtil.formatPrice(chapter.getPrice() / 100f + "")) : "");
    }
}

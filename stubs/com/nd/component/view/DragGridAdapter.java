// Stand-in for the maker's drag-grid widget library (com.nd.component.view): the adapter of one
// tab grid. Items are the tab maps of TabItemsHelper (text, image, page, page_param, is_new, ...).
package com.nd.component.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DragGridAdapter extends BaseAdapter {

    private Context context;
    private final List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    private boolean showArea;
    private boolean modified;
    private int lastIndex;
    private DragGridView boundGridView;
    private int rowHeight;

    public DragGridAdapter(Context context, List<HashMap<String, Object>> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * True for the grid of tabs shown in the tab bar, false for the grid of more tabs.
     */
    public void setShowArea(boolean showArea) {
        this.showArea = showArea;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    /**
     * Keeps the grid's height at whole rows of rowHeight, also when items move in or out.
     */
    public void bindGridView(DragGridView gridView, int rowHeight) {
        this.boundGridView = gridView;
        this.rowHeight = rowHeight;
        fitHeight();
    }

    public boolean isModified() {
        return modified;
    }

    public void release() {
        items.clear();
        boundGridView = null;
        context = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Moves the item at from to position to (reordering inside this grid).
     */
    boolean moveItem(int from, int to) {
        if (from < 0 || from >= items.size() || from == to) {
            return false;
        }
        if (to < 0 || to >= items.size()) {
            to = items.size() - 1;
        }
        items.add(to, items.remove(from));
        modified = true;
        notifyDataSetChanged();
        return true;
    }

    /**
     * Takes the item at position out of this grid and appends it to other; a tab that sticks to
     * the tab bar stays.
     */
    boolean moveItemTo(int position, DragGridAdapter other) {
        HashMap<String, Object> item = getItem(position);
        if (item == null || other == null || (showArea && "true".equals(String.valueOf(item.get("_stick"))))) {
            return false;
        }
        items.remove(position);
        item.put("is_new", false);
        other.items.add(item);
        modified = true;
        other.modified = true;
        notifyDataSetChanged();
        other.notifyDataSetChanged();
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        fitHeight();
    }

    private void fitHeight() {
        if (boundGridView != null && rowHeight > 0 && boundGridView.getLayoutParams() != null) {
            int columns = Math.max(1, boundGridView.getNumColumns());
            int rows = Math.max(1, (items.size() + columns - 1) / columns);
            boundGridView.getLayoutParams().height = rows * rowHeight;
            boundGridView.requestLayout();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                rowHeight > 0 ? rowHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        HashMap<String, Object> item = items.get(position);
        ImageView icon = new ImageView(context);
        Object image = item.get("image");
        int res = image == null ? 0 : context.getResources().getIdentifier(String.valueOf(image), "drawable", context.getPackageName());
        if (res > 0) {
            icon.setImageResource(res);
        }
        cell.addView(icon);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        Object label = item.get("text");
        boolean isNew = Boolean.TRUE.equals(item.get("is_new"));
        text.setText((label == null ? "" : String.valueOf(label)) + (isNew ? " N" : ""));
        text.setTextColor(isNew ? Color.RED : Color.DKGRAY);
        cell.addView(text);
        return cell;
    }
}

/*
 * Lays out specials and courses as one flat list for a RecyclerView: the caller's items are copied
 * into rows, and the courses of the one open special are spliced in right after it. buildRows
 * recomputes rows whenever the items or the open special change, and each setter then calls
 * notifyDataSetChanged so the view rereads rows. Binding shows a special as plain text. A course
 * gets a book icon and the drawer color when its id matches the current course in UserStudyRecord,
 * and a dot otherwise. Taps go to the OnItemSelectListener, which has to be set before any row is
 * tapped.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The course switcher's list: course packages (specials) and courses. The courses of a special
 * are shown below it once set with setItems(special, courses); the current course is marked.
 */
public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<? extends Object> items;
    private Special openSpecial;
    private List<Course> openCourses = new ArrayList<>();
    /**
     * The rows actually shown, rebuilt from items by buildRows; RecyclerView positions index this
     * list, not items.
     */
    private final List<Object> rows = new ArrayList<>();
    private OnItemSelectListener listener;

    public CourseListAdapter(List<? extends Object> items, Context context) {
        this.context = context;
        this.items = items;
        buildRows();
    }

    public void setOnSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<? extends Object> items) {
        this.items = items;
        buildRows();
        notifyDataSetChanged();
    }

    /** Shows the courses of the special below it. */
    public void setItems(Special special, List<Course> courses) {
        this.openSpecial = special;
        this.openCourses = courses;
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        rows.clear();
        for (Object item : items) {
            rows.add(item);
            // Specials are matched by package id, so a different Special object with the same id
            // still opens. Only one special is open at a time, and with no open special nothing is
            // spliced. Example: items [A, B] with B open and two courses give rows [A, B, c1, c2].
            if (item instanceof Special && openSpecial != null
                    && ((Special) item).getPackageId() == openSpecial.getPackageId()) {
                rows.addAll(openCourses);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both kinds of row use one layout, so the holder is a bare anonymous subclass. Binding
        // therefore resets the icon and color each time, to undo what a recycled view showed.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_course_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object row = rows.get(position);
        ImageView mark = (ImageView) holder.itemView.findViewById(R.id.iv_course_item);
        TextView title = (TextView) holder.itemView.findViewById(R.id.tv_course_item_name);
        if (row instanceof Special) {
            title.setText(((Special) row).getName());
            mark.setImageDrawable(null);
            title.setTextColor(ActivityInjector.getColor(R.attr.color_common_black87_text));
        } else {
            Course course = (Course) row;
            title.setText(course.getTitle());
            // The current course id is read at bind time, so a change of current course shows only
            // after the rows are rebound.
            boolean isSelected = course.getCourseId() == UserStudyRecord.getCurrentCourseId();
            mark.setImageResource(ActivityInjector.resolveAttr(isSelected ? R.attr.ic_left_drawer_book : R.attr.ic_left_drawer_dot));
            title.setTextColor(ActivityInjector.getColor(isSelected ? R.attr.color_drawer_course : R.attr.color_common_black87_text));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (row instanceof Special) {
                    listener.onSpecialSelected((Special) row);
                } else {
                    // The open special is passed along, because every course row in rows sits
                    // under it.
                    listener.onCourseSelected((Course) row, openSpecial);
                }
            }
        });
    }

    public interface OnItemSelectListener {
        void onSpecialSelected(Special special);

        void onCourseSelected(Course course, Special special);
    }
}

/*
 * Shows one course title per text row through TextRowAdapter. It reads the caller's list in place,
 * so changes appear after a notify. Row clicks go to the single listener that was set, if any.
 */
package com.nd.android.lesson.course.classroom;

import android.content.Context;
import android.view.View;

import com.nd.android.lesson.course.detail.TextRowAdapter;
import com.nd.android.lesson.course.mine.OnCourseItemClickListener;
import com.nd.android.lesson.model.CourseRecommended;

import java.util.List;

/**
 * 推荐课程列表：每行一门课程的标题，点击交给 OnCourseItemClickListener。
 */
public class CourseRecommendAdapter extends TextRowAdapter {

    /**
     * This is the caller's own list, not a copy; it is read by index on every bind and count.
     */
    private final List<CourseRecommended> courses;
    private OnCourseItemClickListener listener;

    public CourseRecommendAdapter(Context context, List<CourseRecommended> courses) {
        super(context);
        this.courses = courses;
    }

    public void setOnItemClickListener(OnCourseItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onBindViewHolder(final android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The position is read when the click happens rather than captured at bind time, so it
        // follows moves made since binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    protected CharSequence textOf(int position) {
        return courses.get(position).getTitle();
    }
}

/*
 * Shows a list of enrolled courses in rows inflated from one layout, each with its title and a tag
 * whose visibility follows offlineMode. Each bind attaches a click handler that passes that row's
 * course to the listener given at construction. setOfflineMode only stores the flag; rows already
 * on screen keep their tag until rebound, so the caller notifies the adapter after changing it.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.up91.p18.R;

import java.util.List;

/**
 * Rows of courses, each with its title; in offline mode each row is marked as downloaded. A tap on
 * a row tells the listener.
 */
public class OfflineCourseAdapter extends RecyclerView.Adapter<OfflineCourseAdapter.CourseHolder> {

    public interface OnCourseClickListener {
        void onCourseClick(EnrolmentsCourse course);
    }

    private final Context context;
    private final List<EnrolmentsCourse> courses;
    private final OnCourseClickListener listener;
    /**
     * False until set, so tags start hidden.
     */
    private boolean offlineMode;

    public OfflineCourseAdapter(Context context, List<EnrolmentsCourse> courses, OnCourseClickListener listener) {
        this.context = context;
        this.courses = courses;
        this.listener = listener;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseHolder(LayoutInflater.from(context).inflate(R.layout.item_offline_course, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        // Final so the click handler captures this row's course object itself rather than a
        // position that could shift.
        final EnrolmentsCourse course = courses.get(position);
        holder.title.setText(course.getTitle());
        // GONE rather than INVISIBLE, so a hidden tag takes no space in the row.
        holder.offlineTag.setVisibility(offlineMode ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the constructor needs a non-null listener.
                listener.onCourseClick(course);
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    static class CourseHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView offlineTag;

        CourseHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_offline_course_title);
            offlineTag = (TextView) view.findViewById(R.id.tv_offline_course_tag);
        }
    }
}

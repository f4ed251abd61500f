/*
 * Lists courses in a drawer and reports taps on them. A row whose course id equals
 * selectedCourseId gets a book icon and the highlight colour; any other row gets a dot icon and
 * the default text colour. Tapping a row posts its course as an "eCourseSelect" event on EventBus,
 * but only while the network is available.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.up91.p18.R;

import java.util.List;

public class DrawerCourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Course> courses;
    private Context context;
    /**
     * Compared with each course id in bindCourse; every row whose id matches is drawn as selected.
     */
    private int selectedCourseId;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_course_item, parent, false);
        return new CourseItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseItemViewHolder) {
            CourseItemViewHolder itemViewHolder = (CourseItemViewHolder) holder;
            itemViewHolder.bindCourse(getCourse(position));
        }
    }

    /**
     * Returns null for a null or empty list; otherwise position must be within the list's bounds.
     */
    private Course getCourse(int position) {
        if(courses == null || courses.isEmpty())
            return null;

        return courses.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound before courses are set.
        return courses == null ? 0 : courses.size();
    }

    /**
     * Non-static inner class, so its click and bind code read the adapter's courses and
     * selectedCourseId directly.
     */
    class CourseItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        @InjectView(R.id.iv_course_item)
        ImageView mark;

        @InjectView(R.id.tv_course_item_name)
        TextView title;

        public CourseItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.inject(this, itemView);
        }

        @Override
        public void onClick(View v) {
            // The offline check comes first, so an offline tap shows a toast and posts nothing.
            if (!AssistUtil.isNetworkAvailable(v.getContext()))  // 网络不可用
            {
                SuperToast toast = SuperToast.create(v.getContext(), v.getContext().getText(R.string.network_connet_fail), 0);
                toast.show();
                return;
            }

            // getPosition is read when the tap happens, so it gives the row's current position
            // rather than the one it had when bound.
            Course course = getCourse(getPosition());
            if (course != null)
                EventBus.post("eCourseSelect", course);
        }

        void bindCourse(Course course) {
            title.setText(course.getTitle());

            boolean isSelected = selectedCourseId == course.getCourseId();
            mark.setImageResource(isSelected
                    ? ActivityInjector.resolveAttr(R.attr.ic_left_drawer_book)
                    : ActivityInjector.resolveAttr(R.attr.ic_left_drawer_dot));

            title.setTextColor(isSelected ? ActivityInjector.getColor(R.attr.color_drawer_course)
                    : ActivityInjector.getColor(R.attr.color_common_black87_text)
            );
        }
    }
}

/*
 * Turns each DetailItem of the course detail page into one text row. The text is chosen by the
 * item's type, and the data is cast to match. Rows include course or book info, intro and
 * related-info text, teacher names, an evaluation summary with the listed evaluations, a
 * no-evaluations notice and related course titles. Only the evaluation row is clickable; it opens
 * the full evaluation list using the course id taken from the detail it holds.
 */
package com.nd.android.lesson.course.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.DetailItem;
import com.nd.android.lesson.course.detail.EvaluationsActivity;
import com.nd.android.lesson.course.detail.TextRowAdapter;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.model.Teacher;
import com.nd.hy.android.hermes.assist.util.DpUtil;

import java.util.List;

/**
 * 课程（书）详情页的行：5 课程信息、6 书的信息、10 简介、11 分隔、12 相关信息、7 教师、8 评价、9 暂无评价、
 * 13/14 相关课程。点评价行打开该课程的全部评价。
 */
public class CourseDetailAdapter extends TextRowAdapter {

    private final List<DetailItem> items;

    public CourseDetailAdapter(Context context, List<DetailItem> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /** The evaluations row opens all evaluations of the course, where one can write one. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final DetailItem item = items.get(position);
        // Other types get a null listener because holders are recycled. Without this, a row reused
        // from an evaluation row would still open the list.
        holder.itemView.setOnClickListener(item.getType() != 8 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 8 data must be the whole CourseDetail, because the course id comes from its
                // course info.
                EvaluationsActivity.start(context, ((CourseDetail) item.getData()).getLessonseInfo().getCourseId());
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected CharSequence textOf(int position) {
        DetailItem item = items.get(position);
        StringBuilder text = new StringBuilder();
        switch (item.getType()) {
            case 5:
            case 6:
                CourseInfo info = (CourseInfo) item.getData();
                text.append(info.getTitle());
                // Only courses (5) show the hours line; books (6) skip it.
                if (item.getType() == 5) {
                    text.append('\n').append(context.getString(R.string.course_hour, info.getHours()));
                }
                PriceStrategy strategy = info.getPriceStrategy();
                // The maximum price is in cents. No strategy or a price of 0 shows the free
                // string. Any other value, such as 4990, is shown as 49.9 inside rmb_.
                text.append('\n').append(strategy != null && strategy.getMaxPrice() != 0
                        ? context.getString(R.string.rmb_, DpUtil.formatPrice(strategy.getMaxPrice() / 100f + ""))
                        : context.getString(R.string.free));
                break;
            case 10:
                // The data is appended as an Object, so its toString is shown, and a null payload
                // appears as "null".
                text.append(context.getString(R.string.course_intro)).append('\n').append(item.getData());
                break;
            case 12:
                text.append(context.getString(R.string.relate_info)).append('\n').append(item.getData());
                break;
            case 7:
                text.append(context.getString(R.string.teacher_intro));
                List<Teacher> teachers = (List<Teacher>) item.getData();
                // A null teacher list leaves only the heading.
                if (teachers != null) {
                    for (Teacher teacher : teachers) {
                        text.append('\n').append(teacher.getName());
                    }
                }
                break;
            case 8:
                CourseDetail detail = (CourseDetail) item.getData();
                // Type 8 needs a non-null total evaluation; only the evaluation item list is
                // checked for null.
                text.append(context.getString(R.string.course_evaluate_summary, detail.getCourseTotalEvaluate().getEvaluateCount(),
                        detail.getCourseTotalEvaluate().getAverageScore()));
                if (detail.getCourseEvaluate() != null && detail.getCourseEvaluate().getItems() != null) {
                    for (CourseEvaluate evaluate : detail.getCourseEvaluate().getItems()) {
                        // An empty or missing user name drops the "name: " prefix instead of
                        // showing a bare colon.
                        text.append('\n').append(TextUtils.isEmpty(evaluate.getUserName()) ? "" : evaluate.getUserName() + ": ")
                                .append(evaluate.getContent());
                    }
                }
                break;
            case 9:
                text.append(context.getString(R.string.no_evaluations));
                break;
            case 13:
            case 14:
                text.append(context.getString(R.string.relate_courses));
                // Unlike type 7, this list is not checked for null, so type 13 and 14 items must
                // carry a list.
                for (CourseRecommended course : (List<CourseRecommended>) item.getData()) {
                    text.append('\n').append(course.getTitle());
                }
                break;
            // Types with no case here, such as the divider 11, render as an empty row.
            default:
                break;
        }
        // The builder is returned directly as the row's CharSequence.
        return text;
    }
}

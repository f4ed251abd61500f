/*
 * Shows a mixed List<Object> in which each element's Java type, or for a String its text, decides
 * the row kind, and every row is a plain TextView built in code. getItemViewType maps Integer 1 to
 * a tall header with no background, any other Integer to a footer spacer, model objects to their
 * own kinds, and strings to a section title, the see-all link or body text by comparing them with
 * string resources. onBindViewHolder runs that mapping again to fill the text and attach clicks:
 * the header forwards taps to the button set through setOpenCourseButton, and the see-all row
 * calls the expand listener. setData and setSaleType only store values, so the caller notifies the
 * adapter afterwards.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.Teacher;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.util.DpUtil;

import java.util.List;

/**
 * 课程详情列表：头部占位（1）、简介、小节标题与文字、教师、目录（章节和课时，目录收起时以“查看全部目录”结尾）、
 * 评价汇总与评价、尾部（2）。
 */
public class CourseInfoAdapter extends RecyclerView.Adapter<CourseInfoAdapter.RowHolder> {

    public interface OnCatalogExpandListener {
        void onExpandCatalog();
    }

    /**
     * View type constants; only their being distinct matters, as they are used just for switching
     * and sizing.
     */
    private static final int HEADER = 0, FOOTER = 1, TITLE = 2, TEXT = 3, SEE_ALL = 4, CHAPTER = 5, LESSON = 6,
            TEACHER = 7, TOTAL_EVALUATE = 8, EVALUATE = 9, INTRO = 10;

    private final Context context;
    private final OnCatalogExpandListener listener;
    /**
     * Elements are Integers, the model types checked in getItemViewType, or Strings; only these
     * kinds are mapped to rows.
     */
    private List<Object> data;
    /**
     * Read when chapter rows are bound; the value 1 hides per-chapter prices.
     */
    private int saleType;
    private Button openCourseButton;

    public CourseInfoAdapter(Context context, List<Object> data, OnCatalogExpandListener listener, int saleType) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.saleType = saleType;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    /** The header row stands over the info block: a tap on it there opens the course too. */
    public void setOpenCourseButton(Button openCourseButton) {
        this.openCourseButton = openCourseButton;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        if (item instanceof Integer) {
            // 1 marks the header; every other integer value is a footer.
            return ((Integer) item) == 1 ? HEADER : FOOTER;
        } else if (item instanceof CourseInfo) {
            return INTRO;
        } else if (item instanceof Teacher) {
            return TEACHER;
        } else if (item instanceof Chapter) {
            return CHAPTER;
        } else if (item instanceof LessonResource) {
            return LESSON;
        } else if (item instanceof CourseTotalEvaluate) {
            return TOTAL_EVALUATE;
        } else if (item instanceof CourseEvaluate) {
            return EVALUATE;
        }
        // Strings are told apart only by equality with resource text, so a body string equal to
        // one of the title resources renders as a title.
        String text = (String) item;
        if (text.equals(context.getString(R.string.see_all_catalog))) {
            return SEE_ALL;
        }
        if (text.equals(context.getString(R.string.relate_info)) || text.equals(context.getString(R.string.teacher_intro))
                || text.equals(context.getString(R.string.course_catalog))) {
            return TITLE;
        }
        return TEXT;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row height comes from the view type: the header is 224dp, the footer 48dp, all others
        // wrap their text.
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                viewType == HEADER ? DisplayUtil.dpToPx(context, 224)
                        : viewType == FOOTER ? DisplayUtil.dpToPx(context, 48) : ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = DisplayUtil.dpToPx(context, 12);
        // Vertical padding is half the horizontal: 12dp on the sides, 6dp at top and bottom.
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setTextColor(viewType == TITLE ? Color.BLACK : Color.DKGRAY);
        view.setTextSize(viewType == TITLE ? 16 : 14);
        // The header keeps no background, so whatever lies behind the list shows through it.
        if (viewType != HEADER) {
            view.setBackgroundColor(Color.WHITE);
        }
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Object item = data.get(position);
        TextView view = holder.text;
        // Holders are recycled, so a view that was a header or see-all row would keep its click
        // handler on an unrelated row without this reset.
        view.setOnClickListener(null);
        switch (getItemViewType(position)) {
            case HEADER:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards only when a button has been set and is enabled, so a header tap
                        // does exactly what a tap on the button would.
                        if (openCourseButton != null && openCourseButton.isEnabled()) {
                            openCourseButton.performClick();
                        }
                    }
                });
                break;
            case INTRO:
                view.setText(context.getString(R.string.course_intro) + "\n" + ((CourseInfo) item).getDetails());
                break;
            case TEACHER:
                Teacher teacher = (Teacher) item;
                view.setText(teacher.getName() + (teacher.getDescription() == null ? "" : "\n" + teacher.getDescription()));
                break;
            case CHAPTER:
                Chapter chapter = (Chapter) item;
                // Left padding grows by 12dp per level: level 1 gets 12dp, level 2 gets 24dp.
                view.setPadding(DisplayUtil.dpToPx(context, 12 * chapter.getLevel()), view.getPaddingTop(),
                        view.getPaddingRight(), view.getPaddingBottom());
                // 可以按章购买时（saleType 不是 1），一级章节显示单独的价格
                boolean priced = saleType != 1 && chapter.getLevel() == 1 && chapter.getPrice() > 0;
                // The price is divided by 100 before formatting: 1990 becomes the string "19.9",
                // which goes to formatPrice and then into the currency resource.
                view.setText(chapter.getTitle() + (priced
                        ? "  " + context.getString(R.string.rmb_, DpUtil.formatPrice(chapter.getPrice() / 100f + "")) : ""));
                break;
            case LESSON:
                // Lessons are indented with four leading spaces in the text itself rather than
                // with padding.
                view.setText("    " + ((LessonResource) item).getTitle());
                break;
            case TOTAL_EVALUATE:
                CourseTotalEvaluate total = (CourseTotalEvaluate) item;
                view.setText(context.getString(R.string.course_evaluate_summary, total.getEvaluateCount(), total.getAverageScore()));
                break;
            case EVALUATE:
                CourseEvaluate evaluate = (CourseEvaluate) item;
                view.setText(evaluate.getUserName() + "  " + evaluate.getScore() + "\n" + evaluate.getContent());
                break;
            case SEE_ALL:
                view.setText((String) item);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called without a null check, so one must be supplied
                        // whenever the data contains the see-all string.
                        listener.onExpandCatalog();
                    }
                });
                break;
            case FOOTER:
                // The footer is only a spacer; its text is cleared in case the view last showed
                // another row.
                view.setText("");
                break;
            default:
                // TITLE and TEXT rows show the string as is; their look differs only by the color
                // and size set in onCreateViewHolder.
                view.setText((String) item);
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}

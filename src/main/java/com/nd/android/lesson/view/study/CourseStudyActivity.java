/*
 * start() opens the screen with a course id, and afterCreate requests the course detail through
 * postAction. On success it shows the title and flattens the chapter tree into indented text lines
 * for a plain ListView; on failure it shows the error message. addRows walks the tree depth first:
 * each chapter's line, then its lessons, then its sub-chapters one level deeper.
 */
package com.nd.android.lesson.view.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.CourseDetailRequest;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.LessonResource;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程学习页：已开通课程的标题和目录（章节与课时）。
 */
public class CourseStudyActivity extends AssistActivity {

    /**
     * Filled by the recursion in addRows and handed straight to the ArrayAdapter; cleared before
     * each refill.
     */
    private final List<String> rows = new ArrayList<String>();

    public static void start(Context context, int courseId, boolean offline) {
        Intent intent = new Intent(context, CourseStudyActivity.class);
        // afterCreate reads COURSE_ID back, defaulting to 0 when it is absent.
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("OFFLINE", offline);
        // NEW_TASK lets start be called with a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_study;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        final TextView title = (TextView) findViewById(R.id.tv_header_title);
        final ListView list = (ListView) findViewById(R.id.lv_catalog);
        postAction(new CourseDetailRequest(getIntent().getIntExtra("COURSE_ID", 0)), new RequestCallback<CourseDetail>() {
            @Override
            public void onSuccess(CourseDetail detail) {
                title.setText(detail.getLessonseInfo().getTitle());
                rows.clear();
                addRows(detail.getCourseChapter(), "");
                // A new adapter is made on each success, over the same rows list.
                list.setAdapter(new ArrayAdapter<String>(CourseStudyActivity.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    private void addRows(Chapter chapter, String indent) {
        // Stops at a null chapter or one without children; the root passed in is never listed
        // itself, only its descendants.
        if (chapter == null || chapter.getChapters() == null) {
            return;
        }
        for (Chapter sub : chapter.getChapters()) {
            rows.add(indent + sub.getTitle());
            if (sub.getLessonResources() != null) {
                for (LessonResource resource : sub.getLessonResources()) {
                    // Lessons are four spaces past their chapter, and sub-chapters two more. Top
                    // chapter "A" with lesson "L" and sub-chapter "B" gives "A", "    L", "  B".
                    rows.add(indent + "    " + resource.getTitle());
                }
            }
            addRows(sub, indent + "  ");
        }
    }
}

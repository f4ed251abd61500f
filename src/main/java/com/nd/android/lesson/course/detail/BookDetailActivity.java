/*
 * Opens a book detail screen that hosts the same CourseDetailFragment used for courses; the
 * sub-fragments tell the two apart by checking for this activity class. The hosting base class
 * places the fragment returned by onCreateFragment, and start passes the id and title as extras
 * for the fragment to read.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

public class BookDetailActivity extends AssistSingleFragmentActivity{
    private CourseDetailFragment detailFragment;

    /**
     * Uses the same extra keys as CourseDetailActivityV2, and FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it.
     */
    public static void start(Context context, long bookId, String bookName) {
        Bundle bundle = new Bundle();
        bundle.putLong("COURSE_ID", bookId);
        bundle.putString("course_title", bookName);
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected Fragment onCreateFragment() {
        // After recreation, the fragment the manager already holds under the tag is reused instead
        // of a second one being made.
        detailFragment = (CourseDetailFragment)getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (detailFragment == null) {
            detailFragment = CourseDetailFragment.newInstance();
        }
        return detailFragment;
    }
}

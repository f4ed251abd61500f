/*
 * Hosts one LessonListFragment in a single-fragment activity. The static starters put the entry
 * type into the launch intent under "entry_type". The fragment is reused by tag if one already
 * exists; otherwise it is created and given the intent extras as its arguments.
 */
package com.nd.android.lesson.course.classroom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

public class LessonListActivity extends AssistSingleFragmentActivity {
    /**
     * This class never assigns this field, so it keeps 0 and getFragmentTag always yields
     * "entry_type_0".
     */
    private int entryType = 0;

    @Override
    protected Fragment onCreateFragment() {
        return findOrCreateFragment();
    }

    /**
     * 跳转
     *
     * @param context   上下文
     * @param entryType 入口类型
     */
    public static void startWithEntryType(Context context, int entryType) {
        Intent intent = new Intent(context, LessonListActivity.class);
        // The key matches the fragment's @Restore("entry_type") field, so the value reaches the
        // fragment through the extras copied in findOrCreateFragment.
        intent.putExtra("entry_type", entryType);
        context.startActivity(intent);
    }

    /**
     * 跳转
     *
     * @param context
     */
    public static void start(Context context) {
        // 0 selects the course list; the fragment treats any other value as the textbook list.
        startWithEntryType(context, 0);
    }

    protected LessonListFragment findOrCreateFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already registered under the tag, for example after the activity is
        // recreated, is returned as is and keeps its existing arguments.
        LessonListFragment fragment = (LessonListFragment) fm.findFragmentByTag(getFragmentTag());
        if (fragment == null) {
            fragment = LessonListFragment.newInstance();
            // All intent extras become the fragment's arguments, including "entry_type".
            fragment.setArguments(getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    protected String getFragmentTag() {
        return "entry_type_" + entryType;
    }
}

/*
 * Reads the course id and title from the host activity's intent and shows the title at once. It
 * then posts a CourseDetailRequest and, on success, builds three pager tabs from the returned
 * detail. Each tab gets its slice of the same CourseDetail: the whole detail, the sale type with
 * the chapter tree, and the teacher list. A failure only shows the error message.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.CourseDetailRequest;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;

/**
 * The page of a course (or book) its host activity was started for (extras "COURSE_ID" and
 * "course_title"): the title, then the course detail from the course server in three tabs:
 * detail, catalog and teachers. Back closes the host.
 */
public class CourseDetailFragment extends AssistFragment {

    private TextView titleText;
    private ViewPager pager;
    private TabLayout tabs;

    public static CourseDetailFragment newInstance() {
        return new CourseDetailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_detail_page;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        titleText = getViewById(R.id.tv_course_detail_title);
        pager = getViewById(R.id.vp_course_detail);
        tabs = getViewById(R.id.tl_course_detail);
        titleText.setText(getActivity().getIntent().getStringExtra("course_title"));
        // The id is 0 when the extra is missing, and the request is still sent with that value.
        long courseId = getActivity().getIntent().getLongExtra("COURSE_ID", 0L);
        postAction(new CourseDetailRequest(courseId), new RequestCallback<CourseDetail>() {
            @Override
            public void onSuccess(CourseDetail detail) {
                // The reply can arrive after the fragment has been detached. At that point
                // getString and the views must not be used, so the result is dropped.
                if (isAdded()) {
                    showDetail(detail);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    private void showDetail(final CourseDetail detail) {
        final CourseInfo info = detail.getLessonseInfo();
        // Replaces the title taken from the intent with the one from the server.
        titleText.setText(info.getTitle());
        // A missing price strategy becomes sale type 0, and that value is what the catalog tab
        // receives.
        final int saleType = info.getPriceStrategy() == null ? 0 : info.getPriceStrategy().getSaleType();
        final String[] titles = {getString(R.string.course_detail_tab_detail),
                getString(R.string.course_detail_tab_catalog), getString(R.string.course_detail_tab_teacher)};
        // FragmentPagerAdapter calls getItem only for pages that have no fragment yet, so the
        // captured detail fills each tab once. Using the child fragment manager ties the tabs to
        // this fragment's lifecycle.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return CourseDetailSubDetailFragment.newInstance(detail);
                } else if (position == 1) {
                    return CourseDetailSubCatalogFragment.newInstance(saleType, detail.getCourseChapter());
                }
                // A null teacher list is passed on as null; otherwise the tab receives a new
                // ArrayList holding the same teachers.
                return CourseDetailSubTeacherFragment.newInstance(
                        info.getTeachers() == null ? null : new ArrayList<>(info.getTeachers()));
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The order of the titles must match the positions used in getItem: detail,
                // catalog, teachers.
                return titles[position];
            }
        });
        // Runs after the adapter is set, because the tabs take their count and titles from it.
        tabs.setupWithViewPager(pager);
    }

    public void handleBackPressed() {
        getActivity().finish();
    }
}

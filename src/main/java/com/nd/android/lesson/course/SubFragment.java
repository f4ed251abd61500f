/*
 * One tab of a course list, built in code as a RecyclerView. It loads the courses for the type and
 * entry kind stored in its arguments from CourseApi on an IO thread, then fills the shared list on
 * the main thread. The adapter reads that same list, so a click looks up the course at the clicked
 * position. Entry kind 0 opens a course detail and any other kind opens a book detail. The load is
 * unsubscribed when the view is destroyed.
 */
package com.nd.android.lesson.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.lesson.course.classroom.CourseRecommendAdapter;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.OnCourseItemClickListener;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseType;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.hy.android.hermes.assist.AssistManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 课堂首页的一个标签页：某一课程类型的课程（entryType 0）或教材，点击打开课程或教材详情。
 */
public class SubFragment extends Fragment implements OnCourseItemClickListener {

    /**
     * The fragment owns this list and hands it to the adapter by reference. Replacing its contents
     * and notifying is all a reload needs.
     */
    private final List<CourseRecommended> courses = new ArrayList<CourseRecommended>();
    private CourseRecommendAdapter adapter;
    private Subscription subscription;

    /**
     * The arguments are kept in the Bundle so they survive the fragment being recreated.
     * onCreateView and onItemClick read both keys back and expect them to be present.
     */
    public static SubFragment newInstance(CourseType courseType, int entryType) {
        SubFragment fragment = new SubFragment();
        Bundle args = new Bundle();
        args.putSerializable("course_type", courseType);
        args.putInt("entry_type", entryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CourseRecommendAdapter(getContext(), courses);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        CourseType type = (CourseType) getArguments().getSerializable("course_type");
        // The result callback touches the adapter, so results are observed on the main thread. It
        // clears before adding, so a repeated result replaces the rows rather than duplicating
        // them.
        subscription = CourseApi.getCourses(AssistManager.getInstance().getProjectId(), type.getTypeId(), getArguments().getInt("entry_type"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CourseRecommended>>() {
                    @Override
                    public void call(List<CourseRecommended> result) {
                        courses.clear();
                        courses.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 加载失败时列表保持为空
                    }
                });
        return list;
    }

    @Override
    public void onDestroyView() {
        // Stops a late result from reaching an adapter whose view is gone. The subscription is
        // null only if no view was ever created.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position) {
        CourseRecommended course = courses.get(position);
        // Only entry kind 0 counts as a course; every other value is treated as a book.
        if (getArguments().getInt("entry_type") == 0) {
            CourseDetailActivityV2.start(getActivity(), course.getId(), course.getTitle());
        } else {
            BookDetailActivity.start(getActivity(), course.getId(), course.getTitle());
        }
    }
}

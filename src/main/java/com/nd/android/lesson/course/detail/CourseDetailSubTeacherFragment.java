/*
 * Lists a course's teachers, or a book's authors, from a serialized argument. afterCreate reads
 * the list, binds the views and shows either the empty view or a TeacherAdapter. When hosted by
 * BookDetailActivity, the empty message is replaced with an author-specific one.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Teacher;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;

import java.io.Serializable;
import java.util.List;

public class CourseDetailSubTeacherFragment extends AssistFragment {
	private List<Teacher> teachers;
	private RecyclerView recyclerView;
	private RelativeLayout emptyView;
	private TextView emptyText;
	private TeacherAdapter adapter;

	public static CourseDetailSubTeacherFragment newInstance(List<Teacher> teachers) {
		CourseDetailSubTeacherFragment fragment = new CourseDetailSubTeacherFragment();
		Bundle bundle = new Bundle();
		// The cast throws unless the list's class implements Serializable, as ArrayList does.
		bundle.putSerializable("teachers", (Serializable) teachers);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_course_detail_sub_teacher;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		loadArguments();
		bindViews();
		// Null and empty lists both show the empty view and leave the RecyclerView without an
		// adapter.
		if(teachers == null || teachers.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			setupRecycler();
		}
	}

	private void loadArguments() {
		teachers = (List<Teacher>) getArguments().getSerializable("teachers");
	}

	private void bindViews() {
		recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
		emptyView = (RelativeLayout) getViewById(R.id.rl_empty);
		// Only the book host changes the empty text, so course pages keep the layout's default
		// message.
		if (getActivity() instanceof BookDetailActivity) {
			emptyText = (TextView) getViewById(R.id.tv_paper_select_no_result);
			emptyText.setText("暂无作者信息");
		}
	}

	private void setupRecycler() {
		adapter = new TeacherAdapter(getActivity(), teachers);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
	}
}

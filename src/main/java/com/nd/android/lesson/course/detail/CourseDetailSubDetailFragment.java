/*
 * Builds the course or book detail page as a typed list of DetailItems shown by
 * CourseDetailAdapter. afterCreate first decides whether the host is BookDetailActivity, which
 * picks several item types. It then reads the CourseDetail argument and assembles the items in
 * display order. A JUMP_COURSE_DETAIL event opens a related course, either in its study page or on
 * its detail page, depending on a study-status request. updateCourseInfo swaps in new info for the
 * book header row and redraws.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.CourseStudyStatusRequest;
import com.nd.android.lesson.course.detail.adapter.CourseDetailAdapter;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.model.StudyExtra;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailSubDetailFragment extends AssistFragment {
	private CourseDetail courseDetail;
	private RecyclerView recyclerView;
	private CourseDetailAdapter adapter;
	private List<DetailItem> items = new ArrayList<>();
	private ProgressBarCircularIndeterminate loadingBar;
	private boolean isBookDetail = false;

    public static CourseDetailSubDetailFragment newInstance(CourseDetail courseDetail) {
		CourseDetailSubDetailFragment fragment = new CourseDetailSubDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("course_detail", courseDetail);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_course_detail_sub_detail;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
        // Must be set before buildItems, which uses it to choose item types and optional rows.
        isBookDetail = getActivity() instanceof BookDetailActivity;
		loadArguments();
		bindViews();
		buildItems();
		setupRecycler();
	}

	private void loadArguments() {
		courseDetail = (CourseDetail) getArguments().getSerializable("course_detail");
	}

	private void bindViews() {
		recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        loadingBar = (ProgressBarCircularIndeterminate) getViewById(R.id.pb_loading);
	}

	/**
	 * Row order is fixed: header, optional details text, a non-book row, optional info text,
	 * teachers, evaluations or their empty row, then related lists. Type 6 marks the book header
	 * and type 5 the course header.
	 */
	private void buildItems() {
		items.clear();
		int lessonType = isBookDetail ? 6 : 5;
		items.add(new DetailItem(lessonType, courseDetail.getLessonseInfo()));
		if(!TextUtils.isEmpty(courseDetail.getLessonseInfo().getDetails())) {
			items.add(new DetailItem(10, courseDetail.getLessonseInfo().getDetails()));
		}
		if(!isBookDetail) {
			items.add(new DetailItem(11, 0));
		}
		if(!TextUtils.isEmpty(courseDetail.getLessonseInfo().getInfo())) {
			items.add(new DetailItem(12, courseDetail.getLessonseInfo().getInfo()));
		}
		items.add(new DetailItem(7, courseDetail.getLessonseInfo().getTeachers()));
		// A count of zero or less adds type 9 with dummy data 0; otherwise type 8 carries the
		// whole CourseDetail.
		if(courseDetail.getCourseTotalEvaluate().getEvaluateCount() <= 0) {
			items.add(new DetailItem(9, 0));
		} else {
			items.add(new DetailItem(8, courseDetail));
		}
		if (courseDetail.getLessonseInfo().getRelateCourses() != null && !courseDetail.getLessonseInfo().getRelateCourses().isEmpty()) {
			int relateCoursesType = isBookDetail ? 14 : 13;
			items.add(new DetailItem(relateCoursesType, courseDetail.getLessonseInfo().getRelateCourses()));
		}
		// Book pages get both lists: related courses as type 14 and the second list as type 13;
		// course pages only get related courses as type 13.
		if(isBookDetail && courseDetail.getLessonseInfo().getRelateKTCourses() != null && !courseDetail.getLessonseInfo().getRelateKTCourses().isEmpty()) {
			items.add(new DetailItem(13, courseDetail.getLessonseInfo().getRelateKTCourses()));
		}
	}

	private void setupRecycler() {
		adapter = new CourseDetailAdapter(getActivity(), items);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
	}

	@ReceiveEvents(name = "JUMP_COURSE_DETAIL")
	private void jumpCourseDetail(String name, int position) {
		try {
			CourseRecommended item;
			if (isBookDetail) {
				item = courseDetail.getLessonseInfo().getRelateKTCourses().get(position);
			}else {
				item = courseDetail.getLessonseInfo().getRelateCourses().get(position);
			}
			enrollAndOpen(item.getId(), item.getTitle(), item.getLogoImgUrl(), null);
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The loading bar stays visible until the request reports back. A true status opens the study
	 * page with the id narrowed to int, false opens the detail page, and null only hides the bar.
	 */
	private void enrollAndOpen(final long courseId, final String title, final String imgUrl, StudyExtra extras) {
		// 数据加载中
		loadingBar.show();
		postRequest(new CourseStudyStatusRequest(courseId), new RequestCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean isStudy) {
				loadingBar.hide();
				if (isStudy != null) {
					if (isStudy) {
						CourseStudyActivity.start(getContext(), (int)courseId, false);
					} else {
						CourseDetailActivityV2.start(getActivity(), courseId, title);
					}
				}
			}

			@Override
			public void onFail(RequestCallback.RequestError error) {
				loadingBar.hide();
				showMessage(error.getMessage());
			}
		});
	}

	/**
	 * Only the first type-6 item is updated; on course pages none exists, so this just redraws. It
	 * must not run before afterCreate, while adapter is still null.
	 */
	public void updateCourseInfo(CourseInfo courseInfo) {
		for (DetailItem item : items) {
			if(item.getType() == 6) {
				item.setData(courseInfo);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
}

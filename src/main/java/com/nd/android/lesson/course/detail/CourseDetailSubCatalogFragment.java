/*
 * Shows one chapter's nested sub-chapters and lessons as a flat list. The chapter and sale type
 * come from the arguments. A CatalogPresenter is created, wired back through setPresenter and
 * started. The presenter then calls showCatalog, which flattens the chapter tree into DetailItems
 * and either shows the empty view or installs a CatalogAdapter.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailSubCatalogFragment extends AssistFragment implements CatalogContract.CatalogView {
	private Chapter chapter;
	private RecyclerView recyclerView;
	private RelativeLayout emptyView;
	private List<DetailItem> items = new ArrayList<>();
	private CatalogContract.Presenter presenter;
	private int saleType;

	/**
	 * The chapter travels as a Serializable argument, so the fragment works on a deserialized
	 * copy.
	 */
	public static CourseDetailSubCatalogFragment newInstance(int saleType, Chapter chapter) {
		CourseDetailSubCatalogFragment fragment = new CourseDetailSubCatalogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("CHAPTER", chapter);
		bundle.putInt("SALE_TYPE", saleType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_course_detail_sub_catalog;
	}

	/**
	 * The order matters: arguments and views must be ready before the presenter starts and may
	 * call showCatalog.
	 */
	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		loadArguments();
		bindViews();
		initPresenter();
		presenter.start();
	}

	private void loadArguments() {
		saleType = getArguments().getInt("SALE_TYPE", 0);
		chapter = (Chapter) getArguments().getSerializable("CHAPTER");
	}

	private void bindViews() {
		recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
		emptyView = (RelativeLayout) getViewById(R.id.rl_empty);
	}

	private void initPresenter() {
		// The instance isn't kept here; presenter is only assigned when setPresenter is called,
		// which must happen before start() runs.
		new CatalogPresenter(this);
	}

	@Override
	public void setPresenter(CatalogContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showCatalog() {
		// Clearing first keeps repeated calls from duplicating rows.
		items.clear();
		flattenChapters(chapter);
		if(items.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			CatalogAdapter adapter = new CatalogAdapter(getActivity(), items, saleType);
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setAdapter(adapter);
		}
	}

	// 0: chapter item, 1: lesson resource item
	private void flattenChapters(Chapter chapter) {
		// Depth-first and in pre-order; the root chapter itself isn't added. For example, root
		// level 0 with child A (lesson a1), and A having a child A1, gives A at level 1, a1, then
		// A1 at level 2.
		if(chapter == null || chapter.getChapters() == null) {
			return;
		}
		for (Chapter subChapter : chapter.getChapters()) {
			// Levels are rewritten on the shared Chapter objects, one deeper than their parent.
			subChapter.setLevel(chapter.getLevel()+1);
			items.add(new DetailItem(0, subChapter));
			List<LessonResource> lessonResources = subChapter.getLessonResources();
			if(lessonResources != null) {
				for (LessonResource lessonResource : lessonResources) {
					items.add(new DetailItem(1, lessonResource));
				}
			}
			flattenChapters(subChapter);
		}
	}

}

/*
 * Lists recommended courses for the coupon id passed in the intent, loading them page by page from
 * the server into a RecyclerView with pull-to-refresh and loading on scroll. loadCourses is the
 * single fetch path: afterCreate, onRefresh, onResume, the retry layout and the scroll listener
 * all call it, and its callbacks share pageIndex, totalCount, loadingMore and dataList with those
 * callers. A full reload asks for page 1 and replaces the list, while a load-more appends to it.
 * Tapping an item opens either a course flow, after asking the server for the study status, or a
 * book detail screen.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.CourseRecommendRequest;
import com.nd.android.lesson.action.CourseStudyStatusRequest;
import com.nd.android.lesson.course.classroom.CourseRecommendAdapter;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.OnCourseItemClickListener;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.layoutmanager.DividerItemDecoration;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class CourseSelectActivity extends SingleActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		OnCourseItemClickListener {

	private ImageButton backButton;
	private TextView titleView;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private RelativeLayout loadFailLayout;
	private RelativeLayout networkFailLayout;

	/**
	 * Read from the COUPON_ID extra in afterCreate, 0 when absent, and sent with every page
	 * request.
	 */
	@Restore
	private int couponId;
	@Restore
	private CourseRecommendAdapter adapter;
	@Restore
	private List<CourseRecommended> dataList;
	private LinearLayoutManager layoutManager;
	/**
	 * Recomputed from totalCount on each loadCourses call; it stays 0 until the first non-empty
	 * reply, which blocks load-more before then.
	 */
	private int pageCount;
	/**
	 * Next page to request, counted from 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private int totalCount;
	/**
	 * Set while a load-more request is in flight so further scroll events don't send another page
	 * request.
	 */
	private boolean loadingMore;
	private DividerItemDecoration itemDecoration;

	public CourseSelectActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_course_select;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		couponId = getIntent().getIntExtra("COUPON_ID", 0);
		initViews();
		initListeners();
		initRecyclerView();
		// Initial full load; initViews, initListeners and initRecyclerView run first because the
		// callbacks touch refreshLayout, dataList and adapter.
		loadCourses(false);
	}

	/**
	 * 根据分页信息加载课程数据
	 * 
	 * @param autoLoad 是否为加载更多
	 */
	private void loadCourses(boolean autoLoad) {
		// Without a network nothing is requested, and the refresh spinner is turned off.
		if (AssistUtil.isNetworkAvailable(this)) {
			// Ceiling of totalCount / pageSize: for 45 items and a page size of 20, 45 % 20 = 5,
			// so pageCount = 2 + 1 = 3; for 40 items it is exactly 2.
			if (totalCount % pageSize > 0) {
				pageCount = totalCount / pageSize + 1;
			} else {
				pageCount = totalCount / pageSize;
			}

			if (autoLoad) {
				// A load-more is dropped while one is pending, when everything fits on one page,
				// or when the page after the last was already reached (pageIndex 4 with pageCount
				// 3).
				if (loadingMore || pageCount <= 1 || pageIndex > pageCount) {
					return;
				}
				loadingMore = true;
			} else {
				// A full reload always asks for page 1, even while a load-more is pending.
				pageIndex = 1;
			}

			showRefreshing(true);
			// Copied into finals so the callback works with the mode and page of this request, not
			// later values of the fields.
			final boolean isLoadMore = autoLoad;
			final int requestedPage = pageIndex;
			postAction(new CourseRecommendRequest(couponId, pageSize, pageIndex),
					new RequestCallback<CourseRecommendedList>() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onSuccess(CourseRecommendedList courseRecommendedList) {
							// The page index moves past the requested page on every successful
							// reply, even an empty one.
							pageIndex = requestedPage + 1;
							if (isLoadMore) {
								loadingMore = false;
							}
							showRefreshing(false);
							// A null or empty reply leaves the current list and totalCount as they
							// were.
							if (courseRecommendedList != null && courseRecommendedList.getItems().size() > 0) {
								totalCount = courseRecommendedList.getTotalCount();
								if (!isLoadMore) {
									// Only a full reload clears the list, so a refresh replaces
									// page 1 instead of appending it a second time.
									dataList.clear();
								}
								dataList.addAll(courseRecommendedList.getItems());
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFail(RequestError error) {
							if (isLoadMore) {
								loadingMore = false;
							}
							showRefreshing(false);
							showMessage(error.getMessage());
							// The fail layout replaces the list only when nothing is shown; with
							// items on screen only the message appears.
							if (dataList == null || dataList.size() == 0) {
								refreshLayout.setVisibility(View.GONE);
								loadFailLayout.setVisibility(View.VISIBLE);
								loadFailLayout.setOnClickListener(CourseSelectActivity.this);
							}
						}
					});
		} else {
			showRefreshing(false);
		}
	}

	private void initRecyclerView() {
		layoutManager = new LinearLayoutManager(this);
		dataList = new ArrayList<CourseRecommended>();
		adapter = new CourseRecommendAdapter(this, dataList);
		adapter.setOnItemClickListener(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		// Created once; each run of initRecyclerView adds this decoration to the RecyclerView.
		if (itemDecoration == null) {
			itemDecoration = new DividerItemDecoration(this);
		}
		recyclerView.addItemDecoration(itemDecoration);
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		loadFailLayout.setOnClickListener(this);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				RecyclerView.LayoutManager llm = CourseSelectActivity.this.recyclerView.getLayoutManager();
				int lastItemPosition = ((LinearLayoutManager) llm).findLastVisibleItemPosition();
				int totalCount = llm.getItemCount();
				// Fires on downward scrolls once the last visible position is within 20 of the
				// item count: with 40 items, reaching position 20 calls loadCourses(true), whose
				// own checks then decide whether a request goes out.
				if (lastItemPosition >= (totalCount - 20) && dy > 0) {
					loadCourses(true);
				}
			}
		});
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_left);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_course);
		recyclerView = (RecyclerView) findViewById(R.id.rv_course);
		loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
		networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);

		refreshLayout.setColorSchemeResources(ActivityInjector.resolveAttr(R.attr.color_progress_bar_arrow));
		refreshLayout.setProgressBackgroundColorSchemeResource(ActivityInjector
				.resolveAttr(R.attr.color_common_bg));
		titleView.setText(getString(R.string.select));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ib_left) {
			finish();
		} else if (id == R.id.rl_load_fail) {
			// Without a network the retry only shows a message and the fail layout stays;
			// otherwise the list comes back and reloads from page 1.
			if (!AssistUtil.isNetworkAvailable(CourseSelectActivity.this)) {
				showMessage(getText(R.string.network_connet_fail));
			} else {
				loadFailLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				loadCourses(false);
			}
		}
	}

	public void showRefreshing(final boolean refreshing) {
		if (refreshLayout != null) {
			// The spinner change is posted through the layout with a 50 ms delay, and
			// refreshLayout is checked again when the runnable runs.
			refreshLayout.postDelayed(new Runnable() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					if (refreshLayout != null) {
						refreshLayout.setRefreshing(refreshing);
					}
				}
			}, 50);
		}
	}

	@Override
	public void onRefresh() {
		loadCourses(false);
	}

	/**
	 * Shows the spinner while the server is asked for the course's study status; a true reply
	 * opens CourseStudyActivity with the id cast to int, false opens the course detail, and a null
	 * reply only hides the spinner.
	 */
	private void openCourse(final long courseId, final String courseName, String url) {
		showRefreshing(true);
		postAction(new CourseStudyStatusRequest(courseId), new RequestCallback<Boolean>() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(Boolean aBoolean) {
				showRefreshing(false);
				if (aBoolean != null) {
					if (aBoolean == true) {
						CourseStudyActivity.start(CourseSelectActivity.this, (int) courseId, false);
					} else {
						CourseDetailActivityV2.start(CourseSelectActivity.this, courseId, courseName);
					}
				}
			}

			@Override
			public void onFail(RequestError error) {
				showRefreshing(false);
				showMessage(error.getMessage());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a network the network-fail layout replaces the list; once the network is back
		// that layout is hidden again and an empty list is reloaded from page 1.
		if (!AssistUtil.isNetworkAvailable(this)) {
			networkFailLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		} else {
			if (networkFailLayout.getVisibility() == View.VISIBLE) {
				networkFailLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
			if (dataList.size() <= 0) {
				loadCourses(false);
			}
		}
	}

	@Override
	public void onItemClick(View v, int position) {
		CourseRecommended recommended = dataList.get(position);
		if (recommended != null) {
			// Type 6 entries go through the study-status check in openCourse, passing the first
			// cover's URL; every other type opens BookDetailActivity.
			if (recommended.getType() == 6) {
				openCourse(recommended.getId(), recommended.getTitle(), recommended.getCoverList().get(0)
						.getUrl());
			} else {
				BookDetailActivity.start(this, recommended.getId(), recommended.getTitle());
			}
		}
	}
}

/*
 * Shows a course's detail screen: it reads the course id and title from the launching intent,
 * fetches the course detail, fills the header views and a mixed-type RecyclerView list, and lets
 * the user open, buy or share to unlock the course. afterCreate sets up views, listeners and
 * animators, then getRemoteData requests the detail; on success bindCourseInfo fills the header
 * and bindCourseDetail builds items and hands them to setupAdapter. Scrolling drives
 * updateHeader's parallax and fades, and near the list end it loads further evaluate pages, which
 * are inserted before the footer item. The open buttons go through openCourse, which picks
 * afterOpenCourse, the share screen, the buy dialog or submitOrder; a status-1 order or a
 * COURSE_OPEN_SUCCESS event launches the lesson and finishes the activity. The items list, page,
 * loadingMore, catalogExpanded and courseDetail are state shared across these paths.
 */
package com.nd.android.lesson.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.e.j;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.nd.android.lesson.R;
import com.nd.android.lesson.action.CourseDetailRequest;
import com.nd.android.lesson.action.CourseEvaluatesRequest;
import com.nd.android.lesson.action.CreateOrderRequest;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.view.activity.LessonLauncher;
import com.nd.android.lesson.view.activity.ShareLessonActivity;
import com.nd.android.lesson.view.adapter.CourseInfoAdapter;
import com.nd.android.lesson.view.widget.BlurUtil;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.TimeManager;
import com.nd.hy.android.hermes.assist.base.ServerConfig;
import com.nd.hy.android.hermes.assist.util.ChatHelper;
import com.nd.hy.android.hermes.assist.util.DateFormatUtil;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.DpUtil;
import com.nd.hy.android.hermes.assist.util.PreferenceHelper;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click handler for back, both open buttons, the network-failure layout and the
 * counsel button, and as the adapter's catalog-expand listener, so CourseInfoAdapter calls back
 * into onExpandCatalog.
 */
public class CourseInfoFragment extends AssistFragment implements
		View.OnClickListener, CourseInfoAdapter.OnCatalogExpandListener {

	/**
	 * The package-private view fields are assigned in findViews, so they are null until
	 * afterCreate has run.
	 */
	ImageView backButton;
	TextView headerTitle;
	RelativeLayout headerLayout;
	ImageView courseIcon;
	TextView courseName;
	TextView courseHour;
	TextView signNumber;
	TextView effectiveDay;
	TextView effectType;
	TextView effective;
	Button openCourseButton;
	FrameLayout infoBackLayout;
	TextView bottomPrice;
	Button bottomOpenButton;
	RelativeLayout bottomBar;
	LinearLayout effectLayout;
	ImageView blurImage;
	ImageView maskImage;
	ObservableRecyclerView recyclerView;
	private LinearLayoutManager layoutManager;

	private CourseInfoAdapter adapter;

	/**
	 * Set once the user expands the catalog and never cleared here, so later rebinds from
	 * getRemoteData list every catalog entry instead of the preview.
	 */
	private boolean catalogExpanded = false;

	/**
	 * Flat, mixed-type rows for the adapter: Integer 1 first and Integer 2 last, with the course
	 * info, label strings, teachers, chapters, resources, the total evaluate and evaluates between
	 * them; the same list object is handed over on each rebind.
	 */
	private List<Object> items = new ArrayList<Object>();
	/**
	 * Depth-first flattening of the chapter tree from collectChapters, kept whole so
	 * onExpandCatalog can add the part beyond the preview.
	 */
	private List<Object> catalogItems = new ArrayList<Object>();
	/**
	 * True while an evaluate page request is in flight; the scroll listener checks it so no second
	 * page is requested before the first returns.
	 */
	private boolean loadingMore = false;
	/**
	 * Last evaluate page loaded; the detail response supplies page 1, so loadMoreEvaluates
	 * requests page 2 onward.
	 */
	private int page = 1;

	@Restore
	private long courseId;

	@Restore
	private String courseTitle;

	TextView coursePrice;
	TextView courseOriginalPrice;

	TextView originalPriceLabel;

	/**
	 * Catalog entries shown before the see-all row; with 12 entries and a collapsed catalog, 8 are
	 * shown and 4 wait for onExpandCatalog.
	 */
	private static int previewCount = 8;

	/**
	 * Latest detail response; null until the first success, and read by the open, order,
	 * buy-dialog and adapter paths.
	 */
	private CourseDetail courseDetail;

	ProgressBarCircularIndeterminate loadingBar;
	RelativeLayout networkFailLayout;
	RelativeLayout hourLayout;

	private AnimatorSet fadeInSet;

	private ObjectAnimator bottomBarShowAnimator;

	RelativeLayout courseNameLayout;

	private ObjectAnimator bottomBarHideAnimator;

	/**
	 * Total evaluate count from the detail response, used to work out how many pages exist.
	 */
	private int evaluateCount;
	/**
	 * The share screen is started with request code 102, and only a result of 1000 for that
	 * request submits the order in onActivityResult.
	 */
	private final int shareRequestCode = 102;
	private final int shareResultCode = 1000;
	/**
	 * Running vertical offset summed from onScrolled deltas, because the listener only receives
	 * dy; updateHeader clamps it to 0 through 224dp.
	 */
	private int scrollY;
	Button counselButton;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_course_info;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		// findViews must run first, because the listener, animator and recycler setup read the
		// view fields it assigns.
		findViews();
		initClickListeners();
		initAnimators();
		// A missing COURSE_ID extra gives 0, in which case no request is made and the screen stays
		// unfilled.
		courseId = getActivity().getIntent().getLongExtra("COURSE_ID", 0L);
		courseTitle = getActivity().getIntent().getStringExtra("COURSE_TITLE");
		if (courseId > 0) {
			getRemoteData();
		}

		// xiaoneng
		j pageInfo = new j();
		pageInfo.a = getContext().getString(R.string.course_detile_page)
				+ courseTitle;
		pageInfo.g = ServerConfig.WEB_URL + "/course/"
				+ courseId;

		// The tracked page object is filled from the title and id read above, so those reads must
		// come before it.
		ChatHelper.trackPage(pageInfo);
		MobclickAgent.onEvent(getActivity(), "INTO_COURSE_DETAIL_EVENT");

		// The counsel button is shown for any preference value other than the string off.
		if (!"off".equals(PreferenceHelper
				.getString("CourseDetailsCounsel"))) {
			counselButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Runs on the UPDATE_LATEST_COURSE_INFO event and also from afterCreate, the failure-layout
	 * retry and a failed non-network order; each run refetches the whole detail and rebinds the
	 * screen.
	 */
	@ReceiveEvents(name = "UPDATE_LATEST_COURSE_INFO")
	private void getRemoteData() {
		EventBus.clearStickyEvents(new String[]{"UPDATE_LATEST_COURSE_INFO"});
		loadingBar.show();
		// page goes back to 1 because the fresh detail carries the first evaluate page and the
		// list is rebuilt from it.
		page = 1;
		// 获取课程信息
		postAction(new CourseDetailRequest(courseId),
				new RequestCallback<CourseDetail>() {

					@Override
					public void onSuccess(CourseDetail response) {
						if (response != null) {
							loadingBar.hide();
							courseDetail = response;
							showNetworkError(false);
							// Both binds use the same response: bindCourseInfo fills the header
							// views and bindCourseDetail rebuilds the list.
							bindCourseInfo(response.getLessonseInfo());
							bindCourseDetail(courseDetail);
						}

					}

					@Override
					public void onFail(RequestCallback.RequestError error) {
						loadingBar.hide();
						showMessage(error.getMessage());
						// On failure the list and header open button are hidden behind the
						// clickable failure layout, which retries through onClick.
						showNetworkError(true);
					}
				});
	}

	/**
	 * Switches between the failure layout and the list plus header open button; the two states are
	 * never shown together.
	 */
	private void showNetworkError(boolean showError) {
		if (showError) {
			networkFailLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			openCourseButton.setVisibility(View.GONE);
		} else {
			networkFailLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			openCourseButton.setVisibility(View.VISIBLE);
		}
	}

	private void initClickListeners() {
		setScrollListener();
		backButton.setOnClickListener(this);
		openCourseButton.setOnClickListener(this);
		bottomOpenButton.setOnClickListener(this);
		networkFailLayout.setOnClickListener(this);
		counselButton.setOnClickListener(this);

	}

	private void setScrollListener() {
		recyclerView
				.addOnScrollListener(new RecyclerView.OnScrollListener() {

					@Override
					public void onScrolled(
							RecyclerView recyclerView,
							int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						// updateHeader runs on every scroll event, before the load-more check.
						updateHeader(dy);

						if (!loadingMore) {
							RecyclerView.LayoutManager layoutManager = CourseInfoFragment.this.recyclerView
									.getLayoutManager();
							// Near the end means the last visible row is within 10 of the item
							// count; with 30 rows, a last visible position of 20 or more
							// qualifies.
							boolean isBottom = ((LinearLayoutManager) layoutManager)
									.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 10;
							// Only downward scrolls trigger loading, so scrolling back up near the
							// end requests nothing.
							if (isBottom && dy > 0) {
								loadMoreEvaluates();
							}
						}

					}

				});

	}

	/**
	 * 上拉加载更多
	 */
	private void loadMoreEvaluates() {
		// Pages hold 10: 25 evaluates give 24/10+1 = 3 pages, 10 give 1, and 0 give (-1)/10+1 = 1
		// because int division truncates toward zero, so nothing more is requested.
		int totalPage = (evaluateCount - 1) / 10 + 1;
		if (totalPage > 0 && page < totalPage) {
			// page is advanced before the request and rolled back in onFail, so a failed page is
			// retried on the next qualifying scroll.
			page = page + 1;
			loadingMore = true;
			loadingBar.show();
			postAction(new CourseEvaluatesRequest(courseId, 10, page, true),
					new RequestCallback<CourseEvaluates>() {

						@Override
						public void onSuccess(CourseEvaluates response) {
							if (response.getItems().size() > 0) {
								// Inserting at size()-1 keeps the footer marker 2 last; with 15
								// items, the new evaluates go in at index 14.
								items.addAll(items.size() - 1,
										response.getItems());
								adapter.setData(items);
								adapter.notifyDataSetChanged();
							}
							loadingMore = false;
							loadingBar.hide();
						}

						@Override
						public void onFail(RequestCallback.RequestError error) {
							loadingMore = false;
							page--;
							showMessage(error.getMessage());
							loadingBar.hide();
						}
					});
		}

	}

	/**
	 * RecyclerView滚动改变背景特效
	 */
	private void updateHeader(int dy) {

		// An upward scroll is ignored unless the first visible row is the top one. In that case scrollY is left
		// unchanged.
		if (dy < 0 && layoutManager.findFirstVisibleItemPosition() != 0) {
			return;
		}

		// The offset is clamped to 0 through 224dp; at density 3 the upper bound is 672px.
		scrollY += dy;
		int headerHeight = blurImage.getHeight();

		if (scrollY < 0) {
			scrollY = 0;
		}

		if (scrollY > DisplayUtil.dpToPx(getActivity(), 224)) {
			scrollY = DisplayUtil.dpToPx(getActivity(), 224);
		}

		// The background images move at half the scroll speed: scrollY 300 scrolls them by 150.
		int newScrollY = (int) (scrollY * 0.5f);
		// Parallax and the info background last until the offset comes within 56dp of the header
		// height; with a 600px header at density 3 that means below 432px.
		if (scrollY < headerHeight - DisplayUtil.dpToPx(getActivity(), 56)) {
			blurImage.scrollTo(0, newScrollY);
			maskImage.scrollTo(0, newScrollY);
			infoBackLayout.setVisibility(View.VISIBLE);
		} else {
			infoBackLayout.setVisibility(View.GONE);
		}

		// The title and bottom bar appear once past two thirds of the header height (400px for a
		// 600px header); the visibility check starts the animations once per crossing, not on
		// every scroll.
		if (scrollY > headerHeight * 2 / 3
				&& View.GONE == headerTitle.getVisibility()) {
			headerTitle.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			fadeInSet.start();
			bottomBarShowAnimator.start();
		}

		if (scrollY < headerHeight * 2 / 3
				&& View.VISIBLE == headerTitle.getVisibility()) {
			// Only the title is hidden here; the bar stays visible while it slides out.
			bottomBarHideAnimator.start();
			headerTitle.setVisibility(View.GONE);
		}

		// 渐隐课时部分
		float hourAlpha = 1.0f - 4.0f * scrollY / headerHeight;
		hourAlpha = hourAlpha < 0 ? 0 : hourAlpha;
		ViewHelper.setAlpha(hourLayout, hourAlpha);
		ViewHelper.setAlpha(openCourseButton, hourAlpha);

		// The course name fades only past 111dp and reaches 0 one third of the header height
		// later; at density 3 with a 600px header, it fades from 333px to 533px.
		if (scrollY > DisplayUtil.dpToPx(getActivity(), 111)) {
			float nameAlpha = 1.0f - 3.0f
					* (scrollY - DisplayUtil.dpToPx(getActivity(), 111)) / headerHeight;
			nameAlpha = nameAlpha < 0 ? 0 : nameAlpha;
			ViewHelper.setAlpha(courseNameLayout, nameAlpha);
		} else {
			ViewHelper.setAlpha(courseNameLayout, 1f);
		}

	}

	/**
	 * 初始化动画
	 */
	private void initAnimators() {
		// Built once and reused on each crossing; the title fades in over 500 ms while rising from
		// 10dp below its place.
		fadeInSet = new AnimatorSet();
		fadeInSet.setDuration(500);
		fadeInSet
				.playTogether(ObjectAnimator.ofFloat(headerTitle, "alpha", 0f, 1f),
						ObjectAnimator.ofFloat(headerTitle, "translationY",
								DisplayUtil.dpToPx(getActivity(), 10), 0));

		// The bar slides between 48dp below its place and its place, taking 100 ms each way.
		bottomBarShowAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY",
				DisplayUtil.dpToPx(getActivity(), 48), 0f);
		bottomBarHideAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY",
				0f, DisplayUtil.dpToPx(getActivity(), 48));
		bottomBarShowAnimator.setDuration(100);
		bottomBarHideAnimator.setDuration(100);
		bottomBarShowAnimator
				.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Visibility is set again at the end, although updateHeader has already
						// made the bar visible before starting.
						bottomBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationStart(Animator animation) {

					}
				});

		bottomBarHideAnimator
				.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					// When this listener's onAnimationEnd runs, the bar is set to GONE, so the hidden
					// bar takes no space.
					@Override
					public void onAnimationEnd(Animator animation) {
						bottomBar.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationStart(Animator animation) {

					}
				});
	}

	/**
	 * 获取控件
	 */
	private void findViews() {
		// Views are looked up in the activity's whole view hierarchy, so each id must resolve
		// there when this runs.
		backButton = (ImageView) getActivity().findViewById(R.id.btn_back);
		blurImage = (ImageView) getActivity().findViewById(R.id.iv_blur);
		maskImage = (ImageView) getActivity().findViewById(R.id.iv_mask);
		signNumber = (TextView) getActivity().findViewById(R.id.tv_sign_number);
		courseHour = (TextView) getActivity().findViewById(R.id.tv_course_time);
		courseNameLayout = (RelativeLayout) getActivity().findViewById(
				R.id.rl_course_name);
		courseOriginalPrice = (TextView) getActivity().findViewById(
				R.id.tv_course_original_price);
		originalPriceLabel = (TextView) getActivity().findViewById(
				R.id.tv_original_price);
		coursePrice = (TextView) getActivity().findViewById(
				R.id.tv_course_price);
		courseName = (TextView) getActivity().findViewById(R.id.tv_course_name);
		courseIcon = (ImageView) getActivity().findViewById(R.id.iv_course_icon);
		headerLayout = (RelativeLayout) getActivity().findViewById(
				R.id.rl_course_header);
		headerTitle = (TextView) getActivity().findViewById(R.id.tv_header_title);
		effectiveDay = (TextView) getActivity().findViewById(
				R.id.tv_effective_day);
		effectType = (TextView) getActivity().findViewById(R.id.tv_effect_type);
		effective = (TextView) getActivity().findViewById(R.id.tv_effective);
		openCourseButton = (Button) getActivity().findViewById(
				R.id.btn_open_course);
		infoBackLayout = (FrameLayout) getActivity().findViewById(
				R.id.fl_course_info_back);
		bottomPrice = (TextView) getActivity().findViewById(
				R.id.tv_bottom_price);
		bottomOpenButton = (Button) getActivity().findViewById(
				R.id.btn_bottom_open_course);
		bottomBar = (RelativeLayout) getActivity().findViewById(
				R.id.rl_bottom_open_course);
		effectLayout = (LinearLayout) getActivity().findViewById(R.id.ll_effect);
		recyclerView = (ObservableRecyclerView) getActivity()
				.findViewById(R.id.rv_course_info);
		loadingBar = (ProgressBarCircularIndeterminate) getActivity()
				.findViewById(R.id.pb_loading);
		networkFailLayout = (RelativeLayout) getActivity().findViewById(
				R.id.rl_network_connet_fail);
		hourLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_course_hour);
		counselButton = (Button) getActivity().findViewById(R.id.btn_counsel);

		// The original price is drawn struck through.
		courseOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Needs recyclerView, which is found just above.
		initRecyclerView();
	}

	private void initRecyclerView() {
		recyclerView.setHasFixedSize(true);
		// Kept in a field because updateHeader reads the first visible position from it, and the
		// scroll listener casts the manager to LinearLayoutManager.
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);

	}


	private void loadBlurBackground(String url) {
		// Loads the cover a second time for the blurred backdrop; if no bitmap is produced, it
		// defers to the base listener and leaves the backdrop unchanged.
		ImageLoader.getInstance().loadImage(url,
				ImageLoaderHelper.USER_FACE.getOptions(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
								  Bitmap loadedImage) {
						if (loadedImage == null) {
							super.onLoadingComplete(imageUri, view, null);
							return;
						}
						BlurUtil.blur(blurImage,
								loadedImage, 30);
					}
				});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.btn_back == id) {
			getActivity().finish();
			// 底部以及课程详情页的开课按钮
		} else if (R.id.btn_bottom_open_course == id
				|| R.id.btn_open_course == id) {
			// Users in the none-registered state get the login dialog instead of opening the
			// course.
			if (AssistModule.INSTANCE.isNoneRegisterState()) {
				DpUtil
						.showLoginDialog(getChildFragmentManager());
			} else {
				openCourse();
				MobclickAgent.onEvent(getActivity(),
						"OPEN_COURSE_CLICK");
			}
		} else if (R.id.rl_network_connet_fail == id) {
			// Hides the failure layout and reloads; getRemoteData shows it again if the reload
			// fails.
			networkFailLayout.setVisibility(View.GONE);
			getRemoteData();
		} else if (R.id.btn_counsel == id) {
			// 打开小能聊天窗口
			ChatHelper.openChat(AppContextHolder.getContext(),
					getString(R.string.course_detile_page)
							+ courseTitle, courseId);
			// The analytics parameter marks this page as the source of the counsel click.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("from", "courseInfoPage");
			MobclickAgent.onEvent(getActivity(),
					"COUNCEL_CLICK", map);
		}
	}

	@ReceiveEvents(name = "COURSE_OPEN_SUCCESS")
	private void afterOpenCourse() {
		// Also called directly from openCourse and after a status-1 order; it launches the lesson
		// from courseDetail and then finishes the activity.
		EventBus.clearStickyEvents(new String[]{"COURSE_OPEN_SUCCESS"});
		showMessage(AppContextHolder
				.getString(R.string.open_success));
		startLessonActivity();
		getActivity().finish();
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		OrderInfoRequest orderInfo = new OrderInfoRequest();
		// Nothing is sent unless the detail, its chapter and its course info are all loaded.
		if (courseDetail == null || courseDetail.getCourseChapter() == null
				|| courseDetail.getLessonseInfo() == null) {
			return;
		}
		orderInfo.setResSubIds(new ArrayList());
		orderInfo.setResId(courseDetail.getLessonseInfo().getCourseId());
		orderInfo.setResType(courseDetail.getLessonseInfo().getType());
		loadingBar.show();
		postAction(new CreateOrderRequest(orderInfo),
				new RequestCallback<OrderInfoResponse>() {

					@Override
					public void onSuccess(OrderInfoResponse response) {
						loadingBar.hide();
						if (response != null) {
							// Only order status 1 counts as opened; any other status just hides
							// the loading bar.
							if (response.getOrderStatus() == 1) {
								afterOpenCourse();
								MobclickAgent.onEvent(getActivity(),
										"PAY_SUCCESS_EVENT");
							}
						}
					}

					@Override
					public void onFail(RequestCallback.RequestError error) {
						// 网络错误
						if (error.getMessage() != null
								&& error.getMessage().contains(
								AppContextHolder
										.getString(R.string.net))) {
							showMessage(error.getMessage());
							// 其他错误，重新加载课程信息
						} else {
							showMessage(AppContextHolder
									.getString(R.string.course_info_error));
							getRemoteData();
						}
						loadingBar.hide();
					}

				});
	}

	/**
	 * 点击开课按钮
	 */
	private void openCourse() {
		// 如果课程已经打开
		if (courseDetail.getLessonseInfo().isOpen()) {
			// Checks run in order: already open, then sale type 3 (share screen), then a positive
			// max price (buy dialog), otherwise a free order; an open course goes straight to the
			// lesson.
			afterOpenCourse();

			// 否则按价格策略处理
		} else {
			PriceStrategy priceStrategy = courseDetail.getLessonseInfo()
					.getPriceStrategy();

			// 如果是分享得课程,跳转到分享界面
			if (priceStrategy != null
					&& priceStrategy.getSaleType() == 3) {
				Intent intent = new Intent(getActivity(),
						ShareLessonActivity.class);
				intent.putExtra("COURSE_SHARE_CONFIG",
						priceStrategy.getShareConfig());
				startActivityForResult(intent, shareRequestCode);

				// 价格策略存在，且为收费课程
			} else if (priceStrategy != null
					&& priceStrategy.getMaxPrice() > 0) {

				showBuyDialog();

				// 其它的情况，免费课程，直接提交订单
			} else {
				submitOrder();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code 102 and the result code 1000 must match; other results, such as a
		// cancelled share, do nothing.
		if (resultCode == shareResultCode && requestCode == shareRequestCode) {
			submitOrder();
		}
	}

	/**
	 * 打开课程
	 */
	private void startLessonActivity() {
		// Takes the first cover's URL, so the cover list must not be empty.
		LessonLauncher.start(getActivity(),
				courseDetail.getLessonseInfo().getCourseId(), courseDetail
						.getLessonseInfo().getTitle(),
				courseDetail.getLessonseInfo().getCovers().get(0).getUrl(),
				courseDetail.getLessonseInfo());
	}

	/**
	 * 显示购买对话框
	 */
	private void showBuyDialog() {

		// Copies the strategy, type, bought chapters, id, simplified chapters, title and first
		// cover into a CoursePayInfo, which the dialog builder passes to CourseBuyDialogFragment.
		final CourseInfo courseInfo = courseDetail.getLessonseInfo();
		final Chapter courseChapters = courseDetail.getCourseChapter();

		final CoursePayInfo buyInfo = new CoursePayInfo();
		buyInfo.setPriceStrategy(courseInfo.getPriceStrategy());
		buyInfo.setType(courseInfo.getType());
		buyInfo.setBuyChapterIds(courseInfo.getBuyChapterIds());
		buyInfo.setCourseId(courseInfo.getCourseId());
		buyInfo.setChapters(courseChapters.getSimplizeChapterList());
		buyInfo.setCourseTitle(courseInfo.getTitle());
		buyInfo.setCourseUrl(courseInfo.getCovers().get(0).getUrl());

		if (courseInfo.getPriceStrategy() != null) {
			buyInfo.setHasPackage(courseInfo.getPriceStrategy().isHasPackage());
		}

		DialogUtils.safeShowDialogFragment(getActivity()
				.getSupportFragmentManager(),
				new DialogUtils.DialogBuilder<DialogFragment>() {

					@Override
					public DialogFragment build() {
						return CourseBuyDialogFragment
								.newInstance(buyInfo);
					}
				}, "CourseBuyDialogFragment");

	}

	/**
	 * 填充数据，首先填充课程的info ，目录
	 */
	public void bindCourseDetail(CourseDetail courseDetail) {

		// Rebuilds items from scratch in display order: marker 1, description, related info with
		// its label, teachers with their label, the catalog, the total evaluate with the first
		// evaluates, and marker 2; a section with no data is left out together with its label.
		CourseInfo courseInfo = courseDetail.getLessonseInfo();
		Chapter courseChapters = courseDetail.getCourseChapter();
		CourseTotalEvaluate courseTotalEvaluate = courseDetail
				.getCourseTotalEvaluate();
		CourseEvaluates courseEvaluates = courseDetail.getCourseEvaluate();

		items.clear();
		items.add(1);

		// 课程简介
		if (!TextUtils.isEmpty(courseInfo.getDetails())) {
			items.add(courseInfo);
		}
		// 相关信息
		if (!TextUtils.isEmpty(courseInfo.getInfo())) {
			items.add(AppContextHolder
					.getString(R.string.relate_info));
			items.add(courseInfo.getInfo());
		}

		// 教师介绍
		if (courseInfo.getTeachers() != null && courseInfo.getTeachers().size() > 0) {
			items.add(AppContextHolder
					.getString(R.string.teacher_intro));
			items.addAll(courseInfo.getTeachers());
		}

		// 课程目录,递归收集章节
		if (courseChapters != null) {
			catalogItems.clear();
			collectChapters(courseChapters);
			if (catalogItems.size() > 0) {
				items.add(AppContextHolder
						.getString(R.string.course_catalog));
				// A collapsed catalog longer than previewCount shows its first 8 entries plus a
				// see-all label string, which onExpandCatalog later finds by equality.
				if (catalogItems.size() > previewCount && !catalogExpanded) {
					items.addAll(catalogItems.subList(0, previewCount));
					items.add(AppContextHolder
							.getString(R.string.see_all_catalog));
				} else {
					items.addAll(catalogItems);
				}
			}
		}

		// 课程评论
		evaluateCount = courseEvaluates.getCount();
		if (courseEvaluates.getItems() != null
				&& courseEvaluates.getItems().size() > 0) {
			items.add(courseTotalEvaluate);
			items.addAll(courseEvaluates.getItems());
		}

		// 列表尾部项
		items.add(2);

		setupAdapter();

	}

	private void setupAdapter() {
		if (adapter == null) {

			// Sale type falls back to 0 when the detail, its course info or its strategy is
			// missing.
			int saleType = courseDetail != null
					&& courseDetail.getLessonseInfo() != null
					&& courseDetail.getLessonseInfo().getPriceStrategy() != null ? courseDetail
					.getLessonseInfo().getPriceStrategy().getSaleType() : 0;

			adapter = new CourseInfoAdapter(getActivity(),
					items, this, saleType);
			adapter.setOpenCourseButton(openCourseButton);

			recyclerView.setAdapter(adapter);

		} else {
			// Later calls pass the same items list again and update the sale type only when a
			// strategy exists, otherwise keeping the previous one.
			adapter.setData(items);

			if (courseDetail != null
					&& courseDetail.getLessonseInfo() != null
					&& courseDetail.getLessonseInfo().getPriceStrategy() != null) {
				adapter.setSaleType(courseDetail.getLessonseInfo()
						.getPriceStrategy().getSaleType());
			}

			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Pre-order walk: each child gets its parent's level plus one, then its resources, then its
	 * sub-chapters; a level-0 root holding chapter A (resources r1, r2) with sub-chapter B yields
	 * A at level 1, r1, r2, then B at level 2.
	 */
	private void collectChapters(Chapter chapter) {
		if (chapter != null && chapter.getChapters() != null) {
			for (Chapter innerChapter : chapter.getChapters()) {
				innerChapter.setLevel(chapter.getLevel() + 1);
				catalogItems.add(innerChapter);
				List<LessonResource> resources = innerChapter
						.getLessonResources();
				if (resources != null) {
					for (LessonResource res : resources) {
						catalogItems.add(res);
					}
				}

				collectChapters(innerChapter);
			}
		}

	}

	private void bindCourseInfo(CourseInfo info) {
		// Needs at least one cover; its image goes to the icon and, blurred, to the backdrop.
		if (!TextUtils.isEmpty(info.getCovers().get(0).getUrl())) {
			ImageLoader.getInstance()
					.displayImage(info.getCovers().get(0).getUrl(), courseIcon,
							ImageLoaderHelper.USER_FACE.getOptions());
			loadBlurBackground(info.getCovers().get(0).getUrl());
		}

		headerTitle.setText(info.getTitle());
		courseName.setText(info.getTitle());

		// 课时
		courseHour.setText(AppContextHolder.getString(
				R.string.course_hour, info.getHours()));

		// 学习人数
		if (info.getEnrolmentCountLimit() - info.getEnrolmentCount() >= 100) {
			signNumber.setText(AppContextHolder.getString(
					R.string.course_study_num,
					info.getShowEnrolmentCount()));
		} else {
			signNumber
					.setText(AppContextHolder
							.getString(R.string.plt_remain_seat,
									(info.getEnrolmentCountLimit() - info
											.getShowEnrolmentCount()) > 0 ? info
											.getEnrolmentCountLimit()
											- info.getShowEnrolmentCount()
											: 0));
		}

		courseHour.setText(AppContextHolder.getString(
				R.string.course_hour, info.getHours()));
		// 有效期: validType 2 为截止日期, 3 为有效天数
		if (info.getValidType() == 2) {
			effectLayout.setVisibility(View.VISIBLE);
			effectiveDay.setText(DateFormatUtil.format(
					DateUtil.parseDate(info.getValidDate()), "yyyy-MM-dd"));
			effective.setVisibility(View.GONE);
			effectType.setText(AppContextHolder
					.getString(R.string.effect_to));
		} else if (info.getValidType() == 3) {
			effectLayout.setVisibility(View.VISIBLE);
			effectiveDay.setText("" + info.getValidDays());
		}

		// 开课按钮状态
		PriceStrategy strategy = info.getPriceStrategy();
		// Button state order: status 2 first, then a sale end before server time, then full
		// enrolment, then sale type 3, else the default label; only the last two leave the buttons
		// enabled.
		if (info.getStatus() == 2) {
			bottomOpenButton.setText(AppContextHolder
					.getString(R.string.has_unshelve));
			openCourseButton.setText(AppContextHolder
					.getString(R.string.has_unshelve));
			bottomOpenButton.setEnabled(false);
			openCourseButton.setEnabled(false);

		} else if (strategy != null
				&& strategy.getSaleEndDate() != null
				&& DateUtil.parseMillis(strategy.getSaleEndDate())
				- TimeManager.getInstance().getServerTime() < 0) {
			bottomOpenButton.setText(AppContextHolder
					.getString(R.string.has_stop_sale));
			openCourseButton.setText(AppContextHolder
					.getString(R.string.has_stop_sale));
			bottomOpenButton.setEnabled(false);
			openCourseButton.setEnabled(false);
		} else if (info.getEnrolmentCount() >= info.getEnrolmentCountLimit()) {
			bottomOpenButton.setText(AppContextHolder
					.getString(R.string.has_sold_out));
			openCourseButton.setText(AppContextHolder
					.getString(R.string.has_sold_out));
			bottomOpenButton.setEnabled(false);
			openCourseButton.setEnabled(false);
		} else if (strategy != null
				&& strategy.getSaleType() == 3) {
			bottomOpenButton.setText(AppContextHolder
					.getString(R.string.share_open_course));
			openCourseButton.setText(AppContextHolder
					.getString(R.string.share_open_course));
			bottomOpenButton.setEnabled(true);
			openCourseButton.setEnabled(true);
		} else {
			bottomOpenButton.setText(AppContextHolder
					.getString(R.string.open_course));
			openCourseButton.setText(AppContextHolder
					.getString(R.string.open_course));
			bottomOpenButton.setEnabled(true);
			openCourseButton.setEnabled(true);
		}
		// A null strategy or a zero max price counts as free; prices are divided by 100 before
		// formatting.
		if (strategy != null && strategy.getMaxPrice() != 0) {
			// 最高价和最低价不相等则显示一个区间
			if (strategy.getMinPrice() != strategy.getMaxPrice()) {
				// A min of 990 and a max of 1990 become 9.9 and 19.9, each passed through
				// DpUtil.formatPrice and joined by a dash.
				coursePrice
						.setText(AppContextHolder
								.getString(R.string.rmb_,
										DpUtil.formatPrice(strategy
												.getMinPrice() / 100f + "")
												+ "-"
												+ DpUtil.formatPrice(strategy
												.getMaxPrice() / 100f
												+ "")));
				bottomPrice.setText(AppContextHolder.getString(
						R.string.rmb_,
						DpUtil.formatPrice(strategy.getMinPrice() / 100f + "")
								+ "-"
								+ DpUtil.formatPrice(strategy
								.getMaxPrice() / 100f + "")));
			} else {
				coursePrice.setText(AppContextHolder
						.getString(R.string.rmb_, DpUtil.formatPrice(strategy
								.getMaxPrice() / 100f + "")));
				bottomPrice.setText(AppContextHolder.getString(
						R.string.rmb_,
						DpUtil.formatPrice(strategy.getMaxPrice() / 100f + "")));
			}

			// The original price is shown struck through only when it is positive, and hidden
			// otherwise.
			if (strategy.getOriginalPrice() > 0) {
				originalPriceLabel.setVisibility(View.VISIBLE);
				courseOriginalPrice.setVisibility(View.VISIBLE);
				courseOriginalPrice
						.setText(AppContextHolder
								.getString(R.string.rmb_,
										DpUtil.formatPrice(strategy.getOriginalPrice() / 100f + "")));
			} else {
				originalPriceLabel.setVisibility(View.GONE);
				courseOriginalPrice.setVisibility(View.GONE);
			}
		} else {
			originalPriceLabel.setVisibility(View.GONE);
			courseOriginalPrice.setVisibility(View.GONE);
			coursePrice.setText(AppContextHolder
					.getString(R.string.free));
			bottomPrice.setText(AppContextHolder
					.getString(R.string.free));
		}

	}

	/**
	 * Replaces the see-all label with the catalog entries from previewCount onward, at the label's
	 * own index because that index is read before removal, for example entries 8 through 11 of 12;
	 * catalogExpanded then keeps later rebinds fully expanded.
	 */
	@Override
	public void onExpandCatalog() {
		catalogExpanded = true;
		int index = items.indexOf(AppContextHolder
				.getString(R.string.see_all_catalog));
		items.remove(AppContextHolder
				.getString(R.string.see_all_catalog));
		items.addAll(index, catalogItems.subList(previewCount,
				catalogItems.size()));
		setupAdapter();

	}
}

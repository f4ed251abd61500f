/*
 * Feeds a RecyclerView with at most three live-course schedule rows, drawn as a timeline.
 * setSchedules replaces the backing list and refreshes the view. getItemCount caps the visible
 * rows. onBindViewHolder sets the connector lines, the free tag, the titles and a status label
 * whose text, colour, background and icon depend on the schedule's date string. Row clicks go to
 * the listener set through setOnItemClickListener.
 */
package com.nd.android.lesson.course.classroom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.mine.OnCourseItemClickListener;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.ArrayList;
import java.util.List;

public class LiveScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private Context context;
	private List<LiveCourseSchedules> schedules = new ArrayList<>();
	private OnCourseItemClickListener clickListener;
	/**
	 * Upper bound on displayed rows; the list may hold more than this.
	 */
	private int maxCount = 3;

	public LiveScheduleAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The list is copied into the adapter's own list, so later changes to the caller's list don't
	 * show until this is called again; a null argument makes addAll throw.
	 */
	public void setSchedules(List<LiveCourseSchedules> schedules) {
		this.schedules.clear();
		this.schedules.addAll(schedules);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Must be set before any row can be clicked, because the holder's click handler calls it
	 * without a null check.
	 */
	public void setOnItemClickListener(OnCourseItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new LiveViewHolder(LayoutInflater.from(context)
				.inflate(R.layout.layout_classroom_live_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
		LiveCourseSchedules schedule = schedules.get(position);
		// 线
		if (position == 0) {
			liveViewHolder.lineAbove.setVisibility(View.INVISIBLE);
		} else {
			liveViewHolder.lineAbove.setVisibility(View.VISIBLE);
		}

		// This compares against the capped count, so the last visible row hides its lower line
		// even when more schedules exist.
		if (position == getItemCount() - 1) {
			liveViewHolder.lineBelow.setVisibility(View.INVISIBLE);
		} else {
			liveViewHolder.lineBelow.setVisibility(View.VISIBLE);
		}
		
		if(schedule.isLiveFree()){
			liveViewHolder.freeTagView.setVisibility(View.VISIBLE);
		}else{
			liveViewHolder.freeTagView.setVisibility(View.INVISIBLE);
		}
		
		
		liveViewHolder.chapterNameText.setText(schedule.getCatalogTitle());
		liveViewHolder.courseNameText.setText(schedule.getTitle());
		
	    // Holders are recycled, so the viewer count is hidden on every bind and only shown again
	    // by the branch for an upcoming live today.
	    liveViewHolder.userCountText.setVisibility(View.GONE);
		String liveDate = schedule.getLiveDate();
		String statusStr = "";
		
		int statusColorAttr = 0;
		int statusBgResAtttr = 0;
		int iconAttr = 0;
		// Gravity is reset each bind because only the currently-live branch switches it to CENTER.
		liveViewHolder.statusText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		// The three branches cover every non-null date: today's label, a label without a dash, or
		// a dashed date; liveDate must not be null, or the contains checks throw.
		if("今天".equals(liveDate)){
			int watchCount = schedule.getWatchCount();
			String countStr = String.valueOf(watchCount);
			// Counts of 10000 or more are shown in units of 万 with one decimal place, e.g. 12345
			// becomes 1.2345 and is then formatted to one decimal before the suffix.
			if(watchCount >= 10000){
				double doubleCount = (double)watchCount/10000;
				countStr = AssistUtil.formatDecimal(doubleCount, 1) + "万";
			}
			// Live status is found by checking whether the current-info text contains the
			// localized living keyword.
			if(schedule.getCurrentInfo().contains(context.getString(R.string.text_key_living))){
				statusStr = context.getString(R.string.text_living);
				statusColorAttr = R.attr.notice_orange;
				statusBgResAtttr = R.attr.bg_live_now;
				iconAttr = R.attr.ic_live_now;
				liveViewHolder.statusText.setGravity(Gravity.CENTER);
			}else{
				statusStr = context.getString(R.string.today);
				statusStr += schedule.getLiveTime();
				statusColorAttr = R.attr.color_primary_color_dark_blue;
				statusBgResAtttr = R.attr.bg_live_today;
				iconAttr = R.attr.ic_live_today;
				if(schedule.isWillBegin()){
					liveViewHolder.userCountText.setText(AppContext.getString(R.string.watch_count, countStr));
					liveViewHolder.userCountText.setVisibility(View.VISIBLE);
				}
			}
		}else if(!liveDate.contains("-")){
			statusStr = liveDate;
			statusStr += schedule.getLiveTime();;
			statusColorAttr = R.attr.common_black_38_gray_16;
			iconAttr = R.attr.ic_live_tomorrow;
			statusBgResAtttr = R.attr.bg_live_otherday;
		}else if(liveDate.contains("-")){
			// Only the part after the first dash is kept, followed by 日 and the time, e.g. "A-B"
			// gives "B日" plus the time; a string with no text after the dash yields an empty
			// label.
			String[] array = liveDate.split("-");
			if(array.length > 1){
				statusStr = liveDate.split("-")[1];
				statusStr += "日";
				statusStr += schedule.getLiveTime();
			}else{
				statusStr = "";
			}
			statusColorAttr = R.attr.common_black_38_gray_16;
			iconAttr = R.attr.ic_live_tomorrow;
			statusBgResAtttr = R.attr.bg_live_otherday;
		}
		liveViewHolder.statusText.setText(statusStr);
		// The attributes chosen above are resolved through ActivityInjector into a concrete colour
		// and drawable resources before being applied.
		liveViewHolder.statusText.setTextColor(ActivityInjector.getColor(statusColorAttr));
		liveViewHolder.statusText.setBackgroundResource(ActivityInjector.resolveAttr(statusBgResAtttr));
		liveViewHolder.liveIcon.setImageResource(ActivityInjector.resolveAttr(iconAttr));
	}

	@Override
	public int getItemCount() {
		// Returns the list size capped at maxCount, e.g. 5 schedules give 3 rows and 2 schedules
		// give 2.
		return schedules.size() >= maxCount ? maxCount : schedules.size();
	}

	class LiveViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout liveRoot;
		private View lineAbove;
		private View lineBelow;
		private ImageView liveIcon;
		private TextView statusText;
		private TextView userCountText;
		private TextView chapterNameText;
		private TextView courseNameText;
		private TextView freeTagView;

		public LiveViewHolder(View itemView) {
			super(itemView);
			liveRoot = (RelativeLayout) itemView.findViewById(R.id.rl_live_root);
			lineAbove  =  itemView.findViewById(R.id.v_line_above);
			lineBelow  =  itemView.findViewById(R.id.v_line_below);
			liveIcon = (ImageView) itemView.findViewById(R.id.iv_live_icon);
			statusText = (TextView) itemView.findViewById(R.id.tv_live_status);
			userCountText = (TextView) itemView.findViewById(R.id.tv_live_user_count);
			chapterNameText = (TextView) itemView.findViewById(R.id.tv_chapter_name);
			courseNameText = (TextView) itemView.findViewById(R.id.tv_course_name);
			freeTagView = (TextView) itemView.findViewById(R.id.tv_free_tag);
			
			// getAdapterPosition gives the row's current position in the adapter, which matches
			// the schedules list index because rows are never reordered here.
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickListener.onItemClick(v, getAdapterPosition());
				}
			});
		}
	}
}

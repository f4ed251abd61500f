/*
 * Builds the more-menu list from the title string array, plus at most one ad row at the end. The
 * view type picks among an inflated menu row, an own-ad AdView and a third-party AdWebView, and
 * the own ad wins when both ads are set. A menu row's count is picked through COUNT_OF_ROW from
 * the list given to setCounts, and a click reports the row position to the listener.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.listener.Jump2CourseDetailsListener;
import com.nd.hy.android.hermes.assist.listener.ThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.up91.p18.R;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the "more" menu: wealth, collections, notes and wrong questions, the last three with
 * the user's counts (given as error, collect, note). An own ad or else a third-party ad, once
 * set, is the last row.
 */
public class MoreMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_MENU = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_THIRD_AD = 2;
    /** The count each menu row shows: an index into the counts, or -1 for none. */
    private static final int[] COUNT_OF_ROW = {-1, 1, 2, 0};
    /**
     * Both kinds of ad view are told to show a single ad.
     */
    private static final int AD_COUNT = 1;

    private final Context context;
    private final MenuItemClickListener listener;
    private final String[] titles;
    /**
     * Holds the error, collect and note counts in that order; an empty or short list just hides
     * the counts it lacks.
     */
    private List<Integer> counts = new ArrayList<>();
    private Advertisement advertisement;
    private AdResDealResult thirdAdResult;
    private ThirdAdListener thirdAdListener;

    public MoreMenuAdapter(Context context, MenuItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.titles = context.getResources().getStringArray(R.array.more_menu_items);
    }

    public void setCounts(List<Integer> counts) {
        this.counts = counts;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
        notifyDataSetChanged();
    }

    public void setThirdAdResult(AdResDealResult thirdAdResult) {
        this.thirdAdResult = thirdAdResult;
        notifyDataSetChanged();
    }

    public void setThirdAdListener(ThirdAdListener thirdAdListener) {
        this.thirdAdListener = thirdAdListener;
    }

    @Override
    public int getItemCount() {
        // Example: four titles and any ad give five rows, and with no ad there are four.
        return titles.length + (advertisement != null || thirdAdResult != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < titles.length) {
            return TYPE_MENU;
        }
        // Reached only for the position after the titles, where the own advertisement comes before
        // the third-party one.
        return advertisement != null ? TYPE_AD : TYPE_THIRD_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_AD) {
            view = new AdView(context, null);
        } else if (viewType == TYPE_THIRD_AD) {
            view = new AdWebView(context, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_more_menu, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == TYPE_AD) {
            ((AdView) holder.itemView).setAdItems(advertisement.getItems(), AD_COUNT);
            // When the click listener also implements the course-details interface, it handles the
            // ad's jumps too.
            if (listener instanceof Jump2CourseDetailsListener) {
                ((AdView) holder.itemView).setiJump2CourseDetailsListener((Jump2CourseDetailsListener) listener);
            }
            return;
        }
        if (type == TYPE_THIRD_AD) {
            ((AdWebView) holder.itemView).setAdData(thirdAdResult, AD_COUNT);
            ((AdWebView) holder.itemView).setiThirdAdListener(thirdAdListener);
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_menu_title)).setText(titles[position]);
        TextView countView = (TextView) holder.itemView.findViewById(R.id.tv_menu_count);
        // With counts given as error, collect and note, row 1 shows the collect count, row 2 the
        // note count and row 3 the error count. Row 0, and any title past the table, shows none.
        int countIndex = position < COUNT_OF_ROW.length ? COUNT_OF_ROW[position] : -1;
        if (countIndex >= 0 && countIndex < counts.size()) {
            countView.setText(String.valueOf(counts.get(countIndex)));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is also the index into the titles array.
                listener.onMenuItemClick(position);
            }
        });
    }

    public interface MenuItemClickListener {
        void onMenuItemClick(int position);
    }
}

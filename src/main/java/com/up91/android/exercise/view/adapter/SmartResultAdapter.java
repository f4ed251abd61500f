/*
 * Builds a fixed list of label and value rows from smart-exercise statistics, plus one extra last
 * row holding an ad text when ads are switched on and a text is set. setStatistics replaces the
 * four statistic rows, and setShowAd, setAdvertisement, setAdResult and removeAd change the ad
 * state; each setter calls notifyDataSetChanged so the RecyclerView reloads. getItemCount and
 * onBindViewHolder share one rule: positions below rows.size() are statistics, and the single
 * position after them is the ad.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.smart.SmartStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a smart-exercise result: questions done, right answers, rate and time; then, when
 * the screen has no room for its ad banner below, the ad as the last row.
 */
public class SmartResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Each entry is a two-element array, with the label at index 0 and the value text at index 1.
     */
    private final List<String[]> rows = new ArrayList<String[]>();
    private boolean showAd;
    private String adText;

    public SmartResultAdapter(Context context) {
        this.context = context;
    }

    public void setStatistics(SmartStatistics statistics) {
        rows.clear();
        rows.add(new String[]{context.getString(R.string.smart_result_total), String.valueOf(statistics.getTotalCount())});
        rows.add(new String[]{context.getString(R.string.smart_result_correct), String.valueOf(statistics.getCorrectCount())});
        // The rate is rounded to the nearest whole number before the percent sign is added, so
        // 83.6 becomes "84%".
        rows.add(new String[]{context.getString(R.string.smart_result_rate), Math.round(statistics.getCorrectRate()) + "%"});
        rows.add(new String[]{context.getString(R.string.smart_result_time),
                context.getString(R.string.smart_result_seconds, statistics.getCostSeconds())});
        notifyDataSetChanged();
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
        notifyDataSetChanged();
    }

    public void setAdvertisement(Advertisement advertisement) {
        // Only the first item's title is used, and showAd keeps its current value, so the row
        // appears only once setShowAd(true) has also been called.
        adText = advertisement.getItems().get(0).getTitle();
        notifyDataSetChanged();
    }

    public void setAdResult(AdResDealResult result) {
        showAd = true;
        // Unlike setAdvertisement, this switches the ad on as well as setting its text, which is
        // the first display entry.
        adText = result.getAdDisplayDataList().get(0);
        notifyDataSetChanged();
    }

    public void removeAd() {
        showAd = false;
        adText = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The ad row counts only when showAd is true and adText is set. Four statistic rows with
        // an ad give 5, and removeAd brings the count back to 4.
        return rows.size() + (showAd && adText != null ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Statistic rows and the ad row all use the platform's two-line list item, so one
        // anonymous holder serves every position and viewType is not used.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_2, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView label = (TextView) holder.itemView.findViewById(android.R.id.text1);
        TextView value = (TextView) holder.itemView.findViewById(android.R.id.text2);
        // Any position past the statistic rows can only be the ad row, because getItemCount adds
        // at most one. Its second line is cleared so that a recycled view does not keep an old
        // value.
        if (position < rows.size()) {
            label.setText(rows.get(position)[0]);
            value.setText(rows.get(position)[1]);
        } else {
            label.setText(adText);
            value.setText(null);
        }
    }
}

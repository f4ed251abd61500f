/*
 * Builds a fixed-shape list with one row per chapter, then a coupon row, then two pay-channel
 * rows, all inflated from one layout with a title and a value text. onBindViewHolder picks each
 * row's role from its position relative to chapters.size(), and onRowClick routes taps with the
 * same arithmetic. The setters only store state that is read at bind or tap time, so a caller
 * calls refresh() after changing coupon state for the rows to show it. Picking a channel rebinds
 * every row so the check mark moves.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.listener.CouponSelectListener;
import com.nd.android.lesson.model.Chapter;
import com.nd.hy.android.hermes.assist.util.DpUtil;

import java.util.List;

/**
 * The rows of the pay sheet: the chapters bought with their prices, the coupon row (a tap asks the
 * listener to open the coupon page) and the two pay channels, Alipay (chosen at first) and WeChat.
 * While locked, taps change nothing.
 */
public class ChapterPayAdapter extends RecyclerView.Adapter<ChapterPayAdapter.RowHolder> {

    private final Context context;
    private final List<Chapter> chapters;
    private CouponSelectListener couponSelectListener;
    private int couponPrice;
    /**
     * Starts true, so a positive couponPrice shows as a discount until setCouponUsed(false) is
     * called.
     */
    private boolean couponUsed = true;
    private boolean alipaySelected = true;
    private boolean locked;

    public ChapterPayAdapter(Context context, List<Chapter> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public void setCouponSelectListener(CouponSelectListener listener) {
        this.couponSelectListener = listener;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCouponUsed(boolean couponUsed) {
        this.couponUsed = couponUsed;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isAlipaySelected() {
        return alipaySelected;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Three fixed rows follow the chapters: coupon, Alipay, WeChat. With 2 chapters there are
        // 5 rows: chapters at 0 and 1, coupon at 2, Alipay at 3, WeChat at 4.
        return chapters.size() + 3;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.list_item_course_pay, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, final int position) {
        // Chapters fill indices 0 to size-1, so the coupon row's index equals the chapter count.
        int coupon = chapters.size();
        if (position < coupon) {
            Chapter chapter = chapters.get(position);
            holder.title.setText(chapter.getTitle());
            holder.value.setText(DpUtil.formatPrice(chapter.getPrice()));
        } else if (position == coupon) {
            holder.title.setText(R.string.course_pay_coupon);
            // The discount text shows only when the coupon is used and its price is above zero; an
            // unused coupon or a price of zero or less shows the no-coupon text.
            holder.value.setText(couponUsed && couponPrice > 0 ? "-" + DpUtil.formatPrice(couponPrice)
                    : context.getString(R.string.course_pay_no_coupon));
        } else {
            boolean alipay = position == coupon + 1;
            holder.title.setText(alipay ? R.string.course_pay_alipay : R.string.course_pay_wechat);
            // The mark appears where the row's channel matches alipaySelected: on the Alipay row
            // when it is true, on the WeChat row when it is false.
            holder.value.setText(alipay == alipaySelected ? "\u2713" : "");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at this bind; channel changes rebind all rows,
                // so it stays current for them.
                onRowClick(position);
            }
        });
    }

    private void onRowClick(int position) {
        // Chapter rows never react, and while locked no row does.
        if (locked || position < chapters.size()) {
            return;
        }
        if (position == chapters.size()) {
            if (couponSelectListener != null) {
                couponSelectListener.openCouponPage();
            }
        } else {
            // Only the row just after the coupon selects Alipay; the last row sets the flag to
            // false, selecting WeChat.
            alipaySelected = position == chapters.size() + 1;
            notifyDataSetChanged();
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView value;

        RowHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_pay_row_title);
            value = (TextView) itemView.findViewById(R.id.tv_pay_row_value);
        }
    }
}

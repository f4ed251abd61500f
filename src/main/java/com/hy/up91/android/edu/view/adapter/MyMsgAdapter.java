/*
 * Shows message items in a ListView with recycled rows. getView reuses the holder stored in the
 * view's tag and picks a system or course icon by message type. It sets the time, shows a red dot
 * for unread messages and fills in the content. applyLinkStyle then rebuilds that content so links
 * keep their URLs but take a theme colour with no underline. addMessages appends to the list given
 * at construction and refreshes the view.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.up91.android.edu.base.Config;
import com.hy.up91.android.edu.service.model.Message;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.up91.p18.R;

import java.util.List;

public class MyMsgAdapter extends BaseAdapter {
    private Context context;
    private List<Message.MessageItem> messages;
    private static int defaultMsgType = 1;
    private int packageId;

    public MyMsgAdapter(Context context, List<Message.MessageItem> messages) {
        packageId = Config.getPackageId();
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Inserts at getCount(), which is the end of the list: with 3 held items, adding 2 puts them
     * at indices 3 and 4. The constructor's list is changed in place, so it must accept addAll.
     */
    public void addMessages(List<Message.MessageItem> messages) {
        this.messages.addAll(getCount(), messages);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return getMessage(i);
    }

    public Message.MessageItem getMessage(int i) {
        return messages.get(i);
    }


    /**
     * The position doubles as the id; addMessages only appends, so ids of existing rows do not
     * shift.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh holder is made on every call, but it is replaced by the tag's holder when a
        // recycled view comes in.
        MessageViewHolder holder = new MessageViewHolder();

        if (view == null) {
            // Inflated without a parent, so layout params declared on the row's root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.layout_msg_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.iv_item);
            holder.content = (TextView) view.findViewById(R.id.tv_content);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.redDot = (ImageView)view.findViewById(R.id.iv_red_dot);
            view.setTag(holder);
        } else {
            holder = (MessageViewHolder) view.getTag();
        }

        Message.MessageItem messageItem = getMessage(i);

        // Type 1 gets the system icon and any other type gets the course icon. Both branches set
        // the icon because a recycled row still shows the previous one.
        if (messageItem.getMsgType() == 1) {
            holder.icon.setImageResource(ActivityInjector.resolveAttr(R.attr.icon_msg_system));
        } else {
            holder.icon.setImageResource(ActivityInjector.resolveAttr(R.attr.icon_msg_course));
        }
        Spanned span = messageItem.getContentSpanned();

        holder.content.setText(span);
        applyLinkStyle(span, holder.content);

        holder.time.setText(messageItem.getCreateTime());
        // Both branches set the visibility so a recycled row does not keep an earlier message's
        // dot.
        if (messageItem.getHasRead()) {
            holder.redDot.setVisibility(View.GONE);
        } else {
            holder.redDot.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Text that is not Spanned is left as getView set it. Otherwise the characters are copied and
     * every span is cleared, which drops styling such as bold. Each URLSpan's range then gets
     * three new spans: a URLSpan with the same URL, a colour span and a NoUnderLineSpan. For
     * example, a link over characters 4 to 9 gets all three spans over 4 to 9.
     */
    public void applyLinkStyle(CharSequence text, TextView tv) {
        if (text instanceof Spanned) {
            int end = text.length();
            Spanned sp = (Spanned) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();

            for (URLSpan url : urls) {
                URLSpan cloneUrl = new URLSpan(url.getURL());
                NoUnderLineSpan noUnderlineSpan = new NoUnderLineSpan();
                style.setSpan(cloneUrl, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(ActivityInjector.getColor(R.attr.color_msg_content_link)), sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(noUnderlineSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tv.setText(style);
        }
    }

    /**
     * An UnderlineSpan whose paint update turns underlining off instead of on.
     */
    class NoUnderLineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setUnderlineText(false);

        }
    }

    private class MessageViewHolder {
        public ImageView icon;
        public TextView content;
        public TextView time;
        public ImageView redDot;
    }
}

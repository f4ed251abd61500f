/*
 * Supplies the history-message section of the search widget in every search mode.
 * getSearchObservable stores the latest condition and builds a pipeline. MessageSearchBuilderFunc
 * turns the condition into a search builder, MessageSearchFunc runs the keyword search, and
 * MessageResultFunc turns the result into a message list. The stored condition also feeds the
 * header text and row binding, so both follow the most recent search.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.module_im.R;
import com.nd.module_im.search_v2.search_widget_provider.view.SearchMessageItemView;
import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.provider.v3.ISearchProviderConfig;
import com.nd.sdp.im.common.utils.ParamUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import nd.sdp.android.im.sdk.im.message.search.ISearchedMessage;

import rx.Observable;

public class MessageSearchProvider implements ISearchProvider, ISearchProviderConfig {

    /**
     * Null until the first getSearchObservable call; each later call overwrites it.
     */
    private ISearchCondition condition;

    public MessageSearchProvider() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public SearchMode getSearchMode() {
        return SearchMode.ALL;
    }

    @Override
    public int getSectionHeaderStringResId() {
        // Returns 0; the header text itself is built by getSectionHeaderString.
        return 0;
    }

    @Override
    public CharSequence getSectionHeaderString(Context context) {
        ParamUtils.checkNotNull(context, "context == null.");
        // The default header text, replaced when the last condition's extras contain "headTip".
        // With no search yet, or a condition without extras, the default stays.
        CharSequence ret = context.getString(R.string.im_chat_hisory_message);
        if (condition != null) {
            Bundle b = condition.getExtraParams();
            if (b != null) {
                if (b.containsKey("headTip")) {
                    // The key is checked first, so a bundle without it keeps the default, but a
                    // key that is present with a null value gives a null header.
                    ret = b.getCharSequence("headTip");
                }
            }
        }
        return ret;
    }

    @Override
    public int getSectionFooterStringResId() {
        return R.string.im_chat_view_more_hisory_message;
    }

    @Override
    public CharSequence getSectionFooterString(Context context) {
        // Delegates to footerText, which returns null in this class.
        return footerText(context);
    }

    public String footerText(Context context) {
        return null;
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public String getSearchSourceCode() {
        return "im_chat";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a SearchMessageItemView, or the cast fails; the holder comes
        // from that view rather than being built here.
        SearchMessageItemView view = (SearchMessageItemView) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.im_chat_layout_searchwidget_hismg_item, parent, false);
        return view.getHolder();
    }

    @Override
    public int getItemViewType(Object item) {

        // Every item is cast to ISearchedMessage; any other object throws ClassCastException.
        return messageItemType((ISearchedMessage) item);
    }

    public int messageItemType(ISearchedMessage message) {
        // Always 0, so every message row uses a single view type.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        bindMessage(viewHolder, (ISearchedMessage) item);
    }

    public void bindMessage(RecyclerView.ViewHolder viewHolder, ISearchedMessage searchedMessage) {
        if (viewHolder instanceof SearchMessageItemView.MessageViewHolder) {
            ((SearchMessageItemView.MessageViewHolder) viewHolder).bind(searchedMessage, condition);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof SearchMessageItemView.MessageViewHolder) {
            ((SearchMessageItemView.MessageViewHolder) holder).unbind();
        }
    }

    @Override
    public View getSearchNoneView(ViewGroup parent, String sourceCode) {
        // No custom view is supplied when the search finds nothing; the widget receives null.
        return null;
    }

    @Override
    public int getDefaultSectionItemCount() {
        // Reported to the widget as the default row count, 0.
        return 0;
    }

    @Override
    public Observable<List<ISearchedMessage>> getSearchObservable(ISearchCondition condition) {
        // Stored before the pipeline is built, so the header and row binding see this condition
        // even before any results arrive.
        this.condition = condition;

        // just emits the condition once; each following stage is given this provider and the same
        // condition.
        return Observable.just(condition)
                .map(new MessageSearchBuilderFunc(this, condition))
                .flatMap(new MessageSearchFunc(this, condition))
                .map(new MessageResultFunc(this, condition));
    }
}

/*
 * Folded list entry that stands for all conversations of accounts tagged TYPE_SUB, shown as one
 * row with a fixed name and icon. Its conversation stream chains SubPspConversationFilter,
 * NonEmptyListFilter and LastConversationUpdater, which keeps mLastConversation at the head of the
 * latest non-empty list. Deletion runs SubPspConversationRemover on the io scheduler, with
 * DeleteCompletedHandler and ErrorLogger as callbacks. The sort value comes from the last
 * conversation's time unless updateSortValue sets it.
 */
package com.nd.module_im.im.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.nd.module_im.R;
import com.nd.module_im.im.activity.SubPspsActivity;
import com.nd.module_im.viewInterface.chatlist.menu.DeleteAction;
import com.nd.module_im.viewInterface.chatlist.menu.MenuAction;
import com.nd.module_im.viewInterface.chatlist.menu.MenuDialog;
import com.nd.sdp.im.common.utils.ParamUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.IConversation;

import rx.Observable;

public class SubPspFoldedConversation extends FoldedRecentConversation {
    public SubPspFoldedConversation(IConversation lastPspConversation) {
        // A last conversation is required up front because getSortValue reads it before any stream
        // emission.
        ParamUtils.checkNotNull(lastPspConversation, "lastPspConversation == null");
        mLastConversation = lastPspConversation;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected Observable<List<IConversation>> getConversationsObservable() {
        // Empty lists are filtered out before the side effect, so mLastConversation is only ever
        // replaced by an actual conversation.
        return getAllConversationObservables()
                .map(new SubPspConversationFilter(this))
                .filter(new NonEmptyListFilter(this))
                .doOnNext(new LastConversationUpdater(this));
    }

    @NonNull
    @Override
    public Observable<CharSequence> getName(Context context, int textSize) {
        // Emits the fixed string resource once, whatever textSize is.
        return Observable.<CharSequence>just(context.getString(R.string.im_chat_sub_psp_group));
    }

    @Override
    public void showAvatar(ImageView imageView) {
        imageView.setImageResource(R.drawable.chat_system_icon_subscription);
    }

    @Override
    public void onClick(View v) {
        SubPspsActivity.start(v.getContext());
    }

    @Override
    public void clickAvatar(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        // Only delete is offered for the folded entry. Returning true consumes the long click.
        ArrayList<MenuAction> actions = new ArrayList<>();
        actions.add(new DeleteAction(this));
        MenuDialog.show(v.getContext(), actions);

        return true;
    }

    @Override
    public void delete() {
        // The subscription is not kept. The io scheduler keeps the removals off the calling
        // thread, and results go only to the two callbacks.
        Observable.create(new SubPspConversationRemover(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new DeleteCompletedHandler(this), new ErrorLogger(this));
    }

    @Override
    public void updateSortValue(long displayTimeValue) {
        // Overrides any cached value, including one computed earlier by getSortValue.
        sortValue = displayTimeValue;
    }


    /**
     * -1 marks the value as not yet computed. Any other value is returned as is.
     */
    private long sortValue = -1;

    @Override
    public long getSortValue() {
        // Once cached, later changes to mLastConversation do not affect the value until
        // updateSortValue replaces it.
        if (sortValue != -1) {
            return sortValue;
        }

        // Takes the upper 32 bits of the last message time and caches them. Example: a time of
        // 0x0000000500000000 gives 5.
        sortValue = mLastConversation.getLastMsgTime() >> 32;
        return sortValue;
    }

    @Override
    public Observable<Long> getUpTime() {
        // Emits a single 0, so this entry adds no up-time to its ordering.
        return Observable.just(0L);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal regardless of their last conversation, so lists treat every
        // folded entry as the same item.
        return o instanceof SubPspFoldedConversation;
    }
}

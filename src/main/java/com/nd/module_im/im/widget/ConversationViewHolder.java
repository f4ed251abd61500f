/*
 * Binds one recent-conversation row in a RecyclerView. bind() asks the IRecentConversation for a
 * set of streams, each emitting Action0 objects that write to the row's views, and runs them
 * together. The streams are built on the calling thread, where several builders first reset their
 * view. They are then subscribed on the io scheduler and observed on the main thread. All
 * subscriptions of one binding share a single CompositeSubscription, which bind() and recycle()
 * unsubscribe, so results for an earlier conversation stop once the holder is reused.
 */
package com.nd.module_im.im.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.draggabletip.DragTipController;
import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.android.sdp.im_plugin_sdk.chatIntimacy.IChatIntimacyFunction;
import com.nd.android.skin.core.SkinViewManager;
import com.nd.module_im.R;
import com.nd.module_im.plugin.IntimacyFunctionProvider;
import com.nd.module_im.im.viewmodel.IRecentConversation;
import com.nd.module_im.im.viewmodel.P2PRecentConversation;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.MultiLanguageItemPresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

public class ConversationViewHolder extends RecyclerView.ViewHolder implements MultiLanguageItemPresenter.View {
    protected ImageView avatarView;
    protected TextView timeView;
    protected TextView nameView;
    protected TextView messageView;
    protected TextView unreadCountView;
    protected ImageView unreadPointView;
    ImageView chatLevelIcon;
    /**
     * Created with this holder as its View; setRealContent is the View callback implemented here.
     */
    protected MultiLanguageItemPresenter itemPresenter;
    /**
     * recycle() resets it with false when it is non-null.
     */
    protected DragTipController dragTip;

    FrameLayout unreadCountLayout;
    TextView unreadTipView;
    /**
     * Cleared to false at the start of each buildUpTime and read through isTopFlag().
     */
    boolean topFlag;
    /**
     * Replaced with a fresh instance on each bind, because an unsubscribed CompositeSubscription
     * immediately unsubscribes anything added to it later.
     */
    private CompositeSubscription subscriptions;

    TextView extraView;

    ViewStub stubView;

    public ConversationViewHolder(View itemView) {
        super(itemView);
        subscriptions = new CompositeSubscription();
        initViews(itemView.getContext());
    }

    private void initViews(Context c) {

        // Emotion data is initialised with the item's context on every holder construction, before
        // any view lookup.
        EmotionManager.getInstance().initData(c);
        avatarView = (ImageView) itemView.findViewById(R.id.imgLogo);
        timeView = (TextView) itemView.findViewById(R.id.tvTime);
        nameView = (TextView) itemView.findViewById(R.id.tvName);
        messageView = (TextView) itemView.findViewById(R.id.tvMsg);
        unreadCountView = (TextView) itemView.findViewById(R.id.tvUnreadCount);
        unreadPointView = (ImageView) itemView.findViewById(R.id.iv_unread_point);
        unreadCountLayout = (FrameLayout) itemView.findViewById(R.id.fl_UnreadCount);
        unreadTipView = (TextView) itemView.findViewById(R.id.tv_unread_tip);
        itemPresenter = new MultiLanguageItemPresenter(this);

        chatLevelIcon = (ImageView) itemView.findViewById(R.id.chatLevelIcon);
    }

    public void bind(@NonNull IRecentConversation conversation) {
        conversation.showAvatar(avatarView);
        // Tear down the previous binding's streams first, so a reused holder never applies late
        // results from the conversation it showed before.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();

        // Must follow the new CompositeSubscription so the name subscription belongs to this
        // binding; it subscribes directly, without the io/main scheduler switch below, and its
        // errors go to NameErrorAction.
        loadName(conversation);

        // Each builder runs now, on the calling thread, so its view reset (hidden level icon,
        // hidden tip, invisible count, cleared topFlag) happens before any result arrives.
        ArrayList<Observable<Action0>> list = new ArrayList<>();
        list.add(buildUpTime(conversation));
        list.add(buildLatestMsg(conversation));
        list.add(buildBigTitle(conversation));
        list.add(buildUnreadCount(conversation));
        list.add(buildUnreadDot(conversation));
        list.add(buildUnDisturb(conversation));
        list.add(buildLastMessageStatus(conversation));
        list.add(buildChatLevelIcon(conversation));

        ArrayList<Observable<Action0>> listOnError = new ArrayList<>();
        // Each stream gets its own error fallback; without it, one failing stream would terminate
        // the merged Observable and cut off the other seven.
        for (Observable<Action0> clast : list) {
            Observable<Action0> cOnError = clast.onErrorResumeNext(new ErrorReporter(this));
            listOnError.add(cOnError);
        }

        // ActionSubscriber receives every Action0 on the main thread, including the null ones
        // emitted by fallbacks and by buildChatLevelIcon.
        subscriptions.add(Observable.merge(listOnError)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber(this)));

        // Listeners are recreated on each binding so that each one captures the current
        // conversation.
        itemView.setOnClickListener(new ItemClickListener(this, conversation));

        avatarView.setOnClickListener(new AvatarClickListener(this, conversation));

        itemView.setOnLongClickListener(new ItemLongClickListener(this, conversation));
    }

    /**
     * The level icon is hidden at once; the provider stream is used only for P2P rows when an
     * IChatIntimacyFunction is available, otherwise a single null action is emitted.
     */
    private Observable<Action0> buildChatLevelIcon(IRecentConversation conversation) {
        chatLevelIcon.setVisibility(View.GONE);
        if (conversation instanceof P2PRecentConversation) {  // 仅会话列表中的p2p显示等级
            IChatIntimacyFunction func = IntimacyFunctionProvider.getChatIntimacyFunction();
            if (func != null) {
                return func.getChatLevelIcon(conversation.getConversationId())
                        .map(new ChatLevelIconMapper(this));
            }
        }

        return Observable.just((Action0) null);
    }

    /**
     * debounce keeps only a title followed by 100 ms of quiet: titles at 0 ms and 60 ms yield one
     * action, for the second title, at about 160 ms.
     */
    private Observable<Action0> buildBigTitle(IRecentConversation conversation) {
        return conversation.getBigTitle()
                .debounce(100, TimeUnit.MILLISECONDS)
                .map(new BigTitleMapper(this, conversation));
    }

    private Observable<Action0> buildLastMessageStatus(IRecentConversation conversation) {
        // The message text size is truncated to int (14.7 px gives 14); the unread tip stays
        // hidden until the status stream emits.
        int targetSize = (int) messageView.getTextSize();
        unreadTipView.setVisibility(View.GONE);
        return conversation.getLastMessageReadStatus(itemView.getContext(), targetSize).map(new ReadStatusMapper(this));
    }


    private Observable<Action0> buildUnreadDot(IRecentConversation conversation) {
        return conversation.getUnreadDot().map(new UnreadPointMapper(this));
    }

    /**
     * The undisturb flag becomes the grey or normal dot background of the unread count view
     * through UnreadDotMapper.
     */
    private Observable<Action0> buildUnDisturb(IRecentConversation conversation) {
        return conversation.getUnDisturb().map(new UnreadDotMapper(this));
    }

    private void loadName(IRecentConversation conversation) {
        // Rounded rather than truncated as in the other builders, so 14.5 px gives 15.
        int targetSize = Math.round(nameView.getTextSize() * 1);

        this.subscriptions.add(conversation
                .getName(itemView.getContext().getApplicationContext(), targetSize)
                .subscribe(new NameAction(this), new NameErrorAction(this)));
    }



    private Observable<Action0> buildLatestMsg(IRecentConversation conversation) {
        // The truncated text size is passed as the width argument; an empty map creates no
        // ContentAction, so the time and message views keep their current text.
        int maxWidth = (int) messageView.getTextSize();
        return conversation
                .getLatestMsgInfo(itemView.getContext().getApplicationContext(), maxWidth)
                .filter(new NotEmptyMapper(this))
                .map(new ContentMapper(this));
    }

    private Observable<Action0> buildUpTime(IRecentConversation conversation) {
        // topFlag is reset before the stream emits; UpTimeHandler sees each value before TopMapper
        // turns it into a background action.
        topFlag = false;
        return conversation
                .getUpTime()
                .doOnNext(new UpTimeHandler(this))
                .map(new TopMapper(this));
    }

    /**
     * Registers the drawable with SkinViewManager under the "background" attribute of this row.
     */
    void applyBackground(@DrawableRes int resid) {
        SkinViewManager.getInstance().applyAttr(itemView.getContext(),
                itemView, "background", resid);
    }

    private Observable<Action0> buildUnreadCount(IRecentConversation conversation) {
        // INVISIBLE rather than GONE keeps the count's layout space while the new value loads.
        unreadCountView.setVisibility(View.INVISIBLE);
        return conversation
                .getUnreadCount()
                .map(new UnreadCountMapper(this, conversation));
    }

    @Override
    public void setRealContent(CharSequence s) {
        // Null or empty text from the presenter is ignored, so the current message text is kept.
        if (!TextUtils.isEmpty(s)) {
            messageView.setText(s);
        }
    }


    public boolean isTopFlag() {
        return topFlag;
    }

    /**
     * Resets the drag tip and stops the current binding's streams; a later bind() starts with a
     * new CompositeSubscription.
     */
    public void recycle() {
        if (dragTip != null) {
            dragTip.reset(false);
        }
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }
}

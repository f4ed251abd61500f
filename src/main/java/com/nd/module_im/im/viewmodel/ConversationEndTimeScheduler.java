/*
 * Turns each emitted conversation list into a stream that first re-emits the list. It then emits a
 * refreshed list as each conversation with a positive end time reaches that time. The timers map
 * through ConversationEndTimeCleaner, which removes the expired extension, so one list can yield
 * several later emissions.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.conversation.IConversationExt_EndTime;

import rx.Observable;

class ConversationEndTimeScheduler implements rx.functions.Func1 {
    final RecentConversationListProvider provider;

    ConversationEndTimeScheduler(RecentConversationListProvider provider) {
        this.provider = provider;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Observable<List<IConversation>> scheduleEndTimes(List<IConversation> conversations) {
        Observable<List<IConversation>> result = Observable.just(conversations);
        // 获取定时清理的任务
        for (IConversation conversation: conversations) {
            IConversationExt_EndTime endTimeExt = conversation.getExtraInfo(IConversationExt_EndTime.class);
            if (endTimeExt != null && endTimeExt.getEndTime() > 0) {
                // End times are in milliseconds and server time is in seconds, hence the factor
                // 1000; the extra 1 puts the firing just past the deadline. Example: end
                // 10,000,500 ms and server time 10,000 s give 501 ms. A past end time gives a
                // delay of zero or less.
                long remain = endTimeExt.getEndTime() - _IMManager.instance.getServerTime() * 1000 + 1;
                String conversationId = conversation.getConversationId();
                // Each timer is merged into the result, so the returned observable emits the
                // original list plus one cleaned list per timer.
                result = result.mergeWith(Observable.timer(remain, TimeUnit.MILLISECONDS)
                        .map(new ConversationEndTimeCleaner(this, conversationId)));
            }
        }
        return result;
    }

    @Override
    public Object call(Object input) {
        return scheduleEndTimes((List<IConversation>) input);
    }
}

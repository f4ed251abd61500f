/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry here serves: the user's
 * replies waiting to be sent; sync hands them over on the main thread and reports that no
 * developer reply came.
 */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

    private final List<Reply> pending = new ArrayList<Reply>();
    private final List<Reply> sent = new ArrayList<Reply>();

    public synchronized void addUserReply(String content) {
        pending.add(new Reply(content));
    }

    public void sync(final SyncListener listener) {
        final List<Reply> replies;
        synchronized (this) {
            replies = new ArrayList<Reply>(pending);
            sent.addAll(pending);
            pending.clear();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(replies);
                listener.onReceiveDevReply(Collections.<Reply>emptyList());
            }
        });
    }

    public synchronized List<Reply> getSentReplies() {
        return new ArrayList<Reply>(sent);
    }
}

/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry here serves: told when a
 * conversation's user replies were sent and the developers' replies came.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onSendUserReply(List<Reply> replies);

    void onReceiveDevReply(List<Reply> replies);
}

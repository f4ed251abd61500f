/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry here serves and whose
 * feedback service is not rebuilt: keeps the user's contact and the conversation of this app
 * process in memory.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static UserInfo userInfo;
    private static final Conversation CONVERSATION = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public void updateUserInfo() {
    }

    public Conversation getDefaultConversation() {
        return CONVERSATION;
    }
}

/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry here serves: one message
 * of a feedback conversation.
 */
package com.umeng.fb.model;

public class Reply {

    public final String content;

    Reply(String content) {
        this.content = content;
    }
}

package com.hy.up91.android.edu.service.model;

import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;

/**
 * The user's messages: system notices (msgType 1) and course messages.
 */
public class Message implements Serializable {

    /** One message: its HTML content, when it was sent and whether it has been read. */
    public static class MessageItem implements Serializable {
        private int msgType;
        private String content;
        private String createTime;
        private boolean hasRead;

        public int getMsgType() {
            return msgType;
        }

        public Spanned getContentSpanned() {
            return Html.fromHtml(content);
        }

        public String getCreateTime() {
            return createTime;
        }

        public boolean getHasRead() {
            return hasRead;
        }
    }
}

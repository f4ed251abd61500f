/*
 * The display text of one system message, given as an observable of (fully fetched, text) pairs.
 */
package com.nd.module_im.systemMessage;

import android.support.v4.util.Pair;

import rx.Observable;

/**
 * 一条系统消息的显示文字: (是否已取全, 文字).
 */
public interface SystemMessageRenderer {
    Observable<Pair<Boolean, CharSequence>> render();
}

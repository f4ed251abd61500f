/*
 * Orders rows by sort value, largest first.
 */
package com.nd.module_im.im.viewmodel.sort;

import com.nd.module_im.im.viewmodel.IRecentConversation;

import java.util.Comparator;

/**
 * 公众号会话的排序规则: 置顶值相同时, 最后一条消息较新的在前.
 */
public class PspSortRule implements Comparator<IRecentConversation> {
    @Override
    public int compare(IRecentConversation one, IRecentConversation other) {
        // Example: values 10 and 20 give compare(10, 20) = 1, so 20 comes first.
        return Long.compare(other.getSortValue(), one.getSortValue());
    }
}

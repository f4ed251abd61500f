package com.nd.module_im.plugin;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * IM 插件管理: the IM plugins loaded into the app may each edit the recent conversation list.
 * No IM plugin is built into this app, so none is registered and the list passes unchanged.
 */
public enum IMPluginManager {
    INSTANCE;

    private final List<Func1<Pair, Pair>> mRecentListProcessors = new ArrayList<>();

    /**
     * The step that hands the (conversations, list entries) pair to each plugin's list processor in turn.
     */
    public Func1<Pair, Pair> processRecentConversationList() {
        return new Func1<Pair, Pair>() {
            @Override
            public Pair call(Pair pair) {
                for (Func1<Pair, Pair> processor : mRecentListProcessors) {
                    pair = processor.call(pair);
                }
                return pair;
            }
        };
    }
}

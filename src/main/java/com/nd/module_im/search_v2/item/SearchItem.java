/*
 * Common contract for one search result row: it binds the avatar and subtitle views, supplies the
 * title asynchronously, and reports an id and a source.
 */
package com.nd.module_im.search_v2.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.search_v2.util.SearchSource;

import java.io.Serializable;

import rx.Observable;

public interface SearchItem extends Serializable, Comparable<SearchItem>{
    /**
     * May emit later, as when a person's name is fetched from the contact cache.
     */
    Observable<CharSequence> getTitle(Context activity);
    void loadAvatar(ImageView avatarImageView);
    void bindSubtitle(TextView subtitleText);

    /**
     * 返回id，用于点击事件
     */
    String getId();

    SearchSource getSource();
}

/*
 * Holds the four share values, set once in the constructor and read through getters. No value is
 * checked, so any of them may be null.
 */
package com.hy.up91.android.edu.model;

/**
 * What a share posts: title, text, link and picture.
 */
public class ShareContent {

    private final String title;
    private final String content;
    private final String url;
    private final String imgUrl;

    /**
     * All four arguments are Strings, so swapping two of them still compiles.
     */
    public ShareContent(String title, String content, String url, String imgUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}

/*
 * Holds a single cover image URL with a getter and setter, and nothing checks it.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 课程封面。
 */
public class Cover implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}

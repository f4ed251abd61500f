/*
 * Wraps the tapped ad item so a course-jump listener can read every field of the ad, not only its
 * id and title.
 */
package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.model.Advertisement;

/**
 * The ad a course jump comes from.
 */
public class JumpCourseInfo {

    private final Advertisement.AdvertisementItem item;

    public JumpCourseInfo(Advertisement.AdvertisementItem item) {
        this.item = item;
    }

    public Advertisement.AdvertisementItem getItem() {
        return item;
    }
}

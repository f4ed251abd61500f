package com.nd.hy.android.hermes.assist.model;

import com.nd.hy.android.hermes.assist.listener.LoadAdListener;

import java.io.Serializable;
import java.util.List;

/**
 * The ads of one ad position, as the server lists them.
 */
public class Advertisement implements Serializable {

    private int position;
    private List<AdvertisementItem> items;

    public int getPosition() {
        return position;
    }

    public List<AdvertisementItem> getItems() {
        return items;
    }

    /** The pictures are fetched by the view that shows them, so the ads are ready at once. */
    public void setiLoadAdListener(LoadAdListener listener) {
        if (items != null && !items.isEmpty()) {
            listener.onLoaded(this);
        } else {
            listener.onFailed();
        }
    }

    /** One ad: its picture, and either a course (courseId above 0) or a web link it leads to. */
    public static class AdvertisementItem implements Serializable {
        private String title;
        private String imageUrl;
        private String link;
        private long courseId;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLink() {
            return link;
        }

        public long getCourseId() {
            return courseId;
        }
    }
}

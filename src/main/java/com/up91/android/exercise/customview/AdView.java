/*
 * A vertical banner. setAdItems rebuilds its children as one ImageView per ad, capped at count,
 * and loads each picture with Glide. A tap calls open, which sends ads that have a course id to
 * the listener and opens any other ad's link in AdvertisementActivity.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nd.hy.android.hermes.assist.listener.Jump2CourseDetailsListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;

import java.util.List;

/**
 * Ad banner: one picture per ad, at most the given number of ads. A tap on an ad for a course goes
 * to the listener; any other ad opens its link.
 */
public class AdView extends LinearLayout {

    private Jump2CourseDetailsListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation stacks the ad pictures one below another.
        setOrientation(VERTICAL);
    }

    public void setAdItems(List<Advertisement.AdvertisementItem> items, int count) {
        // The previous ads are removed first, so each call replaces the banner rather than adding
        // to it.
        removeAllViews();
        // Shows the lesser of items.size() and count; for example 5 items with count 3 give 3
        // pictures, and a count of 0 or less shows none.
        for (int i = 0; i < items.size() && i < count; i++) {
            // The final item is captured by this picture's click listener, so each tap opens its
            // own ad.
            final Advertisement.AdvertisementItem item = items.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item);
                }
            });
            // Each picture spans the full width and takes its height from the loaded image.
            addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Glide loads the image asynchronously; the view is added first and filled in later.
            Glide.with(getContext()).load(item.getImageUrl()).into(imageView);
        }
    }

    /**
     * The listener is read at tap time, so it may be set before or after the items.
     */
    public void setiJump2CourseDetailsListener(Jump2CourseDetailsListener listener) {
        this.listener = listener;
    }

    private void open(Advertisement.AdvertisementItem item) {
        // A course id above 0 marks a course ad. With no listener set, tapping such an ad does
        // nothing.
        if (item.getCourseId() > 0) {
            if (listener != null) {
                listener.onCourseClick(item.getCourseId(), item.getTitle(), item.getImageUrl(), null);
            }
        } else {
            // Any other ad opens AdvertisementActivity with its title and link as the "title" and
            // "url" extras.
            Intent intent = new Intent(getContext(), AdvertisementActivity.class);
            intent.putExtra("title", item.getTitle());
            intent.putExtra("url", item.getLink());
            getContext().startActivity(intent);
        }
    }
}

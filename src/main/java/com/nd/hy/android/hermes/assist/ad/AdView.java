/*
 * Shows one ad picture cropped to fill the view and routes a tap. Ads with a course id above 0 go
 * to the listener set on the view. Any other ad opens AdvertisementActivity with its title and
 * link. setData or showAds must run first, since both set the item the click reads.
 */
package com.nd.hy.android.hermes.assist.ad;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.hermes.assist.listener.IJump2CourseDetailsListener;
import com.nd.hy.android.hermes.assist.listener.JumpCourseInfo;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;

import java.util.List;

/**
 * Ad banner: shows the first ad of its AdConfig at the configured width and height ratio. A tap
 * on an ad for a course goes to the listener; any other ad opens its link.
 */
public class AdView extends FrameLayout implements View.OnClickListener {

    private final ImageView imageView;
    private Advertisement.AdvertisementItem item;
    private IJump2CourseDetailsListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public void setData(AdConfig config) {
        // Only the first item is shown; an empty list throws here.
        item = config.items.get(0);
        // Height is width times ratio, cut toward zero: width 1080 and ratio 0.4 give 432. Without
        // layout params the size stays as it is.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = (int) (config.width * config.heightRatio);
            setLayoutParams(params);
        }
        Glide.with(getContext()).load(item.getImageUrl()).into(imageView);
    }

    /** Shows the first of the ads of an ad position. */
    public void showAds(List<Advertisement.AdvertisementItem> items, int position) {
        // Unlike setData, this leaves the height as laid out.
        item = items.get(0);
        Glide.with(getContext()).load(item.getImageUrl()).into(imageView);
    }

    public void setiJump2CourseDetailsListener(IJump2CourseDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Before any data is set, a tap does nothing.
        if (item == null) {
            return;
        }
        if (item.getCourseId() > 0) {
            // With no listener set, a tap on a course ad is dropped.
            if (listener != null) {
                // The title fills the parameter that the interface's default method forwards to
                // jump2CourseDetails as the course name.
                listener.onJumpToCourse(item.getCourseId(), item.getTitle(), item.getImageUrl(), new JumpCourseInfo(item));
            }
        } else {
            // The activity reads the ad's link under "url" and its title under "title".
            Intent intent = new Intent(getContext(), AdvertisementActivity.class);
            intent.putExtra("title", item.getTitle());
            intent.putExtra("url", item.getLink());
            getContext().startActivity(intent);
        }
    }
}

package com.nd.hy.android.hermes.assist.ad;

import com.nd.hy.android.hermes.assist.model.Advertisement;

import java.util.List;

/**
 * How an AdView shows the ads of a position: its items, its width and height ratio, and the
 * banner's options.
 */
public class AdConfig {
    public int position;
    public List<Advertisement.AdvertisementItem> items;
    public boolean showCloseButton;
    public boolean showTitle;
    public boolean autoScroll;
    public float heightRatio;
    public boolean showIndicator;
    public int indicatorSelectedAttr;
    public int width;
}

package com.nd.hy.android.hermes.assist.ad;

/**
 * The banner options as the classroom home fills them: an AdConfig with the ad space and the
 * close and title switches under their names there.
 */
public class AdOption extends AdConfig {
    public int spaceType;
    public boolean showClose;
    public boolean showTitle;
}

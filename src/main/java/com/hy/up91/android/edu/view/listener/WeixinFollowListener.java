package com.hy.up91.android.edu.view.listener;

/**
 * Told when the user asks to follow the WeChat public account.
 */
public interface WeixinFollowListener {

    void onFollow();
}

package com.nd.hy.android.hermes.assist.view.listener;

/**
 * Callback that receives the new position as an integer index.
 */
public interface PositionListener {
    void onPositionChanged(int position);
}

package com.nd.hy.android.hermes.assist.view.listener;

/**
 * Callback that receives a toggled checked state as a boolean.
 */
public interface BooleanListener {
    void onToggle(boolean isChecked);
}

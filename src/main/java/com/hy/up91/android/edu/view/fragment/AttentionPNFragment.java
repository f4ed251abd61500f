/*
 * Shows the step that asks the user to follow the WeChat public account; its one button passes the
 * tap on to the listener the host set, and the fragment does nothing else with it.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.hy.up91.android.edu.view.listener.WeixinFollowListener;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up591.android.R;

/**
 * First step of sharing a course: follow the WeChat public account. The host does the follow.
 */
public class AttentionPNFragment extends AssistFragment implements View.OnClickListener {

    private WeixinFollowListener weixinFollowListener;

    public void setWeixinFollowListener(WeixinFollowListener listener) {
        this.weixinFollowListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_pn;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        getViewById(R.id.btn_attention_pn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener set, a tap does nothing, so setWeixinFollowListener has to be called
        // before the button is used.
        if (weixinFollowListener != null) {
            weixinFollowListener.onFollow();
        }
    }
}

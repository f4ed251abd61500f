/*
 * A text button for counselling. bindCounsel sets its visibility from a preference, and a click
 * records the event id from setEvents and opens a chat titled with the button's text.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.ChatHelper;
import com.nd.hy.android.hermes.assist.util.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 浮动的咨询按钮：开关（服务器下发的偏好）为 "off" 时隐藏；点击记下统计事件并打开咨询。
 * type 是咨询的入口（课程或教材）。
 */
public class CounselFloatView extends TextView implements View.OnClickListener {

    private String eventId;

    public CounselFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setEvents(String eventId) {
        this.eventId = eventId;
    }

    public void bindCounsel(String key, String type) {
        // Only the exact value "off" hides it; any other value, null included, shows it.
        setVisibility("off".equals(PreferenceHelper.getString(key)) ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(getContext(), eventId);
        ChatHelper.openChat(getContext(), getText().toString(), 0);
    }
}

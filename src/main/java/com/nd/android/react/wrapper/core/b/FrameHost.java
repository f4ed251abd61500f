package com.nd.android.react.wrapper.core.b;

import android.view.View;
import android.view.ViewGroup;

import com.nd.smartcan.frame.js.IActivityProxy;

/**
 * 第三方Frame Host代理入口, 承载一个react实现组件
 */
public interface FrameHost extends IActivityProxy {

    /**
     * @param view          信息承载view，RN component
     * @param layoutParams  view的尺寸属性
     */
    void openFrame(View view, ViewGroup.LayoutParams layoutParams);

}

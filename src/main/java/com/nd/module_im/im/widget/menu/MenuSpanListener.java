/*
 * Callbacks a clickable span uses to style its text and open a menu.
 */
package com.nd.module_im.im.widget.menu;

import android.text.TextPaint;

public interface MenuSpanListener {

    /**
     * 点击了span后需要显示的菜单
     */
    void onActivated();

    /**
     * span的文字样式
     */
    void styleText(TextPaint ds);
}

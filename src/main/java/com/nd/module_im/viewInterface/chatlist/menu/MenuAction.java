/*
 * One long-press menu entry: a label built from a Context, and the work run when it is tapped.
 */
package com.nd.module_im.viewInterface.chatlist.menu;

import android.content.Context;

/**
 * 会话列表长按菜单的一项.
 */
public interface MenuAction {
    String getLabel(Context context);

    void doAction(Context context);
}

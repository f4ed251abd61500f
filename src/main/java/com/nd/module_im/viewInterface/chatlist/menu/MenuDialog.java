/*
 * Shows the chat list's long-press menu as an AlertDialog list.
 */
package com.nd.module_im.viewInterface.chatlist.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * 会话列表的长按菜单: a list of the actions; a tap runs one.
 */
public final class MenuDialog {
    private MenuDialog() {
    }

    public static void show(final Context context, final List<? extends MenuAction> actions) {
        // Labels are read once, in list order, so row i maps to actions.get(i). A label that
        // depends on state, such as SetTopAction's, shows its value as of show time.
        CharSequence[] labels = new CharSequence[actions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = actions.get(i).getLabel(context);
        }
        new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index into the same list, so the list must not change
                // while the dialog is open.
                actions.get(which).doAction(context);
            }
        }).show();
    }
}

/*
 * Routes a MaterialDialog list selection to a click listener by its index, giving it the tapped
 * row's view.
 */
package com.nd.module_im.im.widget.menu;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

// 第 position 行交给同一位置的监听; 没有监听时不做事
class MenuItemsCallback implements MaterialDialog.ListCallback {
    final ItemActionMenu menu;
    final View.OnClickListener[] listeners;

    MenuItemsCallback(ItemActionMenu menu, View.OnClickListener[] listeners) {
        this.menu = menu;
        this.listeners = listeners;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (listeners != null) {
            // Example: choosing the third entry calls listeners[2], so the array must line up with
            // the dialog's entries.
            listeners[position].onClick(itemView);
        }
    }
}

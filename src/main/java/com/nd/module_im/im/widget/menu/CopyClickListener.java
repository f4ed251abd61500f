/*
 * Dialog item listener that puts the menu's content on the system clipboard as plain text, using
 * the older android.text.ClipboardManager obtained from the menu's context.
 */
package com.nd.module_im.im.widget.menu;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

class CopyClickListener implements View.OnClickListener {
    final PhoneMenu menu;

    CopyClickListener(PhoneMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clip = (ClipboardManager) menu.context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(menu.content);
    }
}

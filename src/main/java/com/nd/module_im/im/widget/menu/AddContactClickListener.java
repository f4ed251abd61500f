/*
 * Dialog item listener that starts PhoneMenu's insert-contact screen with the menu's content as
 * the phone number.
 */
package com.nd.module_im.im.widget.menu;

import android.view.View;

class AddContactClickListener implements View.OnClickListener {
    final PhoneMenu menu;

    AddContactClickListener(PhoneMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.addContact();
    }
}

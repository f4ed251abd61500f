/*
 * Dialog item listener that passes the menu's context and its content, the phone number text, to
 * CommonUtils.callPhoneNumber.
 */
package com.nd.module_im.im.widget.menu;

import android.view.View;

import com.nd.module_im.common.utils.CommonUtils;

class CallPhoneClickListener implements View.OnClickListener {
    final PhoneMenu menu;

    CallPhoneClickListener(PhoneMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.callPhoneNumber(menu.context, menu.content);
    }
}

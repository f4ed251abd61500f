/*
 * Menu action that opens a dialog titled with the official account's name and showing its uri as
 * the message.
 */
package com.nd.module_im.viewInterface.chatlist.menu;

import android.content.Context;
import android.app.AlertDialog;

import com.nd.module_im.R;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;

/**
 * 公众号详情: 显示公众号的名称和账号.
 */
public class OfficialAccountAction implements MenuAction {
    private final OfficialAccountDetail mPsp;

    public OfficialAccountAction(OfficialAccountDetail psp) {
        mPsp = psp;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.im_chat_list_psp_detail);
    }

    @Override
    public void doAction(Context context) {
        // No buttons are set, so the dialog is closed by back or, by the builder's default, by
        // touching outside it.
        new AlertDialog.Builder(context).setTitle(mPsp.getPsp_name()).setMessage(mPsp.getUri()).show();
    }
}

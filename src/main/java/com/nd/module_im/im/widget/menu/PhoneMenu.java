/*
 * Phone-number menu: the span text is drawn blue with no underline, and the dialog offers call,
 * copy and add-contact actions on the content.
 */
package com.nd.module_im.im.widget.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.text.TextPaint;
import android.view.View;

import com.nd.module_im.R;

public class PhoneMenu extends ItemActionMenu {

    public PhoneMenu(Context context, String content) {
        super(context, content);
    }

    @Override
    public void styleText(TextPaint ds) {
        ds.setColor(Color.BLUE);
        ds.setUnderlineText(false);
    }

    @Override
    public String[] getItems() {
        return new String[]{context.getResources().getString(R.string.im_chat_like_phone_call_text),
                context.getResources().getString(R.string.im_chat_copy),
                context.getResources().getString(R.string.im_chat_like_phone_add_text)
        };
    }

    @Override
    public View.OnClickListener[] getListeners() {
        View.OnClickListener addListener = new AddContactClickListener(this);
        View.OnClickListener copyListener = new CopyClickListener(this);

        // The order must match getItems: index 0 is call, 1 is copy and 2 is add contact;
        // showDialog checks only that the two counts agree.
        return new View.OnClickListener[]{new CallPhoneClickListener(this), copyListener, addListener};
    }

    final void addContact() {
        // Opens the contacts insert screen with the content prefilled as the phone field, using
        // ACTION_INSERT with the contact directory type.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/contact");
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, content);
        context.startActivity(intent);
    }


}

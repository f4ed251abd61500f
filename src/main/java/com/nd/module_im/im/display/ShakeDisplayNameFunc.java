/*
 * Builds the shake notice from the shaken contact's DisplayResult. The lookup's flag is kept and
 * the name is put into the sentence.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.IMStringUtils;

import rx.functions.Func1;

// "你抖了一下某某", 整句着色
class ShakeDisplayNameFunc implements Func1<DisplayResult, Pair<Boolean, CharSequence>> {
    private final ShakeMessageHandler owner;
    private final Context context;

    ShakeDisplayNameFunc(ShakeMessageHandler owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Pair<Boolean, CharSequence> call(DisplayResult name) {
        // name.second is the contact's name inside im_chat_shake_self.
        String text = context.getString(R.string.im_chat_shake_self, name.second);
        // The span length passed is the full length of the text, which is how the whole sentence
        // gets the shake color.
        return Pair.create(name.first, IMStringUtils.getSpannedContent(context, text, text.length(), R.color.chatlist_shake_color, 0));
    }
}

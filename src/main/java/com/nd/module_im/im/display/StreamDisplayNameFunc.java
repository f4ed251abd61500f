/*
 * Builds the "file or folder sent" line for a stream message, keeping the contact lookup's flag.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.message.IStreamMessage;

import rx.functions.Func1;

// "你于某时给某某发送了文件(夹)", 类型 0 为文件
class StreamDisplayNameFunc implements Func1<DisplayResult, Pair<Boolean, CharSequence>> {
    private final StreamMessageHandler owner;
    private final IStreamMessage message;
    private final Context context;
    private final String time;

    StreamDisplayNameFunc(StreamMessageHandler owner, IStreamMessage message, Context context, String time) {
        this.owner = owner;
        this.message = message;
        this.context = context;
        this.time = time;
    }

    @Override
    public Pair<Boolean, CharSequence> call(DisplayResult name) {
        // Only type 0 picks the file string. Any other type, for example 1, picks the folder
        // string.
        int res = message.getType() == 0 ? R.string.im_chat_file_sent : R.string.im_chat_folder_sent;
        // The three placeholders are filled in order: the time, the contact's name, and the
        // message's file name.
        return Pair.create(name.first, (CharSequence) context.getString(res, time, name.second, message.getFileName()));
    }
}

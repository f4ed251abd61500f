package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.IRichMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import org.jsoup.parser.Parser;

import rx.Observable;

public class RichMessageHandler extends RecallTextBuilder {
    public RichMessageHandler() {
        // 仅引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Turns rich HTML into plain text. Messages of other types return the raw message unchanged.
     */
    protected String getText(Context context, ISDPMessage message) {
        String ret = null;

        if (message == null) {
            ret = null;
        }
        else {
            ret = message.getRawMessage();

            if (message instanceof IRichMessage) {
                // The order matters. First remove every tag except img, including closing tags
                // such as "</img>". Then replace img tags with the picture label. Entities are
                // decoded last, so "&lt;b&gt;" becomes "<b>" and is not stripped as a tag.
                ret = ret.replaceAll("<(?!img).*?>", "");
                ret = ret.replaceAll("<img.*?>", context.getString(R.string.im_chat_picture));
                ret = Parser.unescapeEntities(ret, false); //去除标签后再解码HTML实体
            }


        }

        return ret;
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        return Observable.just(Pair.create(true, (CharSequence) getText(context, message)));
    }
}

/*
 * Maps each message content type to the renderer that produces its display text. The single enum
 * constant builds the table once, when INSTANCE is first initialized. getHandler turns the
 * message's content-type string into a ContentType and looks up the matching renderer.
 */
package com.nd.module_im.im.display;

import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

public enum MessageHandlerRegistry {
    INSTANCE;

    /**
     * Filled only in the constructor. Each renderer instance is shared by all messages of its
     * type. SYSTEM and SYSTEM_P2P get separate SystemMessageHandler instances, BOX uses
     * RawRecallTextProvider, and CONTROL uses the shake handler.
     */
    private HashMap<ContentType, MessageRenderer> handlers = new HashMap<ContentType, MessageRenderer>();

    MessageHandlerRegistry() {
        handlers.put(ContentType.ARTICLE, new ArticleMessageHandler());
        handlers.put(ContentType.AUDIO, new AudioMessageHandler());
        handlers.put(ContentType.BOX, new RawRecallTextProvider());
        handlers.put(ContentType.FILE, new FileMessageHandler());
        handlers.put(ContentType.PICTURE, new PictureMessageHandler());
        handlers.put(ContentType.RICH, new RichMessageHandler());
        handlers.put(ContentType.STREAM, new StreamMessageHandler());
        handlers.put(ContentType.SYSTEM, new SystemMessageHandler());
        handlers.put(ContentType.SYSTEM_P2P, new SystemMessageHandler());
        handlers.put(ContentType.TEXT, new TextMessageHandler());
        handlers.put(ContentType.VIDEO, new VideoMessageHandler());
        handlers.put(ContentType.LINK, new LinkMessageHandler());
        handlers.put(ContentType.CONTROL, new ShakeMessageHandler());
        handlers.put(ContentType.SMILEY, new SmileyMessageHandler());
        handlers.put(ContentType.ASSOCIATE, new AssociateMessageHandler());
        handlers.put(ContentType.UNKNOWN, new UnknownMessageHandler());
        // 仅引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MessageRenderer getHandler(ISDPMessage message) {
        MessageRenderer ret = null;

        // Returns null when the type string does not resolve or when no renderer is registered for
        // the resolved type, so callers must check the result. The message itself must be
        // non-null.
        ContentType contentType = ContentType.getTypeByString(message.getContentType());
        if (contentType != null) {
            ret = handlers.get(contentType);
        }

        return ret;
    }
}

/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.enumConst), the maker's separate library: what kind of party a uri names. A person's uri is its numeric
 * user id; the other kinds carry their prefix before the id (for example psp:12).
 */
package nd.sdp.android.im.sdk.im.enumConst;

public enum MessageEntity {
    PERSON(""),
    FRIEND_AGENT("friend_agent:"),
    GROUP_AGENT("group_agent:"),
    PSP_AGENT("psp_agent:"),
    FILE_ASSISTANT("file_assistant:"),
    APP_AGENT("app_agent:"),
    PUBLIC_NUMBER("psp:"),
    ANONYMOUS("anonymous:"),
    UNKNOWN("?");

    private final String mPrefix;

    MessageEntity(String prefix) {
        mPrefix = prefix;
    }

    public static MessageEntity getType(String uri) {
        if (uri == null || uri.isEmpty()) {
            return UNKNOWN;
        }
        for (MessageEntity entity : values()) {
            if (!entity.mPrefix.isEmpty() && uri.startsWith(entity.mPrefix)) {
                return entity;
            }
        }
        return uri.matches("\\d+") ? PERSON : UNKNOWN;
    }
}

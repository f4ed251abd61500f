/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.enumConst), the maker's separate library: message content types and the type strings messages carry.
 */
package nd.sdp.android.im.sdk.im.enumConst;

public enum ContentType {
    TEXT("text/plain"),
    PICTURE("image/picture"),
    AUDIO("audio/audio"),
    VIDEO("video/video"),
    FILE("file/file"),
    RICH("text/html"),
    LINK("link/link"),
    ARTICLE("article/article"),
    ASSOCIATE("associate/associate"),
    SMILEY("smiley/smiley"),
    STREAM("stream/stream"),
    CONTROL("control/control"),
    SYSTEM("system/system"),
    SYSTEM_P2P("system/p2p"),
    BOX("box/box"),
    UNKNOWN("unknown/unknown");

    private final String mValue;

    ContentType(String value) {
        mValue = value;
    }

    public String getStringValue() {
        return mValue;
    }

    /** The type for a type string; null for a string that names no type. */
    public static ContentType getTypeByString(String value) {
        for (ContentType type : values()) {
            if (type.mValue.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}

/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.utils), the maker's separate library: reading numbers from strings.
 */
package nd.sdp.android.im.core.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /** The number a string holds, 0 when it holds none. */
    public static long getLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

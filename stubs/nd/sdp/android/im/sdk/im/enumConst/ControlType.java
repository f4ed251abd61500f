/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.enumConst), the maker's separate library: kinds of control message.
 */
package nd.sdp.android.im.sdk.im.enumConst;

public enum ControlType {
    SHAKING
}

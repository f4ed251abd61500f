/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message), the maker's separate library: an article message of a
 * public account, with the ad text and ad icon it may carry.
 */
package nd.sdp.android.im.sdk.im.message;

public interface IArticleMessage extends ISDPMessage {
    String getDisplayText();

    String getAds();

    String getAdsIcon();
}

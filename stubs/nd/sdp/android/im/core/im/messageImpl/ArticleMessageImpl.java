/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.im.messageImpl), the maker's separate library: an article message
 * of a public account: its title, and an ad (text and icon) current until the end time of its header.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.IArticleMessage;
import nd.sdp.android.im.sdk.im.message.messageHeader.MessageHeader_EndTime;

public class ArticleMessageImpl extends SDPMessageImpl implements IArticleMessage {
    private final String mAds;
    private final String mAdsIcon;

    public ArticleMessageImpl(String title, String ads, String adsIcon, long endTime) {
        super(ContentType.ARTICLE, title);
        mAds = ads;
        mAdsIcon = adsIcon;
        addHeader(new MessageHeader_EndTime(endTime));
    }

    @Override
    public String getDisplayText() {
        return getRawMessage();
    }

    @Override
    public String getAds() {
        return mAds;
    }

    @Override
    public String getAdsIcon() {
        return mAdsIcon;
    }
}

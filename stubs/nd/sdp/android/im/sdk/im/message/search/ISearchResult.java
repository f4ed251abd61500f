/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message.search), the maker's separate library: the messages one search found.
 */
package nd.sdp.android.im.sdk.im.message.search;

import java.util.List;

public interface ISearchResult {
    String getKeyword();

    List<ISearchedMessage> getSearchedMessages();
}

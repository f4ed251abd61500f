/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.im.search.filter), the maker's separate library: decides whether a found
 * message is part of the result.
 */
package nd.sdp.android.im.core.im.search.filter;

import nd.sdp.android.im.sdk.im.message.search.ISearchedMessage;

public interface IMessageSearchFilter {
    boolean isValid(ISearchedMessage msg);
}

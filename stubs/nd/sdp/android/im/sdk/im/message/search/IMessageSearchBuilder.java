/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.im.message.search), the maker's separate library: a message search over the
 * user's conversations, narrowed by filters and paged.
 */
package nd.sdp.android.im.sdk.im.message.search;

import nd.sdp.android.im.core.im.search.filter.IMessageSearchFilter;
import rx.Observable;

public interface IMessageSearchBuilder {
    IMessageSearchBuilder addFilter(IMessageSearchFilter filter);

    IMessageSearchBuilder setOffset(int offset);

    IMessageSearchBuilder setCount(int count);

    Observable<ISearchResult> search(String keyword);
}

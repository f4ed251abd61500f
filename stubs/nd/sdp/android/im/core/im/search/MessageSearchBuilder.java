/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.im.search), the maker's separate library: searches the text of the messages
 * in the user's conversations (newest first), ignoring case; recalled messages are not found.
 */
package nd.sdp.android.im.core.im.search;

import nd.sdp.android.im.core.im.conversation.Conversation;
import nd.sdp.android.im.core.im.search.filter.IMessageSearchFilter;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.search.IMessageSearchBuilder;
import nd.sdp.android.im.sdk.im.message.search.ISearchResult;
import nd.sdp.android.im.sdk.im.message.search.ISearchedMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;

public class MessageSearchBuilder implements IMessageSearchBuilder {
    private final List<IMessageSearchFilter> mFilters = new ArrayList<>();
    private int mOffset;
    private int mCount = Integer.MAX_VALUE;

    @Override
    public IMessageSearchBuilder addFilter(IMessageSearchFilter filter) {
        mFilters.add(filter);
        return this;
    }

    @Override
    public IMessageSearchBuilder setOffset(int offset) {
        mOffset = Math.max(offset, 0);
        return this;
    }

    @Override
    public IMessageSearchBuilder setCount(int count) {
        mCount = count;
        return this;
    }

    @Override
    public Observable<ISearchResult> search(final String keyword) {
        return Observable.fromCallable(new Callable<ISearchResult>() {
            @Override
            public ISearchResult call() {
                return new Result(keyword, find(keyword));
            }
        });
    }

    private List<ISearchedMessage> find(String keyword) {
        String key = keyword.toLowerCase(Locale.ROOT);
        List<ISearchedMessage> found = new ArrayList<>();
        for (IConversation conversation : _IMManager.instance.getAllConversations()) {
            for (ISDPMessage message : ((Conversation) conversation).getMessages()) {
                if (ContentType.TEXT == ContentType.getTypeByString(message.getContentType()) && !message.isRecalled()
                        && message.getRawMessage() != null && message.getRawMessage().toLowerCase(Locale.ROOT).contains(key)) {
                    Searched searched = new Searched(conversation, message);
                    if (isValid(searched)) {
                        found.add(searched);
                    }
                }
            }
        }
        Collections.sort(found, new Comparator<ISearchedMessage>() {
            @Override
            public int compare(ISearchedMessage a, ISearchedMessage b) {
                return Long.compare(b.getMessage().getTime(), a.getMessage().getTime());
            }
        });
        int from = Math.min(mOffset, found.size());
        int to = (int) Math.min((long) from + Math.max(mCount, 0), found.size());
        return new ArrayList<>(found.subList(from, to));
    }

    private boolean isValid(ISearchedMessage message) {
        for (IMessageSearchFilter filter : mFilters) {
            if (!filter.isValid(message)) {
                return false;
            }
        }
        return true;
    }

    private static final class Searched implements ISearchedMessage {
        private final IConversation mConversation;
        private final ISDPMessage mMessage;

        Searched(IConversation conversation, ISDPMessage message) {
            mConversation = conversation;
            mMessage = message;
        }

        @Override
        public EntityGroupType getEntityGroupType() {
            return EntityGroupType.getType(mConversation.getEntityGroupTypeValue());
        }

        @Override
        public String getChatterUri() {
            return mConversation.getChatterURI();
        }

        @Override
        public String getConversationId() {
            return mConversation.getConversationId();
        }

        @Override
        public ISDPMessage getMessage() {
            return mMessage;
        }
    }

    private static final class Result implements ISearchResult {
        private final String mKeyword;
        private final List<ISearchedMessage> mMessages;

        Result(String keyword, List<ISearchedMessage> messages) {
            mKeyword = keyword;
            mMessages = messages;
        }

        @Override
        public String getKeyword() {
            return mKeyword;
        }

        @Override
        public List<ISearchedMessage> getSearchedMessages() {
            return mMessages;
        }
    }
}

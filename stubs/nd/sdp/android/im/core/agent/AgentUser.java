/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.agent), the maker's separate library: an app
 * agent (a service account that talks in a conversation). A notify account that is valid opens its
 * url from a notification instead of the chat.
 */
package nd.sdp.android.im.core.agent;

public class AgentUser {
    private final String mUri;
    private final String mUrl;
    private final boolean mNotifyAccountValid;
    private String mName;

    public AgentUser(String uri, String url, boolean notifyAccountValid) {
        mUri = uri;
        mUrl = url;
        mNotifyAccountValid = notifyAccountValid;
    }

    public AgentUser(String uri, String url, boolean notifyAccountValid, String name) {
        this(uri, url, notifyAccountValid);
        mName = name;
    }

    /** The agent's name as the agent service gives it; null when it gives none. */
    public String getName() {
        return mName;
    }

    public String getUri() {
        return mUri;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isNotifyAccountValid() {
        return mNotifyAccountValid;
    }
}

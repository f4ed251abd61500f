/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.agent), the maker's separate library: the app agents known to
 * the user, by uri. No agent service is set up in this build: an agent the service would deliver is added with
 * addAgent, and each time the list is (re)loaded the agents are published to the init-finish stream.
 */
package nd.sdp.android.im.core.agent;

import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class AgentUserManager {
    private static final ConcurrentHashMap<String, AgentUser> sAgents = new ConcurrentHashMap<>();
    private static final BehaviorSubject<ConcurrentHashMap<String, AgentUser>> sInitFinish = BehaviorSubject.create();

    private AgentUserManager() {
    }

    public static void addAgent(AgentUser agent) {
        sAgents.put(agent.getUri(), agent);
        sInitFinish.onNext(new ConcurrentHashMap<>(sAgents));
    }

    /** The agent with this uri; null when the user knows none. */
    public static AgentUser getAgentUser(String uri) {
        return sAgents.get(uri);
    }

    /** The agents, once their list has loaded (and again after each load). */
    public static Observable<ConcurrentHashMap<String, AgentUser>> getInitFinishNotifyObservable() {
        return sInitFinish;
    }
}

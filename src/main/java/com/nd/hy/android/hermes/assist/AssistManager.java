package com.nd.hy.android.hermes.assist;

/**
 * Settings of the hermes part as the host app runs it.
 */
public class AssistManager {

    private static final AssistManager INSTANCE = new AssistManager();

    /** True when the host handles the sign-in events itself, so this part sends none. */
    private boolean eventSendDisabled;

    public static AssistManager getInstance() {
        return INSTANCE;
    }

    public boolean isEventSendDisabled() {
        return eventSendDisabled;
    }
}

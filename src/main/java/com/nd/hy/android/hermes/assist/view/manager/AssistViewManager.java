package com.nd.hy.android.hermes.assist.view.manager;

import com.nd.hy.android.hermes.assist.AssistManager;

/**
 * The state the hermes screens keep for the signed-in user.
 */
public final class AssistViewManager {

    private AssistViewManager() {
    }

    /** Forgets the user's state, as after a logout. */
    public static void clear() {
        AssistManager.getInstance().setInfoCompleted(false);
        AssistManager.getInstance().setPackageChanged(false);
    }
}

package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;

import java.util.ArrayList;

/**
 * Stand-in for the third-party ad service, which is not rebuilt: the tags the user chose on its
 * ads are taken and dropped.
 */
public class AdTagsAction implements Action<None> {

    private final ArrayList<String> tags;

    public AdTagsAction(ArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public None execute() throws Exception {
        return None.NONE;
    }
}

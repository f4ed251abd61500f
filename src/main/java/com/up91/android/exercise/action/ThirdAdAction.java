package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

/**
 * Stand-in for the third-party ad service, which is not rebuilt: it offers no ads.
 */
public class ThirdAdAction implements Action<AdResDealResult> {

    @Override
    public AdResDealResult execute() throws Exception {
        return new AdResDealResult();
    }
}

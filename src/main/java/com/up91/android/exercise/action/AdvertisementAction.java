/*
 * Fetches the advertisement for displayType from AdProvider and returns it. The call blocks the
 * calling thread until the provider emits.
 */
package com.up91.android.exercise.action;

import com.nd.android.lesson.ad.AdProvider;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * The own ads of an ad space (displayType), from the course server; null when it has none.
 */
public class AdvertisementAction implements Action<Advertisement> {

    private final int pageSize;
    private final int startIndex;
    private final int pageLimit;
    private final boolean loadFirst;
    private final int displayType;

    public AdvertisementAction(int pageSize, int startIndex, int pageLimit, boolean loadFirst, int displayType) {
        this.pageSize = pageSize;
        this.startIndex = startIndex;
        this.pageLimit = pageLimit;
        this.loadFirst = loadFirst;
        this.displayType = displayType;
    }

    @Override
    public Advertisement execute() throws Exception {
        // single() waits for exactly one emission: it throws if the observable completes empty or
        // emits more than one value, and rethrows the observable's error.
        return AdProvider.getAdvertisement(displayType).toBlocking().single();
    }
}

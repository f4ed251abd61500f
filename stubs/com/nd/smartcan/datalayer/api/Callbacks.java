package com.nd.smartcan.datalayer.api;

/**
 * Stand-in for the maker's data-layer callback types: an action run when a piece of work is done.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /** Run once the work it was given to has finished. */
    public interface Action {
        void run();
    }
}

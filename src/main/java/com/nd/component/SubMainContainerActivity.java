package com.nd.component;

/**
 * Same container as MainContainerActivity, opened for a pageid other than the first one; it
 * leaves the keys to the default handling, as SubFragmentContainerActivity does.
 */
public class SubMainContainerActivity extends MainContainerActivity {
    @Override
    boolean canHandleKey() {
        return false;
    }
}

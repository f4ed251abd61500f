/*
 * Fragment container activity that reports no key handler, inheriting everything else.
 */
package com.nd.component;

public class SubFragmentContainerActivity extends FragmentContainerActivity{
    @Override
    boolean hasKeyHandler() {
        return false;
    }
}

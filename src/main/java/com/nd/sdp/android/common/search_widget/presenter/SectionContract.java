/*
 * Contract for the sectioned search screen; it adds nothing to SearchContract.
 */
package com.nd.sdp.android.common.search_widget.presenter;

public interface SectionContract extends SearchContract {

    interface View extends SearchContract.View {
    }
}

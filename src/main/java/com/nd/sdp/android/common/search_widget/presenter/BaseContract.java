/*
 * Presenter life cycle shared by the search contracts: attach a view, and later detach it.
 */
package com.nd.sdp.android.common.search_widget.presenter;

public interface BaseContract {

    interface View {
    }

    void attachView(View view);

    void detachView();
}

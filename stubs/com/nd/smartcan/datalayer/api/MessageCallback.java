package com.nd.smartcan.datalayer.api;

import android.os.Message;

/**
 * Stand-in for the maker's data-layer interface of the same name: handles one message of a
 * worker thread, given the one handled before it.
 */
public interface MessageCallback {

    Object handleCallBack(Message previous, Message current);
}

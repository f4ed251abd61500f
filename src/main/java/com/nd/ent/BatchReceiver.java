/*
 * Callback that receives one batch of accumulated elements at a time.
 */
package com.nd.ent;

import android.support.annotation.NonNull;

import java.util.List;

public interface BatchReceiver<E> {

    void receive(@NonNull List<E> datas);
}

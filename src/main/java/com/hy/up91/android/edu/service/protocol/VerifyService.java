/*
 * Declares one Rx call that takes a key and emits a Boolean.
 */
package com.hy.up91.android.edu.service.protocol;

import rx.Observable;

public interface VerifyService {

    Observable<Boolean> verifyKey(String key);
}

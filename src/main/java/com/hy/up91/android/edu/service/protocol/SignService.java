/*
 * Declares one Rx call that emits a Boolean for a user, API version and test.
 */
package com.hy.up91.android.edu.service.protocol;

import rx.Observable;

public interface SignService {

    Observable<Boolean> verifySigned(String uid, String siduid, String apiVersion, String testId);
}

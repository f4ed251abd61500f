/*
 * Sends a key to the server together with an MD5 signature of the key plus a fixed suffix, and
 * emits the Boolean verdict from the response.
 */
package com.hy.up91.android.edu.service.impl;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.service.protocol.VerifyService;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.security.MD5;

import rx.Observable;
import rx.functions.Func1;

public class KeyVerifyService extends ServiceBase implements VerifyService {

	public KeyVerifyService() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Observable<Boolean> verifyKey(String key) {
    	// The signature is MD5 over the key followed directly by the fixed suffix, with no
    	// separator between them.
    	String sign = MD5.getMD5(key + "YOUR_SIGN_SALT");
		return getApi().verifyKey(key, sign)
				.flatMap(new Func1<BaseEntry<Boolean>, Observable<Boolean>>() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public Observable<Boolean> call(BaseEntry<Boolean> entry) {
						// The unwrapped verdict is emitted as a single item.
						return Observable.just(entry.getDataOrError());
					}
				});
	}
}

/*
 * Sends uidString, siduidString, apiVersionString and testIdString to the server with an MD5
 * signature over them, and emits the Boolean answer from the response.
 */
package com.hy.up91.android.edu.service.impl;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.service.protocol.SignService;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.security.MD5;

import rx.Observable;
import rx.functions.Func1;

public class SignedBooleanService extends ServiceBase implements SignService {

	public SignedBooleanService() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Observable<Boolean> verifySigned(String uidString, String siduidString, String apiVersionString, String testIdString) {
		// Concatenates the four values in parameter order with no separator, then the fixed
		// suffix. For example, "1", "2", "3", "4" hash the text 1234 followed by the suffix. A
		// null argument becomes the text null in the string.
		String hashPlain = uidString + siduidString + apiVersionString + testIdString + "YOUR_SIGN_SALT";
		String sign = MD5.getMD5(hashPlain);

		return getApi().verifySigned(uidString, siduidString, apiVersionString, testIdString, sign)
				.flatMap(new Func1<BaseEntry<Boolean>, Observable<Boolean>>() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public Observable<Boolean> call(BaseEntry<Boolean> entry) {
						// As in the other Boolean services, the unwrapped payload is emitted as
						// one item, and an exception while unwrapping becomes onError.
						return Observable.just(entry.getDataOrError());
					}
				});
	}

}

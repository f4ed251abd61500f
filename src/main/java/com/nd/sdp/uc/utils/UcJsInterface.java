package com.nd.sdp.uc.utils;

import com.nd.smartcan.accountclient.UcSDKJsInterfaceImp;
import com.nd.smartcan.appfactory.AppFactory;

/**
 * The sdp.uc JS bridge that UcComponent registers: the account client's UcSDKJsInterfaceImp on the
 * application context.
 */
public class UcJsInterface extends UcSDKJsInterfaceImp {

    public UcJsInterface() {
        super(AppFactory.instance().getApplicationContext());
    }
}

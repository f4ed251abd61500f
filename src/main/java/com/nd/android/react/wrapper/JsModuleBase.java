/*
 * Abstract base class that JS modules extend to implement IJsModule; it adds no members of its
 * own.
 */
package com.nd.android.react.wrapper;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.js.IJsModule;

public abstract class JsModuleBase implements IJsModule {

    public JsModuleBase() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

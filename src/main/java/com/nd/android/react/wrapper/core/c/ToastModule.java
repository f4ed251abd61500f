/*
 * JS module with the entry name Toast. It adds only that name to what JsModuleBase already
 * provides.
 */
package com.nd.android.react.wrapper.core.c;

import com.nd.android.react.wrapper.JsModuleBase;
import com.nd.sdp.imapp.fix.Hack;

public class ToastModule extends JsModuleBase {

    public ToastModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getEntryName() {
        return "Toast";
    }
}

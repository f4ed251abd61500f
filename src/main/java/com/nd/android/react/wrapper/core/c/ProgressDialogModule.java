/*
 * JS module registered under the entry name ProgressDialogAndroid. It keeps the Context given at
 * construction and defines no methods of its own here.
 */
package com.nd.android.react.wrapper.core.c;

import android.content.Context;

import com.nd.android.react.wrapper.JsModuleBase;
import com.nd.sdp.imapp.fix.Hack;

public class ProgressDialogModule extends JsModuleBase {

    private Context context;

    public ProgressDialogModule(Context context) {
        super();
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getEntryName() {
       return "ProgressDialogAndroid";
    }
}

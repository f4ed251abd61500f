/*
 * Makes the inherited PhotoPickerJsInterface available as an IJsModule; its entry name is the
 * single string "PhotoSelector,sdp.photoselector", and its other behaviour comes from the
 * superclass.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import com.nd.android.sdp.common.photopicker.js.PhotoPickerJsInterface;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.js.IJsModule;

/**
 * Js图片库选择器 模块
 */
public class PhotoPickerModule extends PhotoPickerJsInterface implements IJsModule{

    public static final String MODULE_NAME = "PhotoSelector,sdp.photoselector";

    public PhotoPickerModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

}

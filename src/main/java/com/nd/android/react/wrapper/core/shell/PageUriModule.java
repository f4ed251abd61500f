/*
 * React Native module PageUri that gives page details to JS as constants. Single values from the
 * page parameter map appear under _maf_ keys, and the whole map appears as _maf_page_param.
 */
package com.nd.android.react.wrapper.core.shell;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 内置模块, 提供pageUri、pageName、componentId、bundleUri、pageParam接口
 */
public class PageUriModule extends ReactContextBaseJavaModule {

    private Map<String, String> pageParams;

    public PageUriModule(ReactApplicationContext reactContext, Map<String, String> pageParams) {
        super(reactContext);
        this.pageParams = pageParams;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getName() {
        return "PageUri";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // pageParams must not be null, but a missing key only gives a null constant. The page URI
        // comes from the protocolUri entry. The double-brace initializer creates an anonymous
        // HashMap subclass that holds a reference to this module.
        Map<String, Object> constants = new HashMap<String, Object>() {{
            put("_maf_component_id", pageParams.get("componentId"));
            put("_maf_page_name", pageParams.get("pageName"));
            put("_maf_bundle_uri", pageParams.get("bundleUri"));
            put("_maf_page_param", pageParams);
            put("_maf_page_uri", pageParams.get("protocolUri"));
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }};
        return constants;
    }
}

/*
 * How request parameters are submitted: as a JSON body or as form data.
 */
package com.nd.smartcan.core.restful;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 可以选择的参数提交格式
 */
public enum ParamsType {
    /**
     * json
     */
    JSON,
    /**
     * form表单数据
     */
    FORM;

    ParamsType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

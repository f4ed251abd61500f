/*
 * Builds the page attribute table, marking five component pages with "_allow_guest". Each call
 * returns a new ordered map in which every page has its own one-entry attribute map. The value is
 * the string "true", not a boolean.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /app/page_attributes.json：页面属性，键为 "组件id/页面名"。
 * 未登录时可打开的页面（_allow_guest）：启动页、登录引导页、登录页、注册页和注销页（登录失效后由注销回到登录），
 * 否则未登录打开它们会再次要求登录（见 ProtocolUtils.needAuthCheck）。
 */
public class G_app_page_attributes implements IJsonMapCreator {

    @Override
    public Map<String, Object> createMap() {
        Map<String, Object> root = new LinkedHashMap<String, Object>(5);
        root.put("com.nd.sdp.ele.bk101/beikao_splash", guest());
        root.put("com.nd.sdp.ele.bk101/login_guide", guest());
        root.put("com.nd.sdp.uc_component/login", guest());
        root.put("com.nd.sdp.uc_component/logout", guest());
        root.put("com.nd.sdp.uc_component/register", guest());
        return root;
    }

    /**
     * A separate map is made for each page, so changing one page's attributes does not affect the
     * others.
     */
    private static Map<String, Object> guest() {
        Map<String, Object> attributes = new LinkedHashMap<String, Object>(1);
        attributes.put("_allow_guest", "true");
        return attributes;
    }
}

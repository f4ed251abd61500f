package com.nd.sdp.uc.ui.activity;

/**
 * UC 组件自带的登录页面（页面配置 login_uri 为空时打开），记着 IM 选择组织页返回的组织。
 */
public class UcLoginActivity extends UcBaseActivity {

    private static String sChooseOrgName;
    private static String sChooseOrgFullName;

    public static void setChooseOrgName(String orgName) {
        sChooseOrgName = orgName;
    }

    public static void setChooseOrgFullName(String orgFullName) {
        sChooseOrgFullName = orgFullName;
    }
}

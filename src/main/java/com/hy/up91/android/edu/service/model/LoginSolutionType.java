package com.hy.up91.android.edu.service.model;

/**
 * How the user signed in last.
 */
public enum LoginSolutionType {
    TOURIST, NORMAL_ACCOUNT, MOBILE, E_MAIL, QQ, WEIBO
}

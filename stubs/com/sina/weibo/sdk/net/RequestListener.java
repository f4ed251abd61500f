/*
 * Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry here serves: a
 * third-party sign-in service that is not rebuilt. There is no Weibo app on this machine, so an
 * authorization ends in onWeiboException.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String content);

    void onWeiboException(WeiboException e);
}

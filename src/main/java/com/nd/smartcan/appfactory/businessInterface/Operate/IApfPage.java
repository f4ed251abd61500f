/*
 * Page navigation: opens a page by URL, builds a page wrapper for a PageUri, opens a page for a
 * result callback, and checks whether page URIs and URLs are valid.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * 页面相关接口
 */
public interface IApfPage {
    void goPage(Context context, String url);

    PageWrapper getPage(Context context, PageUri pageUri);

    void goPageForResult(PageUri pageUri, ICallBackListener callBackListener);

    boolean isValidPageUrl(PageUri pageUri);

    boolean urlAvailable(String url);
}

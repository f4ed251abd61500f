package com.nd.sdp.android.common.search_widget;

import android.content.Context;
import android.content.Intent;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * The aggregated search component. Other components register their providers with
 * SearchManager by name; a page of this component opens the search screen over the providers
 * named in its "providers" parameter (comma separated), searching its "keyword" parameter.
 */
public class SearchWidgetComponent extends ComponentBase {

    public SearchWidgetComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        Intent intent = new Intent(context, SearchWidgetActivity.class);
        intent.putExtra(SearchWidgetActivity.PROVIDERS, pageUri.getParamHaveURLDecoder("providers"));
        intent.putExtra(SearchWidgetActivity.KEYWORD, pageUri.getParamHaveURLDecoder("keyword"));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }
}

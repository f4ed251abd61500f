/*
 * Shows a web page in a screen of its own. start packs the title and URL into the intent, and
 * afterCreate reads them back to fill the header and load the page. The back button closes the
 * screen.
 */
package com.nd.hy.android.hermes.assist.view.adactivty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/**
 * A web page inside the app (extras "title" and "url"): advertisements, help pages and the like.
 */
public class AdvertisementActivity extends AssistActivity {

    /**
     * The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an activity.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, AdvertisementActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        TextView titleView = getViewById(R.id.tv_header_title);
        titleView.setText(getIntent().getStringExtra("title"));
        getViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = getViewById(R.id.wv_advertisement);
        // With a WebViewClient set, links tapped in the page load in this WebView rather than in a
        // separate browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

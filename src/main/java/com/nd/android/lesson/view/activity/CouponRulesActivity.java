/*
 * Shows a coupon rules page packaged in the app's assets inside a WebView, under a header with a
 * back button. afterCreate finds the views and sets the title, then hooks up the back button, then
 * configures and loads the WebView, so the fields must be set before the later two steps use them.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.web.bridge.JsBridgeBuilder;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

public class CouponRulesActivity extends AssistActivity implements View.OnClickListener {
    private WebView webView;

    private ImageButton backButton;
    private TextView titleView;
    /**
     * The page is read from the APK's assets folder rather than from a server.
     */
    private String rulesUrl = "file:///android_asset/coupon_rules.html";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_rules;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        bindListeners();
        setupWebView();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_left);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        webView = (WebView) findViewById(R.id.wv_coupon_rules);

        titleView.setText(getString(R.string.coupon_rules));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here closes the
        // activity.
        finish();
    }

    private void setupWebView() {

        // The chain registers an interface named JSBridge, applies the builder's settings,
        // installs the client below and only then loads rulesUrl, so links from the first page
        // already pass through the client.
        JsBridgeBuilder.with(webView).addJavascriptInterface(null, "JSBridge").applySettings().setWebViewClient(new WebViewClient() {

            // Keep navigation inside this WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        }).loadUrl(rulesUrl);
    }
}

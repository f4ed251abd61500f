// Replaces the maker's web-bridge library builder: sets up a WebView (JS interface, default
// settings, client) and loads a page.
package com.nd.hy.android.web.bridge;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Wraps one WebView for chained setup: each setter applies its change and returns this builder,
 * and loadUrl ends the chain.
 */
public class JsBridgeBuilder {

    private final WebView webView;

    private JsBridgeBuilder(WebView webView) {
        this.webView = webView;
    }

    public static JsBridgeBuilder with(WebView webView) {
        return new JsBridgeBuilder(webView);
    }

    @SuppressLint("JavascriptInterface")
    public JsBridgeBuilder addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public JsBridgeBuilder applySettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        return this;
    }

    public JsBridgeBuilder setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
        return this;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}

/*
 * Loads a bundled asset HTML page into a WebView set up through JsBridgeBuilder, under a header
 * title and a back button that closes the screen.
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
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 该页面主要是用来显示兑换课程的规则
 */
public class RedeemedRulesActivity extends SingleActivity implements View.OnClickListener{

	private ImageButton backButton;
	private TextView titleView;
	private WebView webView;

	/**
	 * Page in the app's assets folder, loaded once in initWebView.
	 */
	private String url = "file:///android_asset/redeemed_rules.html";

	public RedeemedRulesActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_redeemed_rules;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		findViews();
		bindListeners();
		initWebView();
	}

	private void bindListeners(){
		backButton.setOnClickListener(this);
	}

	private void findViews(){
		backButton = (ImageButton) findViewById(R.id.ib_left);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		webView = (WebView) findViewById(R.id.wv_redeemed_rules);

		titleView.setText(getString(R.string.redeemed_rules));
	}

	@Override
	public void onClick(View v) {
		// Every click finishes the screen, since the back button is the only view given this
		// listener.
		finish();
	}

	private void initWebView(){
		JsBridgeBuilder.with(webView).addJavascriptInterface(null, "JSBridge").applySettings()
				.setWebViewClient(new WebViewClient(){
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView webView, String s) {
						// Links load inside this same WebView; returning true tells the WebView
						// the load was handled here.
						RedeemedRulesActivity.this.webView.loadUrl(s);
						return true;
					}
				}).loadUrl(url);
	}
}

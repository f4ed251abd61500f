/*
 * Shows the community web page from AppConfig.COMMUNITY_URL in a WebView set up through
 * JsBridgeBuilder, and keeps followed links inside that same WebView. A custom WebViewClient
 * records each distinct URL followed; once five have been counted, the header back button also
 * reveals a close button and shifts the title. The header back button and the hardware back key
 * both step back in web history only when two steps back are possible. Otherwise the header button
 * finishes the activity and the key is left to the activity. The share button opens a
 * ShareFragment with the page URL and registers this activity for its platform callbacks.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.web.bridge.JsBridgeBuilder;
import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.hy.up91.android.edu.view.fragment.ShareFragment;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityActivity extends AssistActivity implements
        View.OnClickListener, View.OnKeyListener, PlatformActionListener {

    WebView webView;
    ImageButton backButton;
    ImageButton closeButton;
    ImageButton shareButton;
    TextView titleView;
    /**
     * Number of distinct URLs followed through link clicks; the first page is not counted because
     * it is opened with loadUrl, which does not pass through shouldOverrideUrlLoading.
     */
    int visitCount = 0;
    private String shareUrl;
    private boolean backPressed;

    private ArrayList<String> visitedUrls;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        webView = (WebView) this.getViewById(R.id.wv_community);
        backButton = (ImageButton) this.getViewById(R.id.ib_back);
        closeButton = (ImageButton) this.getViewById(R.id.ib_close);
        shareButton = (ImageButton) this.getViewById(R.id.tv_header_share);
        titleView = (TextView) this.getViewById(R.id.tv_header_title);

        // Must run before the client is installed, because the client's callback reads visitedUrls
        // and that list is created here.
        initViews();
        webView.copyBackForwardList();

        // Sets shareUrl, which both the final loadUrl and the share dialog read, so it has to come
        // before them.
        loadShareUrl();

        JsBridgeBuilder.with(webView)
                .applySettings()
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Loads the link in this same WebView and returns true, so the URL is not
                        // handed to another app.
                        webView.loadUrl(url);
                        if (!visitedUrls.contains(url)) {
                            visitedUrls.add(url);
                            visitCount++;
                        }
                        return true;
                    }
                })
                .loadUrl(shareUrl);
    }

    private void initViews() {
        visitedUrls = new ArrayList<>();
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        webView.setOnKeyListener(this);
    }

    private void loadShareUrl() {
        shareUrl = AppConfig.COMMUNITY_URL;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_close) {
            finish();
        } else if (id == R.id.ib_back) {

            backPressed = true;

            // For example, after five distinct pages the close button becomes visible and the
            // title gets a 104 dp left margin so it sits past the extra button.
            if (visitCount >= 5) {
                closeButton.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new
                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(DensityUtil.dpToPx(CommunityActivity.this, 104), 0, 0, 0);
                titleView.setLayoutParams(params);
            }
            // Because two steps back are required, a history of only two pages makes the click
            // finish the activity instead of returning to the first page.
            if (webView.canGoBack() && webView.canGoBackOrForward(-2)) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.tv_header_share) {
            ShareFragment shareFragment = new ShareFragment();
            Bundle bundle = new Bundle();
            bundle.putString("share_url", shareUrl);
            shareFragment.setArguments(bundle);
            shareFragment.show(getSupportFragmentManager(), ShareFragment.TAG);
            // Registers this activity for the platform complete, error and cancel callbacks, which
            // are all left empty below.
            shareFragment.setActionListener(this);
            ShareSDK.initSDK(this);
        }
    }

    @Override
    public void onComplete(Platform platform, int i,
                           HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the press (ACTION_DOWN) of the back key is handled; true consumes it after a web
        // back step, and false lets the activity handle the key normally.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack() && webView.canGoBackOrForward(-2)) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }
}

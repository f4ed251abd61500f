/*
 * Runs QQ's OAuth2 implicit-grant login inside a WebView and reports the outcome by broadcast. On
 * create it builds the authorize URL from the client_id, scope and callback extras plus device
 * details, then loads it. When the page navigates to a URL that starts with redirectUrl followed
 * by "?", that navigation is intercepted instead of loaded. The token and error fields are parsed
 * from the URL, sent in a package-scoped broadcast that QQAuthHelper.onReceive reads, and the
 * Activity finishes. If the Activity is opened with no extras at all, it takes the result URL from
 * the intent's data and reports it at once. A Handler shows or hides the progress spinner as pages
 * load.
 */
package com.hy.up91.android.edu.view.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.up591.android.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * QQ的WAP登录页面
 */
public class QQWAPLoginActivity extends SingleActivity implements View.OnClickListener, View.OnLongClickListener {

    public WebView webView;
    private WebSettings webSettings;
    /**
     * 地址参数
     */
    private String url;
    /**
     * 授权地址
     */
    private String authorizeUrl;
    /**
     * The default redirect prefix can be replaced by the callback extra, and both the navigation
     * check and parseResult compare against whichever value is current.
     */
    private String redirectUrl = "auth://tauth.qq.com/";
    private String responseUrl;
    private String accessToken;
    private String expiresIn;
    public ProgressBarCircularIndeterminate progressBar;
    public TextView titleView;
    public ImageButton backButton;
    /**
     * 自定义Handler类
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What value 0 hides the spinner and any other value shows it; webViewClient sends 0
            // on finish, error or a captured redirect, and 1 on page start or any other
            // navigation.
            switch (msg.what) {
                case 0:
                    // 隐藏进度圈
                    if (progressBar != null) {
                        progressBar.hide();
                    }
                    break;

                default:
                    if (progressBar != null) {
                        // show() can throw once the Activity is finishing, so the exception is
                        // caught and only logged.
                        try {
                            // 打开进度圈
                            progressBar.show();
                        } catch (Exception e) {
                            Log.d("tauthdemo", "activity is finished.");
                        }
                    }
                    break;
            }
        }
    };
    /**
     * 自定义WebViewClient类
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            if (url.startsWith(redirectUrl + "?")) {
                parseResult(url);
                handler.sendEmptyMessage(0);
                returnResult();
            } else {
                handler.sendEmptyMessage(1);
                result = false;
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handler.sendEmptyMessage(0);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // Loading is cancelled on any certificate error; the parameter named handler hides the
        // Handler field, so the spinner is not messaged from here.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    };
    private String error;
    private String errorDescription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qq_wap_login;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        // The seven %s slots are filled in order with client_id, scope, redirect_uri,
        // status_userip, status_os, status_machine and status_version, and the fragment holds the
        // current time in milliseconds, so the string differs on every create.
        authorizeUrl = "https://graph.qq.com/oauth2.0/authorize?"
                + "response_type=token&display=mobile&client_id=%s" + "&scope=%s&redirect_uri=%s&status_userip=%s&status_os=%s&status_machine=%s&status_version=%s" + "#" + System.currentTimeMillis();

        // Saved state wins over intent extras; with neither present the else branch treats the
        // launch as a result URL handed back by a browser.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            savedInstanceState = intent.getExtras();
        }
        backButton.setOnClickListener(this);
        if (savedInstanceState != null) {
            // 获取客户端发布者id
            String appId = savedInstanceState.getString("client_id");
            // 获取授权范围
            url = savedInstanceState.getString("scope");
            // 获取回调地址
            String callback = savedInstanceState.getString("callback");
            // A null or empty callback keeps the default redirect, and every value is Uri.encode'd
            // before it is formatted into the template.
            if (callback != null && !callback.equals("")) {
                redirectUrl = callback;
            }
            // 整合地址参数
            url = String.format(authorizeUrl, Uri.encode(appId), Uri.encode(url), Uri.encode(redirectUrl), Uri.encode(getLocalIpAddress()), Uri.encode(getOsVersion()), Uri.encode(getDeviceModel()), Uri.encode(getSdkVersion()));
        } else {
            // 通过浏览器访问
            try {
                // A missing data URI throws here and lands in the catch block, which still
                // broadcasts the null fields so the receiver gets a reply.
                url = getIntent().getData().toString();
                parseResult(url);
                sendResultBroadcast();
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
                sendResultBroadcast();
                finish();
                // Returning skips WebView setup, since the Activity is already finishing.
                return;
            }
        }
        // 设置标题
        titleView.setText("QQ登录");
        //获取WebView设置
        webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webView.setWebViewClient(webViewClient);
        // From API 17 on, this Activity is exposed to page scripts under the name "platform".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "platform");
        }
        webView.setWebChromeClient(webChromeClient);

        // The spinner shows before the first load and is hidden by the handler when the page
        // finishes or fails.
        progressBar.show();

        webView.loadUrl(url);
        webView.requestFocus();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        titleView = getViewById(R.id.tv_header_title);
        webView = getViewById(R.id.qq_wap_login);
        progressBar = getViewById(R.id.pb_loading);
        backButton = getViewById(R.id.ib_left);
    }

    /**
     * 解析URL返回结果
     *
     * @param url 接口返回URL
     */
    private void parseResult(String url) {
        responseUrl = url;
        if (url.startsWith(redirectUrl + "?#")) {
            url = url.substring(url.indexOf('#') + 1);
        } else {
            url = url.substring(url.indexOf('?') + 1);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The limit of 2 keeps any '=' inside a value, so "a=b=c" maps key "a" to "b=c".
        for (String kvstr : url.split("&")) {
            String[] kv = kvstr.split("=", 2);
            params.put(kv[0], kv[1]);
        }

        // Keys that are absent stay null, and a broadcast then carries null for them.
        accessToken = params.get("access_token");
        expiresIn = params.get("expires_in");
        //错误信息
        error = params.get("error");
        errorDescription = params.get("error_description");
    }

    /**
     * 接口返回处理
     */
    private void returnResult() {
        sendResultBroadcast();
        finish();
    }

    /**
     * 发送结果广播
     */
    private void sendResultBroadcast() {
        Intent result = new Intent("com.91up.auth.BROWSER");
        result.putExtra("access_token", accessToken);
        result.putExtra("error", error);
        result.putExtra("error_description", errorDescription);
        // Setting the package limits delivery to receivers inside this app.
        result.setPackage(getPackageName());
        sendBroadcast(result);
    }

    @Override
    public void onClick(View v) {
        // Closing through the back button sends no broadcast, so the receiver hears nothing about
        // a cancelled login.
        QQWAPLoginActivity.this.finish();
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * 获取本机的IP地址
     *
     * @return
     */
    private String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address of the first interface that has one, which
            // may be IPv6, or "" when none exists or enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.d("TAG", ex.toString());
        }
        return "";
    }

    /**
     * 获取系统版本号
     *
     * @return
     */
    private String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取系统版本型号
     *
     * @return
     */
    private String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取系统SDK版本号
     *
     * @return
     */
    private String getSdkVersion() {
        // This is the string form of the SDK level, which fills status_version.
        return android.os.Build.VERSION.SDK;
    }

}

package com.hy.up91.android.edu.view.user;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class QQWAPLoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QQWAPLoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvTitle'");
    target.tvTitle = (TextView)view;
    view = finder.findRequiredView(source, R.id.qq_wap_login, "field 'wvQQWapLogin'");
    target.wvQQWapLogin = (WebView)view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
    target.pbLoading = (ProgressBarCircularIndeterminate)view;
    view = finder.findRequiredView(source, R.id.ib_left, "field 'imbBack'");
    target.imbBack = (ImageButton)view;
  }

  public static void reset(QQWAPLoginActivity target) {
    target.tvTitle = null;
    target.wvQQWapLogin = null;
    target.pbLoading = null;
    target.imbBack = null;
  }
}

/*
 * ButterKnife binds the login screen's views into a QQWAPLoginActivity: inject finds four required
 * views by id in the given source, casts each to its field's type and assigns it to the target,
 * and reset clears the same four fields. Call inject before the activity touches these fields and
 * reset once they are no longer needed.
 */
package com.hy.up91.android.edu.view.user;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class QQWAPLoginActivity$$ViewInjector implements ButterKnife.Injector<QQWAPLoginActivity> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from source, so
   * a layout missing any of these ids stops injection at that view.
   */
  public void inject(ButterKnife.Finder finder, final QQWAPLoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'titleView'");
    target.titleView = (TextView)view;
    view = finder.findRequiredView(source, R.id.qq_wap_login, "field 'webView'");
    target.webView = (WebView)view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'progressBar'");
    target.progressBar = (ProgressBarCircularIndeterminate)view;
    view = finder.findRequiredView(source, R.id.ib_left, "field 'backButton'");
    target.backButton = (ImageButton)view;
  }

  /**
   * Drops every reference inject set, so the target no longer holds these views.
   */
  public void reset(QQWAPLoginActivity target) {
    target.titleView = null;
    target.webView = null;
    target.progressBar = null;
    target.backButton = null;
  }
}

/*
 * Binds the login screen's views into fields of AucLoginActivity and later clears them. inject
 * looks up each view by resource id through the given Finder and source, casts it to the field's
 * type and stores it on the target. reset nulls the same fourteen fields. Callers must run inject
 * before the activity reads these fields; after reset they are null until inject runs again.
 */
package com.hy.up91.android.edu.view.user;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class AucLoginActivity$$ViewInjector implements ButterKnife.Injector<AucLoginActivity> {
  /**
   * Each lookup goes through findRequiredView, so a view missing from source makes the Finder fail
   * instead of leaving the field null. Each cast fails at runtime if the view found under that id
   * is of another class.
   */
  public void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.user.AucLoginActivity target, Object source) {
    target.accountInput = (CustomEditText)finder.findRequiredView(source, R.id.cet_login_username, "field 'passwordInput'");
    target.passwordInput = (CustomEditText)finder.findRequiredView(source, R.id.cet_login_password, "field 'loginButton'");
    target.loginButton = (Button)finder.findRequiredView(source, R.id.btn_login, "field 'registerText'");
    target.registerText = (TextView)finder.findRequiredView(source, R.id.tv_goto_register, "field 'sinaLoginButton'");
    target.sinaLoginButton = (ImageButton)finder.findRequiredView(source, R.id.sina_login, "field 'qqLoginButton'");
    target.qqLoginButton = (ImageButton)finder.findRequiredView(source, R.id.qq_login, "field 'backButton'");
    target.backButton = (ImageView)finder.findRequiredView(source, R.id.btn_back, "field 'loadingBar'");
    target.loadingBar = (ProgressBarCircularIndeterminate)finder.findRequiredView(source, R.id.pb_login, "field 'titleText'");
    target.titleText = (TextView)finder.findRequiredView(source, R.id.tv_header_title, "field 'goRegisterLayout'");
    target.goRegisterLayout = (LinearLayout)finder.findRequiredView(source, R.id.ll_go_register, "field 'thirdPartyLabelLayout'");
    target.thirdPartyLabelLayout = (RelativeLayout)finder.findRequiredView(source, R.id.rl_third_party_login_label, "field 'thirdPartyValueLayout'");
    target.thirdPartyValueLayout = (LinearLayout)finder.findRequiredView(source, R.id.ll_third_party_login_value, "field 'forgetPasswordText'");
    target.forgetPasswordText = (TextView)finder.findRequiredView(source, R.id.btn_forget_password, "field 'middleView'");
    // This line has no cast, so the field's declared type must accept the plain View the Finder
    // returns.
    target.middleView = finder.findRequiredView(source, R.id.v_middle, "field 'middleView'");
  }

  /**
   * Sets to null every field that inject fills, so the target stops holding references to these
   * views.
   */
  public void reset(com.hy.up91.android.edu.view.user.AucLoginActivity target) {
    target.accountInput = null;
    target.passwordInput = null;
    target.loginButton = null;
    target.registerText = null;
    target.sinaLoginButton = null;
    target.qqLoginButton = null;
    target.backButton = null;
    target.loadingBar = null;
    target.titleText = null;
    target.goRegisterLayout = null;
    target.thirdPartyLabelLayout = null;
    target.thirdPartyValueLayout = null;
    target.forgetPasswordText = null;
    target.middleView = null;
  }
}

/*
 * ButterKnife binds the SMS verification screen's views into a SmsVerifyActivity: inject looks up
 * seven required views by id (mobile number, code input, register button, progress bar, resend
 * text, time tip and back button), casts each to its field's type and stores it on the target, and
 * reset nulls the same seven fields. Inject must run before the activity reads any of these
 * fields.
 */
package com.hy.up91.android.edu.view.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class SmsVerifyActivity$$ViewInjector implements ButterKnife.Injector<SmsVerifyActivity> {
  /**
   * Lookups run in declaration order, so the first id missing from source stops injection with
   * that field's description and leaves later fields unset.
   */
  public void inject(ButterKnife.Finder finder, final SmsVerifyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_mobile_number, "field 'tvMobileNumber'");
    target.tvMobileNumber = (TextView)view;
    view = finder.findRequiredView(source, R.id.et_verify, "field 'etVerify'");
    target.etVerify = (EditText)view;
    view = finder.findRequiredView(source, R.id.btn_register, "field 'registerButton'");
    target.registerButton = (Button)view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'progressBar'");
    target.progressBar = (ProgressBarCircularIndeterminate)view;
    view = finder.findRequiredView(source, R.id.tv_reget_sms, "field 'regetSmsText'");
    target.regetSmsText = (TextView)view;
    view = finder.findRequiredView(source, R.id.tv_time_tip, "field 'timeTip'");
    target.timeTip = (TextView)view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'backButton'");
    target.backButton = (ImageView)view;
  }

  /**
   * Clears every view reference inject assigned, matching its field list one for one.
   */
  public void reset(SmsVerifyActivity target) {
    target.tvMobileNumber = null;
    target.etVerify = null;
    target.registerButton = null;
    target.progressBar = null;
    target.regetSmsText = null;
    target.timeTip = null;
    target.backButton = null;
  }
}

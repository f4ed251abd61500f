package com.hy.up91.android.edu.view.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class SmsVerifyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SmsVerifyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_mobile_number, "field 'tvMobileNumber'");
    target.tvMobileNumber = (TextView)view;
    view = finder.findRequiredView(source, R.id.et_verify, "field 'etVerify'");
    target.etVerify = (EditText)view;
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = (Button)view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
    target.pbLoading = (ProgressBarCircularIndeterminate)view;
    view = finder.findRequiredView(source, R.id.tv_reget_sms, "field 'tvRegetSms'");
    target.tvRegetSms = (TextView)view;
    view = finder.findRequiredView(source, R.id.tv_time_tip, "field 'tvTimeTip'");
    target.tvTimeTip = (TextView)view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'mBtnBack'");
    target.mBtnBack = (ImageView)view;
  }

  public static void reset(SmsVerifyActivity target) {
    target.tvMobileNumber = null;
    target.etVerify = null;
    target.btnRegister = null;
    target.pbLoading = null;
    target.tvRegetSms = null;
    target.tvTimeTip = null;
    target.mBtnBack = null;
  }
}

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

public class AucLoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.user.AucLoginActivity target, Object source) {
    target.mCetUserName = (CustomEditText)finder.findRequiredView(source, R.id.cet_login_username, "field 'mCetUserName'");
    target.mCetPassword = (CustomEditText)finder.findRequiredView(source, R.id.cet_login_password, "field 'mCetPassword'");
    target.btnLogin = (Button)finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.tvGotoRegister = (TextView)finder.findRequiredView(source, R.id.tv_goto_register, "field 'tvGotoRegister'");
    target.btnSinaLogin = (ImageButton)finder.findRequiredView(source, R.id.sina_login, "field 'btnSinaLogin'");
    target.btnQQLogin = (ImageButton)finder.findRequiredView(source, R.id.qq_login, "field 'btnQQLogin'");
    target.btnBack = (ImageView)finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.mPbLoading = (ProgressBarCircularIndeterminate)finder.findRequiredView(source, R.id.pb_login, "field 'mPbLoading'");
    target.tvTitle = (TextView)finder.findRequiredView(source, R.id.tv_header_title, "field 'tvTitle'");
    target.llGoRigsiter = (LinearLayout)finder.findRequiredView(source, R.id.ll_go_register, "field 'llGoRigsiter'");
    target.rlThirdPartyLoginLabel = (RelativeLayout)finder.findRequiredView(source, R.id.rl_third_party_login_label, "field 'rlThirdPartyLoginLabel'");
    target.llThirdPartyLoginValue = (LinearLayout)finder.findRequiredView(source, R.id.ll_third_party_login_value, "field 'llThirdPartyLoginValue'");
    target.btnForgetPassword = (TextView)finder.findRequiredView(source, R.id.btn_forget_password, "field 'btnForgetPassword'");
    target.mMiddleView = finder.findRequiredView(source, R.id.v_middle, "field 'mMiddleView'");
  }

  public static void reset(com.hy.up91.android.edu.view.user.AucLoginActivity target) {
    target.mCetUserName = null;
    target.mCetPassword = null;
    target.btnLogin = null;
    target.tvGotoRegister = null;
    target.btnSinaLogin = null;
    target.btnQQLogin = null;
    target.btnBack = null;
    target.mPbLoading = null;
    target.tvTitle = null;
    target.llGoRigsiter = null;
    target.rlThirdPartyLoginLabel = null;
    target.llThirdPartyLoginValue = null;
    target.btnForgetPassword = null;
    target.mMiddleView = null;
  }
}

package com.hy.up91.android.edu.view.user;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class MobileRegisterActivity$$ViewInjector {
    /**
     * Binds all nine views. Each id must exist in the inflated layout, or findRequiredView fails
     * and names the field in its message.
     */
    public static void inject(ButterKnife.Finder finder, final MobileRegisterActivity target, Object source) {
        target.cetMobile = (CustomEditText) finder.findRequiredView(source, R.id.cet_register_mobile, "field 'cetMobile'");
        target.cetPassword = (CustomEditText) finder.findRequiredView(source, R.id.cet_password, "field 'cetPassword'");
        target.btnRegister = (Button) finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
        target.pbLoading = (ProgressBarCircularIndeterminate) finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
        target.btnBack = (ImageView) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.tvHeaderTitle = (TextView) finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
        target.mLLDirectLogin = (LinearLayout) finder.findRequiredView(source, R.id.ll_direct_login, "field 'mLLDirectLogin'");
        target.ivEye = (ImageView) finder.findRequiredView(source, R.id.iv_eye, "field 'ivEye'");
        target.tvGotoRegister = (TextView) finder.findRequiredView(source, R.id.tv_goto_login, "field 'tvGotoRegister'");
    }

    /**
     * Nulls every binding so no views are kept after teardown. Keep this list in step with inject.
     */
    public static void reset(MobileRegisterActivity target) {
        target.cetMobile = null;
        target.cetPassword = null;
        target.btnRegister = null;
        target.pbLoading = null;
        target.btnBack = null;
        target.tvHeaderTitle = null;
        target.mLLDirectLogin = null;
        target.ivEye = null;
        target.tvGotoRegister = null;
    }
}

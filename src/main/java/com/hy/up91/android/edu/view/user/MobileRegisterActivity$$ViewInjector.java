/*
 * Looks up the mobile registration screen's views by resource id in a given source and assigns
 * them to MobileRegisterActivity fields: two custom edit fields, the register button, a circular
 * loading bar, the back and eye images, the header title, the direct-login layout and the
 * go-to-login text. Reset releases them again.
 */
package com.hy.up91.android.edu.view.user;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class MobileRegisterActivity$$ViewInjector implements ButterKnife.Injector<MobileRegisterActivity> {
    public void inject(ButterKnife.Finder finder, final MobileRegisterActivity target, Object source) {
        // Each lookup is required, so a source lacking one of these ids stops injection with an
        // exception. A view of another type fails its cast. Fields assigned before that point stay
        // set.
        target.mobileEdit = (CustomEditText) finder.findRequiredView(source, R.id.cet_register_mobile, "field 'passwordEdit'");
        target.passwordEdit = (CustomEditText) finder.findRequiredView(source, R.id.cet_password, "field 'registerButton'");
        target.registerButton = (Button) finder.findRequiredView(source, R.id.btn_register, "field 'loadingBar'");
        target.loadingBar = (ProgressBarCircularIndeterminate) finder.findRequiredView(source, R.id.pb_loading, "field 'backButton'");
        target.backButton = (ImageView) finder.findRequiredView(source, R.id.btn_back, "field 'headerTitle'");
        target.headerTitle = (TextView) finder.findRequiredView(source, R.id.tv_header_title, "field 'directLoginLayout'");
        target.directLoginLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_direct_login, "field 'eyeButton'");
        target.eyeButton = (ImageView) finder.findRequiredView(source, R.id.iv_eye, "field 'gotoLoginText'");
        target.gotoLoginText = (TextView) finder.findRequiredView(source, R.id.tv_goto_login, "field 'gotoLoginText'");
    }

    /**
     * Clears every field that inject assigns, so none keeps a view after reset. Call inject again
     * before using them.
     */
    public void reset(MobileRegisterActivity target) {
        target.mobileEdit = null;
        target.passwordEdit = null;
        target.registerButton = null;
        target.loadingBar = null;
        target.backButton = null;
        target.headerTitle = null;
        target.directLoginLayout = null;
        target.eyeButton = null;
        target.gotoLoginText = null;
    }
}

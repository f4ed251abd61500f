/*
 * Shows one of two fragments in a single container, chosen by a stored flag, and runs a flow for
 * following a public account. afterCreate reads the flag from private preferences and hands it to
 * setupFragment. The attention fragment's listener calls followPublicAccount, which opens another
 * app, copies a name to the clipboard, stores the flag and marks a pending result. When the
 * activity resumes with that mark set, a dialog asks whether following worked. Confirming swaps
 * the friends-sharing fragment into the container.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.hy.up91.android.edu.base.Config;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.view.listener.WeixinFollowListener;
import com.hy.up91.android.edu.view.fragment.AttentionPNFragment;
import com.hy.up91.android.edu.view.fragment.CommentDialogFragment;
import com.hy.up91.android.edu.view.fragment.ShareFriendsterFragment;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.up91.p18.R;

public class ShareCourseActivity extends BaseActivity {

    /**
     * Set by followPublicAccount and cleared only by the dialog's confirm button; while it is
     * true, every onResume shows the confirmation dialog again.
     */
    private boolean awaitingFollowResult = false;
    /**
     * Kept as a field so the dialog's confirm handler can start its replace transaction later.
     */
    private FragmentManager fragmentManager;
    private SharedPreferences preferences;

    @InjectView(R.id.iv_share_tab)
    ImageView mIvTab;

    @InjectView(R.id.rl_step)
    RelativeLayout mRlStep;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_course;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        // The preferences file and the key share one string, and a missing value reads as false,
        // so a first visit gets the attention fragment unless the package id matches one of the
        // three values checked in setupFragment.
        setHeaderTitle(getString(R.string.title_activity_share_course));

        // 获取SharedPreferences对象
        preferences = getSharedPreferences("HAS_FOLLOW_PUBLIC_NUMBER", Context.MODE_PRIVATE);
        // 判断有没有关注过
        setupFragment(preferences.getBoolean("HAS_FOLLOW_PUBLIC_NUMBER", false));

    }

    /**
     * hasUid carries the stored follow flag. A fragment the system restored into ll_container
     * after recreation was not built here, so an attention fragment gets this activity's listener
     * again. A new fragment is built in both branches, but the transaction is committed only when
     * nothing was restored; otherwise the restored fragment stays and the new one is dropped.
     */
    private void setupFragment(boolean hasUid) {
        fragmentManager = getSupportFragmentManager();
        Fragment restored = fragmentManager.findFragmentById(R.id.ll_container);
        if (restored instanceof AttentionPNFragment) {
            ((AttentionPNFragment) restored).setWeixinFollowListener(weixinListener);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The friends-sharing fragment is chosen when the flag is true or the package id equals
        // one of three listed values. The step header is hidden only in this branch.
        if (hasUid || "p138".equals(Config.PACKAGE_ID) || "p144".equals(Config.PACKAGE_ID) || "p143".equals(Config.PACKAGE_ID)) {

            ShareFriendsterFragment friendsterFragment = new ShareFriendsterFragment();
            transaction.add(R.id.ll_container, friendsterFragment);
            // 隐藏步骤
            mRlStep.setVisibility(View.GONE);
        } else {
            AttentionPNFragment pnFragment = new AttentionPNFragment();
            pnFragment.setWeixinFollowListener(weixinListener);
            transaction.add(R.id.ll_container, pnFragment);
        }

        if (restored == null) {
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Routes the attention fragment's follow request to followPublicAccount.
     */
    private WeixinFollowListener weixinListener = new WeixinFollowListener() {

        @Override
        public void onFollow() {
            followPublicAccount();
        }
    };

    /**
     * Starts the launcher activity of the package named in the ComponentName as a new task. The
     * clipboard text and success message follow only if startActivity returns. Any exception, for
     * example when no such activity is installed, shows the failure message instead. Either way
     * the pending mark and the stored flag are set, so a later setupFragment picks the
     * friends-sharing fragment even if opening failed.
     */
    private void followPublicAccount() {
        //跳转至微信，
        ClipboardManager cmb;
        try {
            // 复制粘贴板
            cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 跳转到微信
            Intent weixinIntent = new Intent();
            ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            weixinIntent.setComponent(cop);
            weixinIntent.setAction(Intent.ACTION_VIEW);
            weixinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(weixinIntent);
            cmb.setText(AppConfig.weixinName);
            showMessage(getString(R.string.copy_successful));
        } catch (Exception e) {
            showMessage(getString(R.string.open_weixin_failure));
        }
        awaitingFollowResult = true;

        // 获取Editor
        SharedPreferences.Editor editor = preferences.edit();
        //得到Editor后，写入需要保存的数据
        editor.putBoolean("HAS_FOLLOW_PUBLIC_NUMBER", true);
        //提交修改
        editor.commit();
    }

    /**
     * finish() runs before super, so a single back press closes the activity even while a fragment
     * transaction sits on the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog returns on each resume until its confirm button clears the flag. "Try again"
        // reruns followPublicAccount, which sets the flag again.
        if (awaitingFollowResult) {
            DialogUtils.safeShowDialogFragment(getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {

                    CommentDialogFragment commentDF = CommentDialogFragment.newInstance(getString(R.string.whether_attention_success), getString(R.string.if_failure_please_try_agin));
                    commentDF.setFirstButton(getString(R.string.try_agin), new CommentDialogFragment.OnFirstButtonClickListener() {
                        @Override
                        public void onClick() {
                            followPublicAccount();
                        }
                    });
                    commentDF.setSecondButton(getString(R.string.has_attention), new CommentDialogFragment.OnSecondButtonClickListener() {
                        @Override
                        public void onClick() {
                            // replace removes whatever fragment ll_container holds, so the
                            // attention fragment gives way to the sharing one. The tab image then
                            // switches to its second icon, and the flag is cleared so the dialog
                            // stops appearing.
                            FragmentTransaction transaction = fragmentManager.beginTransaction();

                            ShareFriendsterFragment friendsterFragment = new ShareFriendsterFragment();
                            transaction.replace(R.id.ll_container, friendsterFragment);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();

                            mIvTab.setImageResource(ActivityInjector.resolveAttr(R.attr.icon_live_weixin_share_tab2));
                            awaitingFollowResult = false;
                        }
                    });
                    return commentDF;
                }
            }, "");
        }
    }
}

/*
 * Shows a dialog-style screen that the user cannot dismiss: the back key does nothing and touches
 * outside are ignored. Its one button opens the user-center logout page through AppFactory. In
 * onCreate it also registers a local broadcast receiver for the "finish all activity" action, and
 * that broadcast is what closes the screen. onDestroy unregisters the receiver and detaches the
 * skin.
 */
package com.nd.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.nd.android.skin.Skin;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.StatusBarUtils;
import com.nd.smartcan.commons.util.logger.Logger;

public class InvalidTokenDialogActivity extends Activity {
    private BroadcastReceiver receiver;
    private Skin skin;
    private LocalBroadcastManager broadcastManager;

    public InvalidTokenDialogActivity() {
        // The branch never runs because Boolean.FALSE unboxes to false; it only keeps a reference
        // to Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skin = Skin.attach(this);

        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog window do not finish it, so the button is the user's only way
        // on.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.maincomponent_activity_invalid_token_dialog);
        StatusBarUtils.setDefaultWindowStatusBarColor(this);

        //点击确定按钮，跳转到注销页面
        Button okBtn = (Button) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Logger.d("InvaildTokenDialogActivity","send logout success event");
                // The activity is not finished here; it stays until the finish broadcast arrives.
                AppFactory.instance().goPage(InvalidTokenDialogActivity.this, "cmp://com.nd.sdp.uc_component/logout");
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("finish all activity");
        receiver = new BroadcastReceiver() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the filter's single action is expected, so the equality check passes for
                // every delivered intent.
                if (intent.getAction().equals("finish all activity")) {
                    InvalidTokenDialogActivity.this.finish();
                }
            }
        };
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // This is a local broadcast only; MainComponent.receiveEvent sends this action on the
        // uc_on_logout event.
        broadcastManager.registerReceiver(receiver,filter);
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        // Both fields are nulled, so a repeated pass skips the unregister call.
        if(receiver != null) {
            if(broadcastManager != null){
                broadcastManager.unregisterReceiver(receiver);
                broadcastManager = null;
            }
            receiver = null;
        }
        // skin is assigned at the start of onCreate, so it is set by the time this runs.
        skin.detach();
        super.onDestroy();
    }
}

/*
 * Activity base that adds MobclickAgent page start and end around the parent's resume and pause
 * handling.
 */
package com.nd.hy.android.hermes.assist.view.base;

import com.nd.sdp.imapp.fix.Hack;
import com.umeng.analytics.MobclickAgent;

public abstract class SingleActivity extends AssistActivity {

    public SingleActivity() {
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onResume() {
        // Reported before super, the reverse of the header activity base's order.
        MobclickAgent.onPageStart(this.getClass().getCanonicalName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
        super.onPause();
    }
}

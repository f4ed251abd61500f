/*
 * One check helper runs the same assertions on both rules screens after StartedApp.start(). Each
 * activity is built and checked in turn. The helper covers the loaded asset URL, JavaScript being
 * on, the header title, that the asset is present, and the back button.
 */
package com.nd.android.lesson.view.activity;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.component.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LES-09: the coupon and redeem rules screens show their bundled asset page in a WebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RulesActivitiesTest {

    // LES-09: coupon and redeem rules pages
    @Test
    public void rulesPagesLoadTheirAssets() throws Exception {
        StartedApp.start();
        check(Robolectric.buildActivity(CouponRulesActivity.class).setup().get(),
                R.id.wv_coupon_rules, "coupon_rules.html", R.string.coupon_rules);
        check(Robolectric.buildActivity(RedeemedRulesActivity.class).setup().get(),
                R.id.wv_redeemed_rules, "redeemed_rules.html", R.string.redeemed_rules);
    }

    private static void check(Activity activity, int webViewId, String asset, int title) throws Exception {
        WebView webView = (WebView) activity.findViewById(webViewId);
        assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(activity.getString(title), ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        // Opening the stream throws an IOException if the asset is not packaged, so this proves
        // the page the WebView points at exists. The stream is closed unread.
        InputStream in = activity.getAssets().open(asset);
        in.close();
        // This is checked last because the tap finishes the activity.
        activity.findViewById(R.id.ib_left).performClick();
        assertTrue(activity.isFinishing());
    }
}

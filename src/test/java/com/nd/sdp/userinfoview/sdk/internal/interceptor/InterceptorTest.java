/*
 * Checks the back-off rules of the interceptor by seeding its saved log in shared preferences and
 * then asking about each component. The log is a JSON list of entries with component, language and
 * last_fail_time, stored under a key that ends in the current user id. Entries older than a day
 * are dropped, entries in a language other than the current one do not block, and of the two
 * errors added later only the not-found code creates an entry.
 */
package com.nd.sdp.userinfoview.sdk.internal.interceptor;

import android.app.Application;
import android.content.SharedPreferences;

import com.nd.sdp.userinfoview.UivTestSupport;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.frame.exception.DaoException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterceptorTest {

    // UIV-11: back-off rule
    @Test
    public void backOffLastsOneDayPerComponentAndOnlyForNotFoundCodes() throws Exception {
        UivTestSupport.start();
        long now = System.currentTimeMillis();
        SharedPreferences prefs = Dagger.instance.getSDKCmp().getAppContext().getSharedPreferences("user-info-view", 0);
        String key = "interception_log_list_" + UCManager.getInstance().getCurrentUserId();
        // I01 failed 25 hours ago and I02 one hour ago, both in "zh"; I03 failed just now in "en".
        // commit writes synchronously, so the interceptor created next reads all three.
        prefs.edit().putString(key, "{\"items\":["
                + "{\"component\":\"I01\",\"language\":\"zh\",\"last_fail_time\":" + (now - 25 * 3600 * 1000L) + "},"
                + "{\"component\":\"I02\",\"language\":\"zh\",\"last_fail_time\":" + (now - 3600 * 1000L) + "},"
                + "{\"component\":\"I03\",\"language\":\"en\",\"last_fail_time\":" + now + "}]}").commit();

        IInterceptor interceptor = new Interceptor.Module().interceptor();
        // 25 hours is past the one-day window, so I01 is not blocked and its entry is removed from
        // the saved log.
        assertFalse(interceptor.shouldIntercept("I01"));
        assertFalse(prefs.getString(key, "").contains("I01"));
        // I02 failed one hour ago and, unlike I03, is not skipped for its language, so it stays
        // blocked.
        assertTrue(interceptor.shouldIntercept("I02"));
        // blocked in another language only
        assertFalse(interceptor.shouldIntercept("I03"));

        // A 500 with code USERINFO/INTERNAL_ERROR is not a not-found answer, so I04 stays
        // unblocked.
        DaoException other = new DaoException(500, "boom");
        other.setExtraErrorInfo(ExtraErrorInfo.parse("{\"code\":\"USERINFO/INTERNAL_ERROR\",\"message\":\"x\"}"));
        interceptor.addHttpException("I04", other);
        assertFalse(interceptor.shouldIntercept("I04"));

        DaoException notFound = new DaoException(404, "gone");
        notFound.setExtraErrorInfo(ExtraErrorInfo.parse("{\"code\":\"USERINFO/TEMPLATE_NOT_EXIST\",\"message\":\"x\"}"));
        // The TEMPLATE_NOT_EXIST code records I04 and writes it to the saved log.
        interceptor.addHttpException("I04", notFound);
        assertTrue(interceptor.shouldIntercept("I04"));
        assertTrue(prefs.getString(key, "").contains("I04"));
    }
}

/*
 * Exercises UCManager's single sign-on through a host app that the test builds from Robolectric
 * pieces. A package-manager entry answers the login intent action, a static in-memory
 * ContentProvider holds the host's account row, and broadcasts play the host's fail and success
 * answers. The first test runs a full login and then a second start that finds the account already
 * stored. The second test swaps the callback for null and closes the manager. tearDown destroys
 * the UCManager singleton, clears its login, releases it and empties the provider row, so each
 * test starts with no account.
 */
package com.nd.smartcan.accountclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.nd.component.StartedApp;
import com.nd.smartcan.accountclient.core.ILoginCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {

    /** Plays the host app's account provider: one stored account row at most. */
    public static class HostAccountProvider extends ContentProvider {
        /**
         * Static so a test can set or clear the row without a handle on the provider instance
         * Robolectric creates. Null means the host has no account. The field outlives each test,
         * so tearDown resets it.
         */
        static ContentValues sRow;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns, so it answers exactly the
            // columns asked for. A column absent from sRow comes back as null.
            MatrixCursor c = new MatrixCursor(projection);
            // With no row the cursor is empty, which the caller sees as no signed-in host account.
            if (sRow != null) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = sRow.get(projection[i]);
                }
                c.addRow(values);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps the given ContentValues object itself, so later changes to that object show up
            // in later queries.
            sRow = values;
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports one deleted row whatever the selection, even when sRow was already null.
            sRow = null;
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Application app;

    @After
    public void tearDown() {
        // Destroys the manager, then clears its login, then releases the singleton, so the next
        // getInstance builds a fresh manager. Each test must set app before this runs.
        UCManager.getInstance().onDestory(app);
        UCManager.getInstance().clearLogin(false);
        UCManager.releaseInstance();
        HostAccountProvider.sRow = null;
    }

    // ACC-18: SSO through a host app: its login screen opens, its fail and success broadcasts reach the caller,
    // the account comes from its provider; a later start finds the account at once
    @Test
    public void ssoLoginThroughTheHostApp() throws Exception {
        app = StartedApp.start();
        // Registers the provider under the authority from which the manager reads the host
        // account; without it the success broadcast would find no uid 4242.
        Robolectric.buildContentProvider(HostAccountProvider.class).create("com.nd.pad.smartcan.framework");
        ResolveInfo host = new ResolveInfo();
        host.activityInfo = new ActivityInfo();
        host.activityInfo.packageName = "com.host.login";
        host.activityInfo.name = "com.host.login.LoginActivity";
        // Makes the "com.nd.maf.login" action resolve to a host activity, so startSSOLogin finds a
        // host and returns true.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.nd.maf.login"), host);

        final List<String> calls = new ArrayList<String>();
        ILoginCallback callback = new ILoginCallback() {
            public void onLoginSuccess(CurrentUser currentUser) {
                calls.add("success " + currentUser.getUser().getUid());
            }

            public void onLoginFail(String reason) {
                calls.add("fail " + reason);
            }

            public void onLoginCancel() {
                calls.add("cancel");
            }

            public void onLogoff() {
            }
        };
        UCManager ucm = UCManager.getInstance();
        // Starting for org "org1" opens the host login screen with the org in the "org_name" extra
        // and calls no callback yet.
        assertTrue(ucm.startSSOLogin(app, "org1", callback));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.nd.maf.login", opened.getAction());
        assertEquals("org1", opened.getStringExtra("org_name"));
        assertTrue(calls.isEmpty());

        // the host app answers: a failure, then the account in its provider and success
        app.sendBroadcast(new Intent("com.nd.smartcan.account.login.failed").putExtra("error_code", "UC/PASSWORD_NOT_CORRECT"));
        // Idles the main looper so the receiver handles the fail broadcast before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        ContentValues row = new ContentValues();
        row.put("account_id", "4242");
        row.put("access_token", "AT1");
        // The expiry is one hour (3600000 ms) ahead, written in the manager's own UC time format,
        // so the token reads as still valid.
        row.put("access_token_expires_at", UCManagerConstant.UC_TIME_FORMAT.format(new Date(System.currentTimeMillis() + 3600000)));
        row.put("refresh_token", "RT1");
        row.put("mac_key", "KEY1");
        row.put("mac_algorithm", "hmac-sha-256");
        row.put("server_time", UCManagerConstant.UC_TIME_FORMAT.format(new Date()));
        row.put("login_time", 7L);
        // The row must be in place before the success broadcast, because the manager reads the
        // account from the provider when success arrives.
        HostAccountProvider.sRow = row;
        app.sendBroadcast(new Intent("com.nd.smartcan.account.login.success"));
        shadowOf(Looper.getMainLooper()).idle();

        // The list order shows that each broadcast reached the callback once, the failure first.
        assertEquals("[fail UC/PASSWORD_NOT_CORRECT, success 4242]", calls.toString());
        CurrentUser user = ucm.getCurrentUser();
        assertEquals(4242L, user.getUser().getUid());
        assertEquals("AT1", user.getMacToken().getAccessToken());
        assertEquals("KEY1", user.getMacToken().getMacKey());
        assertTrue(ucm.isSso());

        // the host app is signed in: a new start answers at once and opens no screen
        calls.clear();
        // The two-argument start, with the host already signed in, reports success from the
        // provider row at once.
        assertTrue(ucm.startSSOLogin(app, callback));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[success 4242]", calls.toString());
    }

    // ACC-18: SSO through a host app: a caller that withdraws its callback and then closes does not
    // unregister the login broadcasts a second time
    @Test
    public void withdrawnSsoCallbackThenCloseUnregistersOnce() throws Exception {
        app = StartedApp.start();
        ResolveInfo host = new ResolveInfo();
        host.activityInfo = new ActivityInfo();
        host.activityInfo.packageName = "com.host.login";
        host.activityInfo.name = "com.host.login.LoginActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.nd.maf.login"), host);
        ILoginCallback callback = new ILoginCallback() {
            public void onLoginSuccess(CurrentUser currentUser) {
            }

            public void onLoginFail(String reason) {
            }

            public void onLoginCancel() {
            }

            public void onLogoff() {
            }
        };
        UCManager ucm = UCManager.getInstance();
        assertTrue(ucm.startSSOLogin(app, "org1", callback));
        // Passing null replaces the earlier callback, and the start still returns true.
        assertTrue(ucm.startSSOLogin(app, "org1", null));
        ucm.onDestory(app);
    }
}

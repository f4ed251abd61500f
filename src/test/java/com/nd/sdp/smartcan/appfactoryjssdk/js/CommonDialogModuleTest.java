/*
 * Runs the dialog module's showAlert through JsTestContext in a Robolectric activity. It then
 * clicks the positive button of the shown AlertDialog and checks the label reported in the success
 * answer.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.nd.sdp.smartcan.appfactoryjssdk.JsTestContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonDialogModuleTest {

    // JS-10: alert dialog answers the chosen label
    @Test
    public void pageGetsTheLabelOfTheChosenButton() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // The activity is themed with AppCompat before the call, as the support AlertDialog needs
        // an AppCompat theme.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        JsTestContext ctx = new JsTestContext(activity);

        ctx.call(new CommonDialogModule(), "showAlert", new JSONObject("{\"title\":\"t\",\"message\":\"m\"}"));
        // Idling the main looper lets queued UI work run before the dialog is looked up.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work so the module's success is recorded before it is read.
        ShadowLooper.idleMainLooper();

        // The expected action is the positive button's label as the module sets it.
        assertEquals("确定", new JSONObject(ctx.successes.get(0)).getString("action"));
    }
}

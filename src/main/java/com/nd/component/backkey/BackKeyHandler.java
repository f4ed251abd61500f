/*
 * Handles key events for an activity so that releasing the back key sends the whole task to the
 * background instead of finishing the activity. onKeyPress returns true, meaning the event was
 * consumed, only for a tracked back-key release that was not canceled.
 */
package com.nd.component.backkey;

import android.app.Activity;
import android.view.KeyEvent;

import com.nd.component.KeyPressListener;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.core.restful.LogHandler;

public class BackKeyHandler implements KeyPressListener {

    public BackKeyHandler() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean onKeyPress(Activity activity, KeyEvent event) {
        if ( (activity == null) || (event == null) ) {
            return false;
        }

        boolean result;
        // Only ACTION_UP with tracking and no cancel counts, so key-down events and canceled
        // presses are passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && event.isTracking()
                && !event.isCanceled()) {
            result = true;
            // The event is reported as consumed even if moveTaskToBack throws; the error is only
            // logged.
            try {
                activity.moveTaskToBack(true);
            } catch (Exception e) {
                String msg = "activity.moveTaskToBack(true) error " + e.getMessage();
                LogHandler.e("CallForKeyCodeBackIsHomeImp", msg);
            }
        } else {
            result = false;
        }

        return result;
    }
}

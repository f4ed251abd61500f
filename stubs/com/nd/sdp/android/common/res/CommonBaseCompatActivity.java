// Stand-in for the maker's common resource library base activity: an AppCompatActivity that a
// tab container can hand its key events to.
package com.nd.sdp.android.common.res;

import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

public class CommonBaseCompatActivity extends AppCompatActivity {

    /**
     * Dispatches a key event that the hosting container forwards, as if it came to this window.
     */
    public boolean ndDispatchKeyEvent(KeyEvent event) {
        return dispatchKeyEvent(event);
    }
}

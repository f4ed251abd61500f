package com.nd.smartcan.frame.js;

import android.content.Intent;

/**
 * Stand-in for the maker's JS bridge library: receives the host's onActivityResult.
 */
public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}

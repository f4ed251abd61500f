/*
 * Writes each message to Android Log under a "prefix-tag" name, which LoggerFactory.formatTag
 * builds from the constructor's prefix and the per-call tag.
 */
package com.nd.ent;

import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;

import java.util.HashSet;

class TagLogger implements Logger2 {

    private final String tag;
    /**
     * A per-call tag found in this set makes every method return without logging.
     */
    private final HashSet<String> mutedTags = new HashSet<>();


    TagLogger(String tag) {
        this.tag = tag;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void debug(String tag, String message) {
        if (!mutedTags.contains(tag)) {
            // E.g. prefix "App" and tag "Net" log at debug level under "App-Net".
            Log.d(LoggerFactory.formatTag(this.tag, tag), message);
        }
    }

    @Override
    public void warn(String tag, String message) {
        if (!mutedTags.contains(tag)) {
            Log.w(LoggerFactory.formatTag(this.tag, tag), message);
        }
    }

    @Override
    public void warnWithError(String tag, String message, Throwable error) {
        if (!mutedTags.contains(tag)) {
            Log.w(LoggerFactory.formatTag(this.tag, tag), message, error);
        }
    }

    @Override
    public void error(String tag, String message, Throwable error) {
        if (!mutedTags.contains(tag)) {
            Log.e(LoggerFactory.formatTag(this.tag, tag), message, error);
        }
    }
}

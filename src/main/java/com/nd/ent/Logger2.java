/*
 * Logging contract with a tag on each call; TagLogger writes to Android Log, NoOpLogger discards.
 */
package com.nd.ent;

public interface Logger2 {

    void debug(String tag, String message);

    void warn(String tag, String message);

    void warnWithError(String tag, String message, Throwable error);

    void error(String tag, String message, Throwable error);
}

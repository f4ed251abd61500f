/*
 * Implements every Logger2 method with an empty body, so all messages are discarded. LoggerFactory
 * hands it out whenever the build type is not "debug".
 */
package com.nd.ent;

import com.nd.sdp.imapp.fix.Hack;

class NoOpLogger implements Logger2{

    private final String tag;

    NoOpLogger(String tag) {

        this.tag = tag;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void debug(String tag, String message) {

    }

    @Override
    public void warn(String tag, String message) {

    }

    @Override
    public void warnWithError(String tag, String message, Throwable error) {

    }

    @Override
    public void error(String tag, String message, Throwable error) {

    }
}

package com.up91.android.exercise.service.model;

/**
 * A server answer that is one number; for a digg, 3 means the digg was turned on or off.
 */
public class RequestIntResult {

    private int result;

    public int getResult() {
        return result;
    }
}

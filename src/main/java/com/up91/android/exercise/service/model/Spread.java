package com.up91.android.exercise.service.model;

import java.io.Serializable;

/**
 * How many questions of one difficulty (easy, medium, hard) a knowledge point holds.
 */
public class Spread implements Serializable {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

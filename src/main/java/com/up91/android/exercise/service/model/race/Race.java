/*
 * A race still being answered, holding only its id and title, both fixed when it is built.
 */
package com.up91.android.exercise.service.model.race;

import java.io.Serializable;

/**
 * A race (exam) being answered.
 */
public class Race implements Serializable {

    private int raceId;
    private String title;

    public Race(int raceId, String title) {
        this.raceId = raceId;
        this.title = title;
    }

    public int getRaceId() {
        return raceId;
    }

    public String getTitle() {
        return title;
    }
}

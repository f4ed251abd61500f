/*
 * A race whose answers were handed in, holding only its id and title, both fixed at construction
 * since there are no setters.
 */
package com.up91.android.exercise.service.model.race;

import java.io.Serializable;

/**
 * A race (exam) whose answers were handed in.
 */
public class FinishRace implements Serializable {

    private int raceId;
    private String title;

    public FinishRace(int raceId, String title) {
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

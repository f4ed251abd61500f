package com.up91.android.exercise.service.model;

import java.io.Serializable;

/**
 * A question bank of the course (its id and title), as the practice header offers it to switch to.
 */
public class Bank implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

package com.up91.android.exercise.service.model.smart;

import java.io.Serializable;

/**
 * Where the user's last practice stopped: its title and the kind of practice (0: question bank,
 * 1: race, 2: paper).
 */
public class RefreshProcessInfo implements Serializable {

    private String title;
    private int oprType;

    public String getTitle() {
        return title;
    }

    public int getOprType() {
        return oprType;
    }
}

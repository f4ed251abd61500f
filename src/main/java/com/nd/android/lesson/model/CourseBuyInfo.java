package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * What the user bought of a course: the date the purchase stays valid until.
 */
public class CourseBuyInfo implements Serializable {

    private String validDays;

    public String getValidDays() {
        return validDays;
    }
}

package com.hy.up91.android.edu.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the course packages ("specials") the user can choose from, and how many there are in all.
 */
public class CoursePackage implements Serializable {

    private List<Special> specials;
    private int totalCount;

    public List<Special> getSpecials() {
        return specials;
    }

    public void setSpecials(List<Special> specials) {
        this.specials = specials;
    }

    public int getTotalCount() {
        return totalCount;
    }
}

package com.hy.up91.android.edu.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the course packages ("specials") the user can choose from.
 */
public class CoursePackage implements Serializable {

    private List<Special> specials;

    public List<Special> getSpecials() {
        return specials;
    }

    public void setSpecials(List<Special> specials) {
        this.specials = specials;
    }
}

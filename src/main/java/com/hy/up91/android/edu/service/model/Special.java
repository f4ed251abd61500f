package com.hy.up91.android.edu.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * The course special (a package of courses) that the user chose.
 */
public class Special implements Serializable {

    private static final long serialVersionUID = 1L;

    private int packageId;
    private String name;

    public int getPackageId() {
        return packageId;
    }

    public String getName() {
        return name;
    }

    /** The special's courses, once loaded; not sent by the server. */
    private transient List<Course> childNodes;

    public void setChildNodes(List<Course> childNodes) {
        this.childNodes = childNodes;
    }
}

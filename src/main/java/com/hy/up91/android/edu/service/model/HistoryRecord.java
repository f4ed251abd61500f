package com.hy.up91.android.edu.service.model;

import java.io.Serializable;

/**
 * A page of the practice history: how many records there are in all.
 */
public class HistoryRecord implements Serializable {

    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}

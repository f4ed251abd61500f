/*
 * Stores each filter value together with the wheel position it was chosen at, and also the display
 * name for area and type. Only the four filter values (area id, year, paper type, status) take
 * part in equals and hashCode. Positions and names are carried along but never compared.
 */
package com.hy.up91.android.edu.model;

import java.io.Serializable;

/**
 * The exam-paper filter the user chose: each value with the wheel position it was chosen at
 * (position 0 is "all"). Area, year and type 0 and status -1 filter nothing.
 */
public class PaperSelectionCondition implements Serializable {

    private int areaId;
    private int areaIdPosition;
    private String areaName;
    private int year;
    private int yearPosition;
    private int paperType;
    private int paperTypePosition;
    private String paperTypeName;
    /**
     * A new instance starts at 0, not -1, so a caller that wants no status filter must set -1
     * explicitly.
     */
    private int status;
    private int statusPosition;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getAreaIdPosition() {
        return areaIdPosition;
    }

    public void setAreaIdPosition(int areaIdPosition) {
        this.areaIdPosition = areaIdPosition;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYearPosition() {
        return yearPosition;
    }

    public void setYearPosition(int yearPosition) {
        this.yearPosition = yearPosition;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public int getPaperTypePosition() {
        return paperTypePosition;
    }

    public void setPaperTypePosition(int paperTypePosition) {
        this.paperTypePosition = paperTypePosition;
    }

    public String getPaperTypeName() {
        return paperTypeName;
    }

    public void setPaperTypeName(String paperTypeName) {
        this.paperTypeName = paperTypeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatusPosition() {
        return statusPosition;
    }

    public void setStatusPosition(int statusPosition) {
        this.statusPosition = statusPosition;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PaperSelectionCondition)) {
            return false;
        }
        PaperSelectionCondition other = (PaperSelectionCondition) o;
        // Positions and names are left out, so two picks with the same values are equal even when
        // they were made at different wheel positions or carry different names.
        return areaId == other.areaId && year == other.year && paperType == other.paperType && status == other.status;
    }

    @Override
    public int hashCode() {
        // Combines the four compared fields with factor 31. Example: area 1, year 0, type 2,
        // status -1 gives ((1*31+0)*31+2)*31-1 = 29852. Large values wrap around on int overflow,
        // which a hash tolerates.
        return ((areaId * 31 + year) * 31 + paperType) * 31 + status;
    }
}

package com.hy.up91.android.edu.service.model.module;

import java.io.Serializable;
import java.util.List;

/**
 * What the exam papers of a course can be filtered by: banks, years and areas.
 */
public class Simulate implements Serializable {

    private List<CourseModule.Bank> banks;
    private List<Integer> filterYears;
    private List<FilterArea> filterAreas;

    public List<CourseModule.Bank> getBanks() {
        return banks;
    }

    public List<Integer> getFilterYears() {
        return filterYears;
    }

    public List<FilterArea> getFilterAreas() {
        return filterAreas;
    }

    /** An area that papers come from. */
    public static class FilterArea implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

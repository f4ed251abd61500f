package com.hy.up91.android.edu.service.model.module;

import java.io.Serializable;

/**
 * Parts of a course's exam-paper module.
 */
public class CourseModule implements Serializable {

    /** A question bank of the course: the papers' type. */
    public static class Bank implements Serializable {
        private int bankId;
        private String name;

        public int getBankId() {
            return bankId;
        }

        public int getId() {
            return bankId;
        }

        public String getName() {
            return name;
        }
    }
}

/*
 * Holds one page of exam papers as the server sends it. The user's statuses and scores come in
 * separate lists, and each entry names its paper by paperId, so a reader pairs them with items by
 * matching ids.
 */
package com.up91.android.exercise.service.model.paper;

import java.io.Serializable;
import java.util.List;

/**
 * A page of exam papers, with the user's status of each and the scores of those handed in.
 */
public class Papers implements Serializable {

    private int totalCount;
    private List<Paper> items;
    private List<UserStatus> userStatus;
    private List<UserScores> userScores;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Paper> getItems() {
        return items;
    }

    public List<UserStatus> getUserStatus() {
        return userStatus;
    }

    public List<UserScores> getUserScores() {
        return userScores;
    }

    /**
     * One paper's status for the user, named by its paperId.
     */
    public static class UserStatus implements Serializable {
        private int paperId;
        private int status;

        public int getPaperId() {
            return paperId;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * One paper's score, named by its paperId.
     */
    public static class UserScores implements Serializable {
        private int paperId;
        private double score;

        public int getPaperId() {
            return paperId;
        }

        public double getScore() {
            return score;
        }
    }
}

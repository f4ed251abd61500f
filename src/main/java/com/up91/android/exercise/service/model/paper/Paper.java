package com.up91.android.exercise.service.model.paper;

import java.io.Serializable;

/**
 * An exam paper of the current course, with what the user has done with it: status 0 not
 * started, 1 started, 2 handed in (then userScore holds the score).
 */
public class Paper implements Serializable {

    private int paperId;
    private String title;
    private int bankId;
    private int quizCount;
    private double totalScore;
    private int completionSeconds;
    private int joinCount;
    private int paperStatus;
    private double userScore;

    public int getPaperId() {
        return paperId;
    }

    public String getTitle() {
        return title;
    }

    public int getBankId() {
        return bankId;
    }

    public int getQuizCount() {
        return quizCount;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public int getPaperStatus() {
        return paperStatus;
    }

    public void setPaperStatus(int paperStatus) {
        this.paperStatus = paperStatus;
    }

    public double getUserScore() {
        return userScore;
    }

    public void setUserScore(double userScore) {
        this.userScore = userScore;
    }
}

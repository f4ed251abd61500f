/*
 * One review of a course, with its id, the reviewer's name, a score, the text and a creation time
 * kept as a string. All are plain properties with getters and setters. Nothing here checks the
 * score range or parses the time.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 一条课程评价。
 */
public class CourseEvaluate implements Serializable {

    private long evaluateId;
    private String userName;
    private int score;
    private String content;
    private String createTime;

    public long getEvaluateId() {
        return evaluateId;
    }

    public void setEvaluateId(long evaluateId) {
        this.evaluateId = evaluateId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
